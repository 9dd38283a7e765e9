/*
 * Drives the new-game setup screen. After FXML injection, initialize fills the bot check boxes and
 * the board list from scanned files. A GameConfig passed through setGameConfig or setIsCompetition
 * then supplies the defaults written into the rounds field, the turns field and the board table.
 * The add, replace and remove handlers edit the table of chosen BoardConfigs, and the toggle
 * buttons swap one submenu pane into the container unless onlyPlayerSelection pins it to the
 * player list. play turns the field values, ticked bots and table rows into a fresh GameConfig,
 * starts a DefaultGame with it and announces it on the GameEventBus.
 */
package de.melreza.games.fatsquirrel.fx.controller;

import de.melreza.games.fatsquirrel.Launcher;
import de.melreza.games.fatsquirrel.core.Playable;
import de.melreza.games.fatsquirrel.core.board.BoardConfig;
import de.melreza.games.fatsquirrel.core.board.BoardSaveData;
import de.melreza.games.fatsquirrel.core.game.DefaultGame;
import de.melreza.games.fatsquirrel.core.game.GameConfig;
import de.melreza.games.fatsquirrel.eventbus.GameEventBus;
import de.melreza.games.fatsquirrel.eventbus.NewGameEvent;
import de.melreza.games.fatsquirrel.fx.FXUI;
import de.melreza.games.fatsquirrel.fx.ScreenSelection;
import de.melreza.games.fatsquirrel.fx.Screens;
import de.melreza.games.fatsquirrel.utilities.FileScanner;
import de.melreza.games.fatsquirrel.utilities.ResourceManager;
import de.melreza.games.fatsquirrel.utilities.XY;

import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.stream.Collectors;

import javafx.beans.property.ReadOnlyIntegerWrapper;
import javafx.beans.property.ReadOnlyStringWrapper;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Labeled;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.control.ToggleButton;
import javafx.scene.control.ToggleGroup;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;

public class GameCreationController implements ScreenSelection {
	public static final String SCREEN_ID = "GameCreation";

	/**
	 * Source of the defaults restored into the form, of the board-count limit, and of the tick
	 * rate and config name; it is null until setGameConfig runs, so restoring, adding boards and
	 * playing depend on that call.
	 */
	private GameConfig gameConfig;
	/**
	 * Copied into each created GameConfig; it also decides whether the rounds field can be edited.
	 */
	private boolean isCompetition;
	private Screens screens;
	/**
	 * While true, every submenu request shows the player list; it starts true, so the first pane
	 * shown by initialize is the player list.
	 */
	private boolean onlyPlayerSelection = true;

	// Menu Elements
	@FXML
	private ComboBox<String> boards;

	@FXML
	private VBox root, container, gameSettings;

	@FXML
	private HBox rounds, turns, playerSelection, boardSelection;

	@FXML
	private TextField roundsValue, turnsValue, boardWidth, boardHeigth;

	@FXML
	private VBox players;

	@FXML
	private ToggleButton gameToggle, playerToggle, boardToggle;

	@FXML
	private TableView<BoardConfig> selectedBoards;

	@FXML
	private TableColumn<BoardConfig, String> name;

	@FXML
	private TableColumn<BoardConfig, Integer> width;

	@FXML
	private TableColumn<BoardConfig, Integer> heigth;

	@FXML
	private ToggleGroup toggleGroup = new ToggleGroup();

	@FXML
	private void initialize() {
		initializeTextFields();
		initializePlayerSelection();
		initializeBoardSelection();
		initializeSelectedBoardsTable();
		switchSubmenu(gameToggle.getText());
	}

	private void initializeSelectedBoardsTable() {
		// The table starts empty; rows come from restoreDefaultSettings and the board buttons, and
		// each column reads one BoardConfig property into a read-only value.
		selectedBoards.setItems(FXCollections.observableArrayList());
		name.setCellValueFactory(cellData -> {
			return new ReadOnlyStringWrapper(cellData.getValue().getBoardName());
		});
		width.setCellValueFactory(cellData -> {
			return new ReadOnlyIntegerWrapper(cellData.getValue().getWidth()).asObject();
		});
		heigth.setCellValueFactory(cellData -> {
			return new ReadOnlyIntegerWrapper(cellData.getValue().getHeigth()).asObject();
		});
	}

	/**
	 * Each listener puts the old text back when the new text holds a non-digit; the empty string
	 * matches \d*, so a field may be cleared, which createGameConfig treats as keeping the
	 * default. The reset fires the listener again with the old value, which passes.
	 */
	private void initializeTextFields() {
		/* Force input format of TextFields */
		roundsValue.textProperty()
				.addListener((observable, oldValue, newValue) -> roundsValue
						.setText(newValue.matches("\\d*") ? newValue : oldValue));
		turnsValue.textProperty()
				.addListener((observable, oldValue, newValue) -> turnsValue
						.setText(newValue.matches("\\d*") ? newValue : oldValue));
		boardHeigth.textProperty()
				.addListener((observable, oldValue, newValue) -> boardHeigth
						.setText(newValue.matches("\\d*") ? newValue : oldValue));
		boardWidth.textProperty()
				.addListener((observable, oldValue, newValue) -> boardWidth
						.setText(newValue.matches("\\d*") ? newValue : oldValue));
	}

