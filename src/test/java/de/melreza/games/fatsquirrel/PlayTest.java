/*
 * Plays whole games through the UI and checks what the game screen, the final result screen and
 * the leaderboard show. A FinalResultEvent handler, registered before each test, stores the latest
 * result in the result field, which the tests poll with waitFor. play() picks the two bot players,
 * starts the game, keeps the game screen's root in gameScreen and waits for turn 1. Because
 * turn(), grass() and positions() read that kept root, they still work after another screen has
 * taken over. Two tests shorten games by setting 20 turns per second in the config or in the
 * shared settings.
 */
package de.melreza.games.fatsquirrel;

import static de.melreza.games.fatsquirrel.FxApp.click;
import static de.melreza.games.fatsquirrel.FxApp.find;
import static de.melreza.games.fatsquirrel.FxApp.onFx;
import static de.melreza.games.fatsquirrel.FxApp.showing;
import static de.melreza.games.fatsquirrel.FxApp.shown;
import static de.melreza.games.fatsquirrel.FxApp.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.melreza.games.fatsquirrel.core.board.BoardConfig;
import de.melreza.games.fatsquirrel.core.game.GameConfig;
import de.melreza.games.fatsquirrel.core.scores.Leaderboard;
import de.melreza.games.fatsquirrel.core.settings.ControlSettings;
import de.melreza.games.fatsquirrel.core.settings.GameSettings;
import de.melreza.games.fatsquirrel.eventbus.FinalResultData;
import de.melreza.games.fatsquirrel.eventbus.FinalResultEvent;
import de.melreza.games.fatsquirrel.eventbus.GameEventBus;
import de.melreza.games.fatsquirrel.fx.animations.RespawnAnimation;

import java.io.File;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.Collectors;

import javafx.event.Event;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.ButtonBase;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.image.ImageView;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.Pane;
import javafx.scene.layout.VBox;
import javafx.scene.shape.Rectangle;
import javafx.stage.Popup;
import javafx.stage.Window;
import javafx.util.Duration;
import javax.xml.bind.JAXB;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Games played from the game creation screen through the game screen to the final result and the
 * leaderboard, as a player starts them.
 */
class PlayTest {

    /**
     * Written by the event handler and read by waitFor conditions. It is null until a final result
     * arrives, and a test resets it to null before starting another game.
     */
    private final AtomicReference<FinalResultData> result = new AtomicReference<>();
    /**
     * Root of the most recently started game screen, set by play().
     */
    private Parent gameScreen;

    @BeforeEach
    void toMainMenu() throws Exception {
        FxApp.start();
        // Registered before any screen changes, so no final result from this test's games is
        // missed.
        GameEventBus.getInstance().addEventHandler(FinalResultEvent.ANY,
            event -> result.set(event.getData()));
        onFx(() -> {
            FxApp.screens().display("MainMenu");
            return null;
        });
    }

    @Test
    void aGameFromANamedConfigEndsOnTheFinalResultAndTheLeaderboard() throws Exception {
        // The config is written as an XML file into the config folder so the load combo box lists
        // it. One round of five turns at 20 turns per second keeps the game short.
        GameConfig config = new GameConfig();
        // A new name each run: its leaderboard starts empty.
        String name = "Kurz" + System.currentTimeMillis();
        config.setConfigName(name);
        config.setNumberOfRounds(1);
        config.setNumberOfTurns(5);
        config.setTurnsPerSecond(20);
        config.setBoardConfigs(List.of(BoardConfig.defaultConfig()));
        JAXB.marshal(config, new File(Launcher.CONFIG_PATH + name + ".xml"));
        // A config's leaderboard is stored under the config's name in the highscore folder. The
        // file appearing shows that the result was saved.
        File highscore = new File(Launcher.HIGHSCORE_PATH + name + ".xml");

        click("Spielen");
        onFx(() -> {
            // The load combo box lists config entries with their .xml suffix, while the
            // leaderboard combo box later lists the bare name.
            find(shown(), ComboBox.class, null).getSelectionModel().select(name + ".xml");
            return null;
        });
        click("Konfiguration laden");
        play();
        // The legend labels on the game screen must name both chosen players.
        assertTrue(onFx(() -> ((Pane) gameScreen.lookup("#mapSymbology"))
            .getChildren().stream().filter(node -> node instanceof Label)
            .map(label -> ((Label) label).getText()).collect(Collectors.toList()))
            .containsAll(List.of("evneTra", "jallaNex")), "the player legend");

        // The result event and the result screen are awaited separately, so a slow screen switch
        // does not fail the first wait.
        waitFor("the final result", 30, () -> result.get() != null);
        waitFor("the final result screen", 10, () -> is("Endergebnis"));
        // With five turns, the game screen's counter must stay at 5 / 5 after the game ends.
        assertEquals("5 / 5", onFx(() -> ((Label) gameScreen.lookup("#rounds")).getText()),
            "the counter shows the last turn rendered");
        assertEquals(2, onFx(() -> table().getItems().size()));
        // Each sort button reorders the table but must keep both player rows.
        for (String sort : new String[] {"Durchschnitt", "Platzierung", "Effizienz",
            "Gesamtpunkte"}) {
            click(sort);
            assertEquals(2, onFx(() -> table().getItems().size()), sort);
        }
        click("Bestes Ergebnis pro Runde");
        assertEquals(2, onFx(() -> table().getItems().size()));

        waitFor("the leaderboard file", 10, highscore::exists);
        Leaderboard leaderboard = JAXB.unmarshal(highscore, Leaderboard.class);
        assertEquals(2, leaderboard.getEntries().size());
        // Entry dates are stored as two digits, two digits and four digits separated by dots.
        assertTrue(leaderboard.getEntries().get(0).dateProperty().get().matches("\\d\\d\\.\\d\\d\\.\\d{4}"));

        click("Hauptmenü");
        click("Bestenliste");
        onFx(() -> {
            find(shown(), ComboBox.class, null).getSelectionModel().select(name);
            return null;
        });
        assertEquals(2, onFx(() -> table().getItems().size()));
        // Clearing the leaderboard must empty both the table and the saved file.
        click("Bestenliste leeren");
        assertEquals(0, onFx(() -> table().getItems().size()));
        assertTrue(JAXB.unmarshal(highscore, Leaderboard.class).getEntries().isEmpty());
    }

