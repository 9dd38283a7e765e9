/*
 * Shows the final ranking of the finished rounds in a table and lets the user reorder it by
 * several criteria. The constructor registers with the game event bus, so a FinalResultEvent is
 * caught even before this screen is displayed. The handler keeps the per-round rankings and fills
 * one observable list with the total-score ranking. initialize binds the table to that list and
 * its columns to the score properties. Each sort button recomputes a final ranking from the stored
 * rankings and replaces the list's contents.
 */
package de.melreza.games.fatsquirrel.fx.controller;

import de.melreza.games.fatsquirrel.core.scores.Ranking;
import de.melreza.games.fatsquirrel.core.scores.Score;
import de.melreza.games.fatsquirrel.eventbus.FinalResultEvent;
import de.melreza.games.fatsquirrel.eventbus.GameEventBus;
import de.melreza.games.fatsquirrel.fx.ScreenSelection;
import de.melreza.games.fatsquirrel.fx.Screens;

import java.util.List;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;

/**
 * Represents the controlling logic of the FinalResult FXML Layout which displays the final ranking of finished rounds.
 * Contains methods for all different kinds of sorting the data.
 */
public class FinalResultController implements ScreenSelection{

    public static final String SCREEN_ID = "FinalResult";
    private Screens screens;
    /**
     * Per-round rankings from the latest FinalResultEvent; each sort method derives its ranking
     * from these.
     */
    private List<Ranking> rankings;
    /**
     * One list for the whole controller life; its contents are replaced instead of the list, so
     * the table binding set in initialize stays valid.
     */
    private ObservableList<Score> finalRanking;

    @FXML
    private TableView<Score> finalResultTable;
    @FXML
    private TableColumn<Score, Integer> place;
    @FXML
    private TableColumn<Score, String> name;
    @FXML
    private TableColumn<Score, Integer> points;

    private EventHandler<FinalResultEvent> resultEventHandler = event -> {
        rankings = event.getData().getRankings();
        finalRanking.clear();
        // Total score is the default order whenever a new result arrives, matching
        // sortByTotalScore.
        finalRanking.addAll(Ranking.calculateFinalRanking(rankings).getScores());
    };

    public FinalResultController(){
        finalRanking = FXCollections.observableArrayList();
        // Registered in the constructor, so results are received whether or not the screen is
        // currently shown.
        GameEventBus.getInstance().addEventHandler(FinalResultEvent.ANY, resultEventHandler);
    }

    @FXML
    public void initialize(){
        finalResultTable.setItems(finalRanking);
        // asObject wraps the primitive int property so it fits the TableColumn<Score, Integer>
        // type; points below does the same.
        place.setCellValueFactory(cellData -> cellData.getValue().rankingProperty().asObject());
        name.setCellValueFactory(cellData -> cellData.getValue().nameProperty());
        points.setCellValueFactory(cellData -> cellData.getValue().pointsProperty().asObject());
    }

    @FXML
    private void sortByTotalScore(ActionEvent event){
        finalRanking.clear();
        finalRanking.addAll(Ranking.calculateFinalRanking(rankings).getScores());
    }

    @FXML
    private void sortByAverageScore(ActionEvent event){
        finalRanking.clear();
        finalRanking.addAll(Ranking.finalRankingByAverage(rankings).getScores());
    }

    @FXML
    private void sortByPlace(ActionEvent event){
        finalRanking.clear();
        finalRanking.addAll(Ranking.finalRankingByPlace(rankings).getScores());
    }

    @FXML
    private void sortByEfficiency(ActionEvent event){
        finalRanking.clear();
        finalRanking.addAll(Ranking.finalRankingByEfficiency(rankings).getScores());
    }

    @FXML
    private void sortByResultPerRound(ActionEvent event){
        finalRanking.clear();
        finalRanking.addAll(Ranking.finalRankingByBestResultPerRound(rankings).getScores());
    }

    @FXML
    private void switchToMainMenu(ActionEvent event) {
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
