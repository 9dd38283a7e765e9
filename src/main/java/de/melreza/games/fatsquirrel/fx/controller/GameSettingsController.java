/*
 * Edits the shared GameSettings object. initialize fills three number fields from it, and
 * applySettings parses them back, writes them into that object and saves it as game_settings.xml
 * under SETTINGS_PATH. Listeners keep each field to digits within a cap, and any text change
 * re-enables the apply button, which applying disables. Restoring defaults reads
 * default_game_settings.xml, copies it into the shared settings and refreshes the fields without
 * saving the file.
 */
package de.melreza.games.fatsquirrel.fx.controller;

import de.melreza.games.fatsquirrel.Launcher;
import de.melreza.games.fatsquirrel.core.settings.GameSettings;
import de.melreza.games.fatsquirrel.fx.ScreenSelection;
import de.melreza.games.fatsquirrel.fx.Screens;

import java.io.File;

import javafx.beans.value.ChangeListener;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.TextField;

import javax.xml.bind.JAXB;

public class GameSettingsController implements ScreenSelection {
	public static final String SCREEN_ID = "GameSettings";

	private String settingsPathName;
	private Screens screens;

	// Textfields
	@FXML
	private TextField turnsPerSecond, gamesPerCompetition, roundsPerGame;

	// Buttons
	@FXML
	private Button applyButton;

	@FXML
	public void initialize() {

		settingsPathName = Launcher.SETTINGS_PATH + "game_settings.xml";
		GameSettings settings = GameSettings.getSettings();

		// Shared by all three fields, so an edit to any of them enables applying.
		ChangeListener<String> changeListener = (observable, oldValue, newValue) -> applyButton.setDisable(false);
		turnsPerSecond.textProperty().addListener(changeListener);
		gamesPerCompetition.textProperty().addListener(changeListener);
		roundsPerGame.textProperty().addListener(changeListener);

		// Digit strings above 60 are cut to 60, so "75" becomes "60"; other non-empty text reverts
		// to the old value, and an empty field is left for applySettings to turn into 1.
		turnsPerSecond.textProperty().addListener((observable, oldValue, newValue) -> {
			if (newValue.matches("\\d+")) {
				if (Double.parseDouble(newValue) > 60) {
					turnsPerSecond.setText("60");
				}
			} else if (!newValue.equals("") && newValue != null) {
				turnsPerSecond.setText(oldValue);
			}

		});

		gamesPerCompetition.textProperty().addListener((observable, oldValue, newValue) -> {
			if (newValue.matches("\\d+")) {
				// The value is parsed as a double, so digit strings of any length above the int range
				// can be clamped to Integer.MAX_VALUE.
				if (Double.parseDouble(newValue) > Integer.MAX_VALUE) {
					gamesPerCompetition.setText(String.valueOf(Integer.MAX_VALUE));
				}
			} else if (!newValue.equals("") && newValue != null) {
				gamesPerCompetition.setText(oldValue);
			}
		});

		roundsPerGame.textProperty().addListener((observable, oldValue, newValue) -> {
			if (newValue.matches("\\d+")) {
				if (Double.parseDouble(newValue) > Integer.MAX_VALUE) {
					roundsPerGame.setText(String.valueOf(Integer.MAX_VALUE));
				}
			} else if (!newValue.equals("") && newValue != null) {
				roundsPerGame.setText(oldValue);
			}
		});

		loadFromSettings(settings);
		// Loading the fields can fire the change listener and enable the button, so it is disabled
		// again afterwards.
		applyButton.setDisable(true);
	}

	@FXML
	private void restoreDefaultSettings(ActionEvent event) {
		String pathName = Launcher.SETTINGS_PATH + "default_game_settings.xml";
		GameSettings settings = JAXB.unmarshal(new File(pathName), GameSettings.class);
		// The defaults are copied into the shared settings object but are not written to
		// game_settings.xml until they are applied.
		GameSettings.getSettings().setSettings(settings);
		loadFromSettings(settings);
	}

	private void loadFromSettings(GameSettings settings) {
		turnsPerSecond.setText(String.valueOf(settings.getTurnsPerSecond()));
		gamesPerCompetition.setText(String.valueOf(settings.getGamesPerCompetition()));
		// The roundsPerGame field shows, and later stores, the settings' turns-per-game value.
		roundsPerGame.setText(String.valueOf(settings.getTurnsPerGame()));
	}

	@FXML
	private void applySettings(ActionEvent event) {
		applyButton.setDisable(true);
		GameSettings settings = GameSettings.getSettings();

		String text;

		int tps;
		text = turnsPerSecond.getText();
		// An empty field or a value below 1 falls back to 1, so "0" gives 1; the two fields below
		// follow the same rule.
		if (text != null && !text.equals("") && Integer.valueOf(text) >= 1) {
			tps = Integer.valueOf(text);
		} else {
			tps = 1;
		}

		int rounds;
		text = gamesPerCompetition.getText();
		if (text != null && !text.equals("") && Integer.valueOf(text) >= 1) {
			rounds = Integer.valueOf(text);
		} else {
			rounds = 1;
		}

		int turns;
		text = roundsPerGame.getText();
		if (text != null && !text.equals("") && Integer.valueOf(text) >= 1) {
			turns = Integer.valueOf(text);
		} else {
			turns = 1;
		}

		settings.setTurnsPerSecond(tps);
		settings.setGamesPerCompetition(rounds);
		settings.setTurnsPerGame(turns);

		// Writes the final values back, so the fields show what was stored, including any fallback
		// to 1.
		turnsPerSecond.setText(String.valueOf(tps));
		gamesPerCompetition.setText(String.valueOf(rounds));
		roundsPerGame.setText(String.valueOf(turns));

		// Saves to the path fixed in initialize.
		JAXB.marshal(settings, new File(settingsPathName));
	}

	@FXML
	private void toOptionsMenu(ActionEvent event) {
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
