/*
 * Lets the user edit the two key bindings, full screen and game menu, that the game reads from its
 * control settings, load defaults into the fields, and save them as XML. On load, initialize reads
 * the settings file and fills both text fields. Any edit to a field enables the apply button.
 * Applying parses both fields as key codes, stores them in the shared ControlSettings instance and
 * writes that instance back to the same file.
 */
package de.melreza.games.fatsquirrel.fx.controller;

import de.melreza.games.fatsquirrel.Launcher;
import de.melreza.games.fatsquirrel.core.settings.ControlSettings;
import de.melreza.games.fatsquirrel.fx.ScreenSelection;
import de.melreza.games.fatsquirrel.fx.Screens;

import java.io.File;

import javafx.beans.value.ChangeListener;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.TextField;
import javafx.scene.input.KeyCode;

import javax.xml.bind.JAXB;

/**
 * Represents the controlling logic of the FXML layout where one can set custom control settings for the game or restore
 * the given default settings.
 */
public class ControlSettingsController implements ScreenSelection {

    public static final String SCREEN_ID = "ControlSettings";
    private Screens screens;
    private String settingsPathName;
    @FXML
    private TextField fullScreenKey;
    @FXML
    private TextField gameMenuKey;
    @FXML
    private Button applyButton;

    @FXML
    public void initialize(){
        // The same path is used again by applySettings, so settings are read from and saved to one
        // file.
        settingsPathName = Launcher.SETTINGS_PATH + "control_settings.xml";

        ControlSettings settings = ControlSettings.getSettings();
        settings = JAXB.unmarshal(new File(settingsPathName), ControlSettings.class);
        // One listener serves both fields: any text change, including one made by code, enables
        // the apply button.
        ChangeListener<String> changeListener = (observable, oldValue, newValue) -> applyButton.setDisable(false);
        fullScreenKey.textProperty().addListener(changeListener);
        gameMenuKey.textProperty().addListener(changeListener);
        loadFromSettings(settings);
        // Must follow loadFromSettings, because filling the fields fires the listener and would
        // otherwise leave the button enabled with nothing changed.
        applyButton.setDisable(true);
    }

    /**
     * Method to load the listed keys of specified control settings on the GUI.
     * @param settings containing the keys to be manipulated
     */
    private void loadFromSettings(ControlSettings settings) {
        fullScreenKey.setText(settings.getFullScreen().toString());
        gameMenuKey.setText(settings.getGameMenu().toString());
    }

    @FXML
    private void restoreDefaultSettings(ActionEvent event){
        // Defaults only fill the text fields; the listener enables apply, and nothing is saved
        // until the user applies.
        String pathName = Launcher.SETTINGS_PATH + "default_control_settings.xml";
        ControlSettings settings = JAXB.unmarshal(new File(pathName), ControlSettings.class);
        loadFromSettings(settings);
    }

    @FXML
    private void applySettings(ActionEvent event){
        // Setting an error message into a field below fires the listener, so the button is enabled
        // again after invalid input.
        applyButton.setDisable(true);
        ControlSettings settings = ControlSettings.getSettings();

        KeyCode fullScreenKeyCode;
        try {
            // valueOf needs the exact enum constant name, for example "F11"; any other text throws
            // and ends up in the catch.
            fullScreenKeyCode = KeyCode.valueOf(fullScreenKey.getText());
        }catch(Exception e){
            fullScreenKey.setText("Ungültige Eingabe");
            // Returning here leaves both the settings object and the file unchanged, even if the
            // other field is valid.
            return;
        }
        KeyCode menuKeyCode;
        try {
            menuKeyCode = KeyCode.valueOf(gameMenuKey.getText());
        }catch(Exception e){
            gameMenuKey.setText("Ungültige Eingabe");
            return;
        }
        settings.setFullScreen(fullScreenKeyCode);
        settings.setGameMenu(menuKeyCode);
        // Saved only after both keys parsed, so the file never holds one new key alongside a
        // rejected one.
        JAXB.marshal(settings, new File(settingsPathName));
    }

    @FXML
    private void switchToOptionsMenu(ActionEvent event) {
        screens.display(OptionsMenuController.SCREEN_ID);
    }

    @Override
    public void setScreens(Screens switcher) {
        this.screens = switcher;
    }

    @Override
    public String getScreenID() {
        return SCREEN_ID;
    }
}