	private void initializePlayerSelection() {
		// Each scanned bot name becomes one check box, whose label is read back as the bot name in
		// createGameConfig.
		List<String> playerNames = FileScanner.scanForBotFiles();

		for (int i = 0; i < playerNames.size(); ++i) {
			String name = playerNames.get(i);
			players.getChildren().add(new CheckBox(name));
		}
	}

	private void initializeBoardSelection() {
		List<String> boardFiles = FileScanner.scanForBoardFiles();
		// "random" is the first entry, ahead of the scanned board files.
		ObservableList<String> items = FXCollections.observableArrayList("random");
		items.addAll(boardFiles);
		boards.setItems(items);
	}

	@Override
	public void setScreens(Screens switcher) {
		this.screens = switcher;
	}

	@Override
	public String getScreenID() {
		return SCREEN_ID;
	}

	@FXML
	private void switchSubmenu(ActionEvent event) {
		// The clicked toggle's label doubles as the submenu name matched in the switch below.
		String name = ((ToggleButton) event.getSource()).getText();
		switchSubmenu(name);
	}

	private void switchSubmenu(String menuName) {
		// Overrides any requested name, so while the flag is set only the player pane can appear.
		if (onlyPlayerSelection) {
			menuName = "Spieler";
		}
		// Only one pane is attached at a time; a name matching no case leaves the container empty.
		container.getChildren().clear();
		switch (menuName) {
		case "Spieleinstellungen":
			container.getChildren().add(gameSettings);
			break;
		case "Spieler":
			container.getChildren().add(playerSelection);
			break;
		case "Spielfeldeinstellungen":
			container.getChildren().add(boardSelection);
			break;
		}
	}

