/*
 * Drives the JavaFX menus through the FxApp helpers. Each test shows the main menu, clicks buttons
 * by their text, and recognises the resulting screen by a label or button text found on it. The
 * tests cover navigation between the main, options and leaderboard screens, how the game creation
 * screen fills its fields from GameSettings, how loading a saved config locks the game settings,
 * and how the board table adds, removes, replaces and restores boards. Every read or write of a
 * control runs inside onFx, and the private lookups are called from there.
 */
package de.melreza.games.fatsquirrel;

import static de.melreza.games.fatsquirrel.FxApp.click;
import static de.melreza.games.fatsquirrel.FxApp.find;
import static de.melreza.games.fatsquirrel.FxApp.onFx;
import static de.melreza.games.fatsquirrel.FxApp.showing;
import static de.melreza.games.fatsquirrel.FxApp.shown;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.melreza.games.fatsquirrel.core.board.BoardConfig;
import de.melreza.games.fatsquirrel.core.settings.GameSettings;

import java.util.List;
import java.util.stream.Collectors;

import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.control.ToggleButton;
import javafx.scene.layout.VBox;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The main menu, the options menu, the game mode and the game creation screens.
 */
class MenuTest {

    /**
     * Runs before each test and resets to the main menu, so no test depends on the screen the
     * previous one left open.
     */
    @BeforeEach
    void toMainMenu() throws Exception {
        FxApp.start();
        // onFx takes a value-returning task, so a task that only has an effect returns null.
        onFx(() -> {
            FxApp.screens().display("MainMenu");
            return null;
        });
    }

    @Test
    void mainAndOptionsMenusLeadToEveryScreenAndBack() throws Exception {
        // A screen is recognised by a text only it shows: the leaderboard by its clear button and
        // the main menu by its Beenden button.
        click("Bestenliste");
        assertTrue(showing("Bestenliste leeren"));
        click("Hauptmenü");
        click("Optionen");
        // Each pair is a button text and a text expected on the screen that button opens. After
        // each Zurück the options menu must be back, which its Videoeinstellungen button confirms.
        for (String[] screen : new String[][] {{"Spieleinstellungen", "Züge pro Sekunde"},
            {"Videoeinstellungen", "Höhe"}, {"Steuerung", "Spielmenü"}}) {
            click(screen[0]);
            assertTrue(showing(screen[1]), screen[0]);
            click("Zurück");
            assertTrue(showing("Videoeinstellungen"));
        }
        click("Zurück");
        assertTrue(showing("Beenden"));
        // The mode selection screen is recognised by its Neuer Wettkampf button.
        click("Spielen");
        assertTrue(showing("Neuer Wettkampf"));
        click("Zurück");
        assertTrue(showing("Beenden"));
    }

    @Test
    void aNewGameOrCompetitionTakesTheGameSettingsDefaults() throws Exception {
        // The settings are read before any clicks because their values are the defaults the
        // creation fields must show.
        GameSettings settings = GameSettings.getSettings();
        click("Spielen");
        click("Neues Spiel");
        click("Spieleinstellungen");
        // A single game is fixed at one round and its field is not editable. A competition instead
        // takes gamesPerCompetition and lets the user change it.
        assertEquals("1", text("roundsValue"));
        assertFalse(onFx(() -> field("roundsValue").isEditable()));
        assertEquals(String.valueOf(settings.getTurnsPerGame()), text("turnsValue"));

        click("Zurück");
        click("Spielen");
        click("Neuer Wettkampf");
        click("Spieleinstellungen");
        assertEquals(String.valueOf(settings.getGamesPerCompetition()), text("roundsValue"));
        assertTrue(onFx(() -> field("roundsValue").isEditable()));
        // Digits only.
        onFx(() -> {
            // The text contains a letter, so the field is expected to refuse it and keep the
            // default turn count.
            field("turnsValue").setText("12a");
            return null;
        });
        assertEquals(String.valueOf(settings.getTurnsPerGame()), text("turnsValue"));
    }

