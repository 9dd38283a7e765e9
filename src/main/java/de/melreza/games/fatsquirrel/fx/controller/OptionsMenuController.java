/*
 * Options menu that leads to the game, video and control settings screens and back to the main
 * menu. Each settings screen is loaded from its FXML through Screens.loadScreen right before it is
 * displayed by its SCREEN_ID. Every handler uses the Screens object, so setScreens must have been
 * called before any button is used.
 */
package de.melreza.games.fatsquirrel.fx.controller;

import de.melreza.games.fatsquirrel.fx.ScreenSelection;
import de.melreza.games.fatsquirrel.fx.Screens;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;

public class OptionsMenuController implements ScreenSelection {

    public static final String SCREEN_ID = "OptionsMenu";
    
    private Screens screens;
    
    @FXML
    protected void switchToMainMenu(ActionEvent event) {
        
        screens.display(MainMenuController.SCREEN_ID);
    }
    
    @FXML
    private void switchToGameSettings(ActionEvent event) {
        
        screens.loadScreen("/de/melreza/games/fatsquirrel/fx/resources/game_settings.fxml");
        screens.display(GameSettingsController.SCREEN_ID);
    }
    
    @FXML
    private void switchToVideoSettings(ActionEvent event) {
        
        screens.loadScreen("/de/melreza/games/fatsquirrel/fx/resources/video_settings.fxml");
        screens.display(VideoSettingsController.SCREEN_ID);
    }
    
    @FXML
    private void switchToControlSettings(ActionEvent event) {
        
        screens.loadScreen("/de/melreza/games/fatsquirrel/fx/resources/control_settings.fxml");
        screens.display(ControlSettingsController.SCREEN_ID);
    }

    @Override
    public void setScreens(Screens switcher) {
        screens = switcher;
    }

    @Override
    public String getScreenID() {
        return SCREEN_ID;
    }


}