	@FXML
	private void changeBoard(ActionEvent event) {

		// A named board takes its size from its saved data. If loading fails, the trace is
		// printed, the fields keep their old text and they are still locked. A selection cleared
		// by restoreDefaultSettings unlocks them like "random".
		boolean isEditable = boards.getValue() == null || boards.getValue().equals("random");

		if (!isEditable) {
			try {
				// The path is BOARD_PATH followed directly by the chosen file name; the stored
				// size's x fills the width field and y the height field.
				BoardSaveData boardData = (BoardSaveData) ResourceManager
						.load(Paths.get(Launcher.BOARD_PATH + boards.getValue()));
				XY boardSize = boardData.getBoardSize();
				boardHeigth.setText(String.valueOf(boardSize.y));
				boardWidth.setText(String.valueOf(boardSize.x));
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		boardWidth.editableProperty().set(isEditable);
		boardHeigth.editableProperty().set(isEditable);
	}

	@FXML
	private void switchToMainMenu(ActionEvent event) {
		screens.display(MainMenuController.SCREEN_ID);
	}

	@FXML
	private void restoreDefaultSettings(ActionEvent event) {
		restoreDefaultSettings();
	}

	/**
	 * Refills the form from gameConfig. The table is cleared before the configured boards are
	 * added, so repeated calls do not stack rows, and no board stays picked in the combo box.
	 */
	private void restoreDefaultSettings() {
		selectedBoards.getItems().clear();
		roundsValue.setText(String.valueOf(gameConfig.getNumberOfRounds()));
		turnsValue.setText(String.valueOf(gameConfig.getNumberOfTurns()));

		// The mode is taken from the config here, so a loaded config decides it even after
		// setIsCompetition.
		isCompetition = gameConfig.isCompetition();

		selectedBoards.getItems().addAll(gameConfig.getBoardConfigs());
		boards.getSelectionModel().clearSelection();
	}

	@FXML
	private void addBoard(ActionEvent event) {
		// The table holds at most as many boards as gameConfig has rounds, not the number typed in
		// the rounds field; with 3 rounds, a fourth add is ignored.
		if (selectedBoards.getItems().size() >= gameConfig.getNumberOfRounds()) {
			return;
		}
		if (boards.getSelectionModel().isEmpty()) {
			return;
		}

		String boardName = boards.getValue();
		BoardConfig config = BoardConfig.defaultConfig();
		config.setBoardName(boardName);

		// The size comes from the fields only when both hold text; otherwise the default config's
		// size stays.
		if (isNotEmpty(boardWidth.getText()) && isNotEmpty(boardHeigth.getText())) {
			config.setWidth(Integer.valueOf(boardWidth.getText()));
			config.setHeigth(Integer.valueOf(boardHeigth.getText()));
		}

		selectedBoards.getItems().add(config);
	}

	@FXML
	private void replaceBoard(ActionEvent event) {
		if (selectedBoards.getSelectionModel().isEmpty() || boards.getSelectionModel().isEmpty()) {
			return;
		}

		BoardConfig selectedBoard = selectedBoards.getSelectionModel().getSelectedItem();

		String boardName = boards.getValue();
		BoardConfig config = BoardConfig.defaultConfig();
		config.setBoardName(boardName);
		if (isNotEmpty(boardWidth.getText()) && isNotEmpty(boardHeigth.getText())) {
			config.setWidth(Integer.valueOf(boardWidth.getText()));
			config.setHeigth(Integer.valueOf(boardHeigth.getText()));
		}

		// Removing and inserting at the same index keeps the new config in the old row's position.
		int index = selectedBoards.getItems().indexOf(selectedBoard);
		if (index != -1) {
			selectedBoards.getItems().remove(index);
			selectedBoards.getItems().add(index, config);
		}
	}

	@FXML
	private void removeBoard(ActionEvent event) {
		BoardConfig selectedBoard = selectedBoards.getSelectionModel().getSelectedItem();
		if (selectedBoard == null) {
			return;
		}
		// At least one row is kept, so this handler never empties the table.
		if (selectedBoards.getItems().size() <= 1) {
			return;
		}
		int index = selectedBoards.getItems().indexOf(selectedBoard);
		if (index != -1) {
			selectedBoards.getItems().remove(index);
		}
	}

	@FXML
	private void play(ActionEvent event) {
		// The game screen is shown before the event is fired; the event carries the new game to
		// the bus listeners.
		GameConfig config = createGameConfig();
		Playable game = new DefaultGame(new FXUI(), config);
		screens.display(GameController.SCREEN_ID);
		NewGameEvent startEvent = new NewGameEvent(NewGameEvent.ANY, game);
		GameEventBus.getInstance().fireEvent(startEvent);
	}

	private GameConfig createGameConfig() {
		// Turns and rounds keep this fresh config's defaults when their fields are empty, while
		// the tick rate and config name come from gameConfig.
		GameConfig config = new GameConfig();
		config.setCompetition(isCompetition);

		if (isNotEmpty(turnsValue.getText())) {
			config.setNumberOfTurns(Integer.parseInt(turnsValue.getText()));
		}

		if (isNotEmpty(roundsValue.getText())) {
			config.setNumberOfRounds(Integer.parseInt(roundsValue.getText()));
		}

		config.setTurnsPerSecond(gameConfig.getTurnsPerSecond());
		config.setConfigName(gameConfig.getConfigName());

		// Every child of players is cast to CheckBox, so that pane must hold only check boxes; the
		// ticked ones give the bot names in display order.
		List<String> playerNames = players.getChildren().stream()
				.map(node -> {
					return (CheckBox) node;
				})
				.filter(box -> box.isSelected())
				.map(Labeled::getText)
				.collect(Collectors.toCollection(ArrayList::new));

		config.setBotNames(playerNames);

		// Example: table rows A and B with 5 rounds start as [A, B]; the loop adds A, then B,
		// restarts the iterator and adds A, ending with [A, B, A, B, A]. When there are more rows
		// than rounds, all of them are kept.
		List<BoardConfig> boardConfigs = new ArrayList<>(selectedBoards.getItems());
		Iterator<BoardConfig> iterator = selectedBoards.getItems().iterator();

		// Repeat the selected boards until there is one per round
		while (boardConfigs.size() < config.getNumberOfRounds()) {
			boardConfigs.add(iterator.next());
			// Restarting the used-up iterator lets the rows cycle as often as the round count
			// needs.
			if (!iterator.hasNext()) {
				iterator = selectedBoards.getItems().iterator();
			}
		}
		// Repeated rows are the same BoardConfig objects, and all of them receive the same
		// bot-name list.
		boardConfigs.stream().forEach(boardConfig -> boardConfig.setBotNames(playerNames));
		config.setBoardConfigs(boardConfigs);
		return config;
	}

	private boolean isNotEmpty(String value) {
		// Null and "" count as empty; whitespace does not.
		return value != null && !value.equals("");
	}

	public void setIsCompetition(boolean value) {
		isCompetition = value;
		// A competition gets the default competition config, anything else the default game
		// config; setGameConfig then refills the form.
		setGameConfig(value ? GameConfig.defaultCompetition() : GameConfig.defaultGame());
	}

	public void allowOnlyPlayerSelection(boolean value) {
		onlyPlayerSelection = value;
		// The flag is already set, so switchSubmenu replaces the given name with the player pane's
		// name.
		if (value) {
			switchSubmenu("Player");
		}
		// The game and board toggles are disabled while only player selection is allowed and are
		// enabled again for false.
		gameToggle.setDisable(value);
		boardToggle.setDisable(value);
	}

	public void setGameConfig(GameConfig config) {
		gameConfig = config;
		restoreDefaultSettings();
		updateGameModeSpecificUIElements();
	}

	private void updateGameModeSpecificUIElements() {
		// Rounds can be typed only in competition mode; otherwise the field shows the config's
		// value read-only.
		roundsValue.editableProperty().set(isCompetition);
	}
}