    @Test
    void aCompetitionPlaysEachRoundOnItsBoard() throws Exception {
        // Sets the turn speed in the shared settings, which the new competition reads, so the test
        // runs faster.
        GameSettings.getSettings().setTurnsPerSecond(20);
        click("Spielen");
        click("Neuer Wettkampf");
        click("Spieleinstellungen");
        onFx(() -> {
            ((TextField) shown().lookup("#roundsValue")).setText("2");
            ((TextField) shown().lookup("#turnsValue")).setText("30");
            return null;
        });
        click("Spielfeldeinstellungen");
        onFx(() -> {
            TableView<?> boards = find(shown(), TableView.class, null);
            // Keeps only the first row, a random board, and then adds Labyrinth as the board for
            // the second round.
            boards.getItems().remove(1, boards.getItems().size());
            find(shown(), ComboBox.class, null).getSelectionModel().select("Labyrinth");
            return null;
        });
        click("Hinzufügen");
        long started = play();
        // The grass count equals the number of board cells: 81 by 61 for the random board and 61
        // by 41 for the saved one.
        assertEquals(81 * 61, grass(), "a random board first");
        List<String> start = onFx(() -> positions());
        // Turn 2 only comes after the 2.5 s that each new board waits at turn 1, and that time is
        // measured from the click.
        waitFor("the first turn", 10, () -> turn() >= 2);
        assertTrue(System.currentTimeMillis() - started >= 2500, "the round waits 2.5 s");
        waitFor("more turns", 10, () -> turn() >= 4);
        // Sprites count as moved when any child's translate position differs from its position at
        // the start.
        assertNotEquals(start, onFx(() -> positions()), "sprites move");

        waitFor("the saved board in the second round", 20, () -> grass() == 61 * 41);
        waitFor("the final result", 20, () -> result.get() != null);
        assertEquals(2, result.get().getRankings().size());
        assertEquals("", result.get().getConfigName());
    }

    @Test
    void theGameMenuKeyPausesResumesAndEndsTheGame() throws Exception {
        click("Spielen");
        click("Neues Spiel");
        play();
        waitFor("the first turns", 10, () -> turn() >= 3);
        // Fires the configured game menu key at the shown screen. The pause menu opens as a
        // separate Popup window.
        pressGameMenuKey();
        waitFor("the popup", 5, () -> popup() != null);
        // One turn may still land after the popup opens, so up to paused + 1 turns are allowed
        // during the pause.
        int paused = turn();
        Thread.sleep(500);
        assertTrue(turn() <= paused + 1, "paused");

        popupButton("Spiel fortsetzen");
        // Getting more than two turns past the paused turn shows the game is running again.
        waitFor("the game to go on", 5, () -> turn() > paused + 2);

        pressGameMenuKey();
        waitFor("the popup", 5, () -> popup() != null);
        popupButton("Spiel beenden");
        waitFor("the final result screen", 10, () -> is("Endergebnis"));
        assertEquals(1, result.get().getRankings().size());

        // "Hauptmenü" on the game screen ends the game, and its result does not take the screen.
        click("Hauptmenü");
        // Cleared so that the wait below only sees the second game's result.
        result.set(null);
        click("Spielen");
        click("Neues Spiel");
        play();
        click("Hauptmenü");
        waitFor("the game to end", 10, () -> result.get() != null);
        onFx(() -> null);
        assertTrue(is("Beenden") && !is("Endergebnis"), "the main menu stays");
    }

