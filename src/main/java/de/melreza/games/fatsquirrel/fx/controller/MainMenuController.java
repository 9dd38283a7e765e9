/*
 * Main menu screen that turns button actions into screen changes through the Screens object passed
 * to setScreens. The game mode FXML is loaded just before it is displayed. Options and leaderboard
 * are displayed only by their SCREEN_ID. Exit stops the JVM with status 0.
 */
package de.melreza.games.fatsquirrel.fx.controller;

import de.melreza.games.fatsquirrel.fx.ScreenSelection;
import de.melreza.games.fatsquirrel.fx.Screens;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;

public class MainMenuController implements ScreenSelection {

    public static final String SCREEN_ID = "MainMenu";
    
    private Screens screens;
    
    @FXML
    protected void switchToGame(ActionEvent event) {
        // The screen is loaded from its FXML before display is asked for its id.
        screens.loadScreen("/de/melreza/games/fatsquirrel/fx/resources/GameMode.fxml");
        screens.display(GameModeController.SCREEN_ID);
    }

    @FXML
    protected void switchToOptions(ActionEvent event) {
        screens.display(OptionsMenuController.SCREEN_ID);
        
    }
    
    @FXML
    private void switchToLeaderboard(ActionEvent event) {
        screens.display(LeaderboardController.SCREEN_ID);
    }
    
    @FXML
    protected void exit(ActionEvent event) {
        System.exit(0);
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
