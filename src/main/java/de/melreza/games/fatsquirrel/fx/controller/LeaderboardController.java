/*
 * Shows the saved leaderboards in a table and keeps them current. The constructor subscribes to
 * final-result events on the game event bus. After FXML injection, initialize reads each
 * leaderboard XML file found by the file scanner through JAXB into a map keyed by base name, fills
 * the combo box and shows the first board. Switching, clearing and incoming results all refill one
 * shared observable list that the table displays. Clearing and results also write the board back
 * to its XML file under the highscore path.
 */
package de.melreza.games.fatsquirrel.fx.controller;

import de.melreza.games.fatsquirrel.Launcher;
import de.melreza.games.fatsquirrel.core.scores.DatedScore;
import de.melreza.games.fatsquirrel.core.scores.Leaderboard;
import de.melreza.games.fatsquirrel.core.scores.Ranking;
import de.melreza.games.fatsquirrel.eventbus.FinalResultData;
import de.melreza.games.fatsquirrel.eventbus.FinalResultEvent;
import de.melreza.games.fatsquirrel.eventbus.GameEventBus;
import de.melreza.games.fatsquirrel.fx.ScreenSelection;
import de.melreza.games.fatsquirrel.fx.Screens;
import de.melreza.games.fatsquirrel.utilities.FileScanner;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.scene.control.ComboBox;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;

import javax.xml.bind.JAXB;

public class LeaderboardController implements ScreenSelection {

    public static final String SCREEN_ID = "Leaderboard";
    
    private Screens screens;
    
    private List<String> leaderboardFileNames;
    private Map<String, Leaderboard> leaderboards;
    private ObservableList<DatedScore> tableData;
    
    @FXML
    private TableView<DatedScore> leaderboardTable;
    @FXML
    private TableColumn<DatedScore, Integer> place;
    @FXML
    private TableColumn<DatedScore, String> name;
    @FXML
    private TableColumn<DatedScore, Integer> points;
    @FXML
    private TableColumn<DatedScore, String> date;
    @FXML
    private ComboBox<String> leaderboardSelection;

    /**
     * Instance field initializers run before the constructor body, so resultEventHandler is
     * already assigned when it is registered here, even though it is declared further down.
     */
    public LeaderboardController() {
        leaderboards = new HashMap<>();
        leaderboardFileNames = new ArrayList<>();
        tableData = FXCollections.observableArrayList();
        GameEventBus.getInstance().addEventHandler(FinalResultEvent.ANY, resultEventHandler);
    }
    
    @FXML
    public void initialize() {

        // Runs after the @FXML fields are injected, so the combo box and table exist here; the map
        // is filled as a side effect of loading.
        leaderboardFileNames = loadLeaderboardData();

        leaderboardSelection.itemsProperty().set(FXCollections.observableArrayList(leaderboardFileNames));

        // With no leaderboard files, nothing is selected and the table stays empty.
        if(!leaderboardFileNames.isEmpty()) {
            leaderboardSelection.getSelectionModel().select(0);
            switchLeaderboard(leaderboardSelection.getItems().get(0));
        }
        
        // The table is bound to the same list that every switch, clear and result repopulates, so
        // later changes show up without calling setItems again.
        leaderboardTable.setItems(tableData);

        // Ranking and points are integer properties; asObject turns them into the Integer-typed
        // values these columns declare.
        place.setCellValueFactory(cellData -> cellData.getValue().getScore().rankingProperty().asObject());
        name.setCellValueFactory(cellData -> cellData.getValue().getScore().nameProperty());
        points.setCellValueFactory(cellData -> cellData.getValue().getScore().pointsProperty().asObject());
        date.setCellValueFactory(cellData -> cellData.getValue().dateProperty());
    }

    /**
     * Each file name such as "level1.xml" yields the key and combo entry "level1"; the parsed
     * Leaderboard is stored under that key.
     */
    private List<String> loadLeaderboardData() {
        
        List<String> leaderboardNames;
        List<String> fileNames = FileScanner.scanForLeaderboardFiles();
        
        leaderboardNames = new ArrayList<>();

        for(String fileName : fileNames) {
            
            File file = new File(Launcher.HIGHSCORE_PATH + fileName);
            Leaderboard fileData = JAXB.unmarshal(file, Leaderboard.class);
            // leaderboard name is the file name without its extension
            String leaderboardName = fileName.substring(0, fileName.lastIndexOf('.'));
            leaderboardNames.add(leaderboardName);
            
            leaderboards.put(leaderboardName, fileData);
        }
        
        return leaderboardNames;
    }

    /**
     * Replaces the selected board with a new, empty Leaderboard both in memory and on disk; ".xml"
     * is added back to the base name to reach the same file. With no selection, nothing changes.
     */
    @FXML
    private void clearLeaderboard(ActionEvent event) {
        
        String selectedItem = leaderboardSelection.getSelectionModel().getSelectedItem();
        
        if(selectedItem == null || "".equals(selectedItem)) {
            return;
        }
        
        Leaderboard leaderboard = new Leaderboard();
        List<DatedScore> leaderboardList = leaderboard.getEntries();

        tableData.removeAll(tableData);
        tableData.addAll(leaderboardList);
        
        leaderboards.put(selectedItem, leaderboard);
        JAXB.marshal(leaderboard, new File(Launcher.HIGHSCORE_PATH + selectedItem + ".xml"));
    }

    @FXML
    private void switchLeaderboard(ActionEvent event) {
        String selection = leaderboardSelection.getSelectionModel().getSelectedItem();
        switchLeaderboard(selection);
    }
    
    /**
     * Unknown names are ignored. For a known name, the matching combo entry is also selected, so
     * calls from code keep the combo box in step with the table.
     */
    private void switchLeaderboard(String name) {
        
        Leaderboard leaderboard = leaderboards.get(name);
        
        if(leaderboard != null) {
            List<DatedScore> entries = leaderboard.getEntries();

            ObservableList<String> items = leaderboardSelection.getItems();
            int index = items.indexOf(name);
            leaderboardSelection.getSelectionModel().select(index);

            // The list is emptied first so the table holds only the chosen board's entries.
            tableData.removeAll(tableData);
            tableData.addAll(entries);
        }
    }

    @FXML
    private void switchToMainMenu(ActionEvent event) {
        
        screens.display(MainMenuController.SCREEN_ID);
    }

    @Override
    public void setScreens(Screens switcher) {
        screens = switcher;
    }

    @Override
    public String getScreenID() {
        return SCREEN_ID;
    }
    
    /**
     * Builds one final ranking from the game's rankings, adds it to the board named after the
     * game's config, saves that board as "<config>.xml" and displays it. Results with a null or
     * empty config name are dropped. A config seen for the first time gets a new board, which is
     * added to the name list, the map and the combo box.
     */
    private EventHandler<FinalResultEvent> resultEventHandler = event -> {
        
        FinalResultData data = event.getData();
        List<Ranking> rankings = data.getRankings();
        
        Ranking finalRanking = Ranking.calculateFinalRanking(rankings);
        
        String configName = data.getConfigName();
        Leaderboard highscore = leaderboards.get(configName);

        if(configName == null || "".equals(configName)) {
            return;
        }

        if(highscore == null) {
            highscore = new Leaderboard();
            leaderboardFileNames.add(configName);
            leaderboards.put(configName, highscore);
            leaderboardSelection.getItems().add(configName);
        }

        highscore.add(finalRanking);
        File file = new File(Launcher.HIGHSCORE_PATH + configName + ".xml");
        JAXB.marshal(highscore, file);

        switchLeaderboard(configName);
    };
    
}