    @Test
    void aChosenConfigLeavesOnlyThePlayersToPick() throws Exception {
        click("Spielen");
        onFx(() -> {
            @SuppressWarnings("unchecked")
            ComboBox<String> configs = find(shown(), ComboBox.class, null);
            assertTrue(configs.getItems().contains("Turnier.xml"));
            configs.getSelectionModel().select("Turnier.xml");
            return null;
        });
        click("Konfiguration laden");
        // A loaded config fixes the game settings, so their tab is disabled and only the players
        // remain to pick.
        assertTrue(onFx(() -> find(shown(), ToggleButton.class, "Spieleinstellungen").isDisabled()));
        click("Spielfeldeinstellungen");
        // Both bot factories must appear among the player check boxes.
        assertTrue(onFx(() -> players()).containsAll(List.of("evneTra.BotControllerFactoryImpl",
            "jallaNex.BotControllerFactoryImpl")));
    }

    @Test
    void theBoardTabAddsReplacesAndRemovesBoards() throws Exception {
        click("Spielen");
        click("Neuer Wettkampf");
        click("Spielfeldeinstellungen");
        onFx(() -> {
            @SuppressWarnings("unchecked")
            ComboBox<String> boards = find(shown(), ComboBox.class, null);
            assertEquals(List.of("random", "Labyrinth"), boards.getItems());
            boards.getSelectionModel().select("Labyrinth");
            return null;
        });
        // The saved board's size fills the locked fields.
        assertEquals("61", text("boardWidth"));
        assertEquals("41", text("boardHeigth"));
        // A saved board's size cannot be edited. After restoring the random board, the same field
        // must become editable again.
        assertFalse(onFx(() -> field("boardWidth").isEditable()));

        // A competition starts with one random board per round; at least one stays.
        int rounds = GameSettings.getSettings().getGamesPerCompetition();
        // Row 0 is removed rounds times, but the table keeps at least one board. For example, with
        // 3 rounds there are 3 removals and 1 row is left.
        for (int i = 0; i < rounds; i++) {
            onFx(() -> {
                boards().getSelectionModel().select(0);
                return null;
            });
            click("Entfernen");
        }
        assertEquals(1, onFx(() -> boards().getItems().size()));
        // Adding rounds times starting from one row must stop at rounds rows. The added rows take
        // the selected Labyrinth, so row 1 has its name and its width of 61.
        for (int i = 0; i < rounds; i++) {
            click("Hinzufügen");
        }
        assertEquals(rounds, onFx(() -> boards().getItems().size()), "one board per round at most");
        assertEquals("Labyrinth", onFx(() -> boards().getItems().get(1).getBoardName()));
        assertEquals(61, onFx(() -> boards().getItems().get(1).getWidth()));

        onFx(() -> {
            boards().getSelectionModel().select(0);
            return null;
        });
        // Ersetzen swaps the selected row 0 for the board chosen in the combo box.
        click("Ersetzen");
        assertEquals("Labyrinth", onFx(() -> boards().getItems().get(0).getBoardName()));

        // Restoring puts the random board back in row 0 and unlocks the size fields. The player
        // list must still offer the bots afterwards.
        click("Standard wiederherstellen");
        assertEquals("random", onFx(() -> boards().getItems().get(0).getBoardName()));
        assertTrue(onFx(() -> field("boardWidth").isEditable()));
        click("Spieler");
        assertTrue(onFx(() -> players().contains("jallaNex.BotControllerFactoryImpl")));
    }

    private static TextField field(String id) throws Exception {
        // Looks up the field by CSS id in the shown screen's scene. A missing id yields null and
        // the cast passes it through.
        return (TextField) shown().getScene().lookup("#" + id);
    }

    private static String text(String id) throws Exception {
        return onFx(() -> field(id).getText());
    }

    /**
     * Finds the first TableView in the shown screen, passing null for the text, since tables have
     * no button text.
     */
    @SuppressWarnings("unchecked")
    private static TableView<BoardConfig> boards() throws Exception {
        return find(shown(), TableView.class, null);
    }

    private static List<String> players() throws Exception {
        // Every child of #players is cast to CheckBox. The labels come back in display order.
        VBox players = (VBox) shown().getScene().lookup("#players");
        return players.getChildren().stream().map(box -> ((CheckBox) box).getText())
            .collect(Collectors.toList());
    }
}
