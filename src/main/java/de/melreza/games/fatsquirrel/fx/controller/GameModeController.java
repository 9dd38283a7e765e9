/*
 * Lets the user start game creation either from a default mode or from a saved config file.
 * initialize lists the scanned config names, and both switch handlers load the GameCreation
 * screen, configure its controller and then display it. The default path unlocks every submenu,
 * while the saved-config path restricts the creation screen to choosing players.
 */
package de.melreza.games.fatsquirrel.fx.controller;

import de.melreza.games.fatsquirrel.Launcher;
import de.melreza.games.fatsquirrel.core.game.GameConfig;
import de.melreza.games.fatsquirrel.fx.ScreenSelection;
import de.melreza.games.fatsquirrel.fx.Screens;
import de.melreza.games.fatsquirrel.utilities.FileScanner;

import java.io.File;
import java.util.List;

import javafx.collections.FXCollections;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;

import javax.xml.bind.JAXB;

public class GameModeController implements ScreenSelection {
	public static final String SCREEN_ID = "GameMode";

	private Screens screens;

	@FXML
	private ComboBox<String> gameConfigSelection;

	@FXML
	private void initialize() {
		List<String> gameConfigNames = FileScanner.scanForGameConfigFiles();

		gameConfigSelection.itemsProperty().set(FXCollections.observableArrayList(gameConfigNames));
	}

	@FXML
	private void switchToGameCreation(ActionEvent event) {
		Button button = (Button) event.getSource();
		// The button's FXML id picks the mode: "competition" gives a competition game, and any
		// other id gives a normal one.
		String gameMode = button.getId();
		GameCreationController controller = (GameCreationController) screens
				.loadScreen("/de/melreza/games/fatsquirrel/fx/resources/GameCreation.fxml");
		controller.setIsCompetition(gameMode.equals("competition"));
		// Unlocks the game and board submenus for a fresh configuration.
		controller.allowOnlyPlayerSelection(false);
		screens.display(GameCreationController.SCREEN_ID);
	}

	@FXML
	private void switchToGameCreationWithGameConfig(ActionEvent event) {
		String configName = gameConfigSelection.getValue();
		// Nothing happens while no config is chosen; otherwise the XML file of that name under
		// CONFIG_PATH is read with JAXB, and only player choice stays open.
		if (configName != null) {
			GameConfig config = JAXB.unmarshal(new File(Launcher.CONFIG_PATH + configName), GameConfig.class);
			GameCreationController controller = (GameCreationController) screens
					.loadScreen("/de/melreza/games/fatsquirrel/fx/resources/GameCreation.fxml");
			controller.setGameConfig(config);
			controller.allowOnlyPlayerSelection(true);
			screens.display(GameCreationController.SCREEN_ID);
		}
	}

	@FXML
	private void switchBack(ActionEvent event) {
		screens.display(MainMenuController.SCREEN_ID);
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