    @Test
    void aRespawnFadesTheOldSpriteOutAndTheNewOneIn() throws Exception {
        Rectangle old = new Rectangle();
        Rectangle respawned = new Rectangle();
        onFx(() -> {
            new RespawnAnimation(old, respawned, Duration.seconds(20)).play();
            return null;
        });
        // With a 20 s animation, after 2 s both opacities must lie strictly between 0 and 1: the
        // old sprite is fading out while the new one is fading in.
        Thread.sleep(2000);
        double[] opacity = onFx(() -> new double[] {old.getOpacity(), respawned.getOpacity()});
        assertTrue(opacity[0] > 0 && opacity[0] < 1, "fading out: " + opacity[0]);
        assertTrue(opacity[1] > 0 && opacity[1] < 1, "fading in: " + opacity[1]);
    }

    /** Starts the game from the game creation screen; returns the time of the click. */
    private long play() throws Exception {
        // Ticks only the check boxes whose label starts with one of the two bot packages, and
        // unticks every other box.
        click("Spieler");
        onFx(() -> {
            ((VBox) shown().lookup("#players")).getChildren().forEach(box -> ((CheckBox) box)
                .setSelected(((CheckBox) box).getText().matches("(evneTra|jallaNex)\\..*")));
            return null;
        });
        // Taken before the click, so the 2.5 s board pause is measured from the moment the start
        // was requested.
        long started = System.currentTimeMillis();
        click("Spielen");
        // Keeps the root now, because shown() later returns other screens while turn() must still
        // read this one.
        gameScreen = onFx(FxApp::shown);
        // The new board shows at turn 1 and waits there for 2.5 s.
        waitFor("the board", 10, () -> turn() == 1);
        return started;
    }

    /** Cells drawn: the grass sprites all share the first child's image. */
    private int grass() {
        // Returns 0 while the board pane is missing or empty, so waitFor can poll before anything
        // is drawn. Otherwise it counts every ImageView whose Image is the same object as child
        // 0's.
        return call(() -> {
            Pane board = (Pane) gameScreen.lookup("#boardPane");
            if (board == null || board.getChildren().isEmpty()) {
                return 0;
            }
            Object grass = ((ImageView) board.getChildren().get(0)).getImage();
            return (int) board.getChildren().stream()
                .filter(node -> node instanceof ImageView && ((ImageView) node).getImage() == grass)
                .count();
        });
    }

    private List<String> positions() throws Exception {
        // Called inside onFx. It builds one x,y string per child in child order, so a change in
        // order also makes two lists differ.
        Pane board = (Pane) gameScreen.lookup("#boardPane");
        return board.getChildren().stream().map(node -> node.getTranslateX() + "," + node.getTranslateY())
            .collect(Collectors.toList());
    }

    /** The turn counter of the game screen, read also after the final result took the screen. */
    private int turn() {
        // The label reads like 5 / 5, and the number before the first space is the turn. It
        // returns 0 while the label is missing or empty.
        return call(() -> {
            Label label = (Label) gameScreen.lookup("#rounds");
            return label != null && !label.getText().isEmpty()
                ? Integer.parseInt(label.getText().split(" ")[0]) : 0;
        });
    }

    private static boolean is(String title) {
        // Turns the checked exception thrown by showing into an unchecked one, so the call can sit
        // in a condition lambda.
        try {
            return showing(title);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static void pressGameMenuKey() throws Exception {
        onFx(() -> {
            Node root = shown();
            // The key event carries only the key code, with no modifiers, and is fired at the
            // screen root so the game screen's key handler receives it.
            Event.fireEvent(root, new KeyEvent(KeyEvent.KEY_PRESSED, "", "",
                ControlSettings.getSettings().getGameMenu(), false, false, false, false));
            return null;
        });
    }

    private static Popup popup() {
        // The window list is read on the FX thread.
        return call(PlayTest::openPopup);
    }

    private static Popup openPopup() {
        // Returns the first showing Popup among all windows, or null while none is open.
        return Window.getWindows().stream()
            .filter(window -> window instanceof Popup && window.isShowing())
            .map(window -> (Popup) window).findFirst().orElse(null);
    }

    private static void popupButton(String text) throws Exception {
        onFx(() -> {
            // The buttons sit inside the popup's first content node. fire() runs the button's
            // action just as a click would.
            find(openPopup().getContent().get(0), ButtonBase.class, text).fire();
            return null;
        });
    }

    @SuppressWarnings("unchecked")
    private static TableView<Object> table() throws Exception {
        return find(shown(), TableView.class, null);
    }

    /**
     * Runs a task on the FX thread and rethrows any checked failure as unchecked, for use inside
     * lambdas.
     */
    private static <T> T call(java.util.concurrent.Callable<T> callable) {
        try {
            return onFx(callable);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
