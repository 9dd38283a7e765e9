package de.melreza.games.fatsquirrel.fx;

import java.io.IOException;
import java.net.URL;
import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.fxml.FXMLLoader;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.layout.StackPane;

/**
 * Switches between available scenes at runtime.
 */

public class Screens extends StackPane {

    private static final Logger LOGGER = Logger.getLogger(Screens.class.getName());

    /**
     * Keyed by screen ID; adding an existing ID replaces the earlier node.
     */
    private HashMap<String, Node> screens = new HashMap<>();

    /**
     * Adds a screen to the container.
     */
    public void addScreen(String screenID, Node screen) {
        screens.put(screenID, screen);
    }

    /**
     * Loads a scene from the passed resource and sets this to the scenes container.
     */
    public ScreenSelection loadScreen(String resource) {
        try {
            URL url = getClass().getResource(resource);
            FXMLLoader loader = new FXMLLoader(url);
            Parent sceneContent = loader.load();
            // The FXML controller must implement ScreenSelection, otherwise this assignment throws
            // ClassCastException.
            ScreenSelection controlledSceneContent = loader.getController();
            controlledSceneContent.setScreens(this);

            // Registered under the ID the controller reports, not under the resource path.
            addScreen(controlledSceneContent.getScreenID(), sceneContent);

            return controlledSceneContent;

        } catch (IOException e) {
            LOGGER.log(Level.WARNING, "Couldn't load scene content " + resource + "!", e);
        }
        // Returns null when loading fails, so callers must check.
        return null;
    }

    /**
     * Displays the scene behind the passed ID as the only child.
     */
    public void display(String screenID) {
        Node screen = screens.get(screenID);
        // Unknown IDs are ignored and leave the current screen showing.
        if (screen != null) {
            getChildren().clear();
            getChildren().add(screen);
        }

    }

}
