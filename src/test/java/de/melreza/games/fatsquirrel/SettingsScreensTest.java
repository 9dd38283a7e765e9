/*
 * Checks the three settings screens in the options menu. Typed values are limited or corrected,
 * and Übernehmen writes the settings XML files in the settings folder and updates the shared
 * settings objects. Standard wiederherstellen loads the default values back into the fields. Each
 * test starts on the options menu and reads the saved files back with JAXB to compare them.
 */
package de.melreza.games.fatsquirrel;

import static de.melreza.games.fatsquirrel.FxApp.click;
import static de.melreza.games.fatsquirrel.FxApp.onFx;
import static de.melreza.games.fatsquirrel.FxApp.shown;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.melreza.games.fatsquirrel.core.game.GameConfig;
import de.melreza.games.fatsquirrel.core.settings.ControlSettings;
import de.melreza.games.fatsquirrel.core.settings.GameSettings;
import de.melreza.games.fatsquirrel.core.settings.VideoSettings;

import java.io.File;

import javafx.scene.control.CheckBox;
import javafx.scene.control.TextField;
import javafx.scene.input.KeyCode;
import javax.xml.bind.JAXB;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The game, video and control settings screens: Apply writes the file, restore brings back the
 * defaults, and wrong values are corrected or refused.
 */
class SettingsScreensTest {

    @BeforeEach
    void toOptions() throws Exception {
        FxApp.start();
        onFx(() -> {
            FxApp.screens().display("OptionsMenu");
            return null;
        });
    }

    @Test
    void gameSettingsAreCorrectedSavedAndUsedByNewGames() throws Exception {
        click("Spieleinstellungen");
        // The turns-per-second field caps a typed value at 60 immediately. A text with a non-digit
        // leaves the previous value in place.
        type("turnsPerSecond", "99");
        assertEquals("60", text("turnsPerSecond"), "capped at 60");
        type("turnsPerSecond", "6x");
        assertEquals("60", text("turnsPerSecond"), "digits only");
        // A zero and an empty field are only corrected to 1 when the settings are applied.
        type("gamesPerCompetition", "0");
        type("roundsPerGame", "");
        click("Übernehmen");
        assertEquals("1", text("gamesPerCompetition"));
        assertEquals("1", text("roundsPerGame"));

        // The saved file, the default competition and the default game must all see the corrected
        // values once they are applied.
        GameSettings saved = JAXB.unmarshal(file("game_settings.xml"), GameSettings.class);
        assertEquals(60, saved.getTurnsPerSecond());
        assertEquals(1, saved.getGamesPerCompetition());
        assertEquals(1, saved.getTurnsPerGame());
        assertEquals(1, GameConfig.defaultCompetition().getNumberOfRounds());
        assertEquals(60, GameConfig.defaultGame().getTurnsPerSecond());

        // Restoring only fills the fields from default_game_settings.xml. Übernehmen is still
        // needed to save them and update the shared settings.
        click("Standard wiederherstellen");
        click("Übernehmen");
        GameSettings defaults = JAXB.unmarshal(file("default_game_settings.xml"), GameSettings.class);
        saved = JAXB.unmarshal(file("game_settings.xml"), GameSettings.class);
        assertEquals(defaults.getTurnsPerGame(), saved.getTurnsPerGame());
        assertEquals(defaults.getTurnsPerSecond(), GameSettings.getSettings().getTurnsPerSecond());
    }

    @Test
    void videoSettingsStayWithinTheScreenAndTheMinimum() throws Exception {
        click("Videoeinstellungen");
        // The width is capped at the screen width, which this test expects to be 1920.
        type("width", "99999");
        assertEquals("1920", text("width"), "capped at the screen");
        // A height of 100 is raised to 600 on apply, and the saved file gets the raised value.
        type("height", "100");
        onFx(() -> {
            ((CheckBox) shown().getScene().lookup("#fullScreen")).setSelected(true);
            return null;
        });
        click("Übernehmen");
        assertEquals("600", text("height"));

        VideoSettings saved = JAXB.unmarshal(file("video_settings.xml"), VideoSettings.class);
        assertTrue(saved.isFullScreen());
        assertEquals(1920, saved.getWidth());
        assertEquals(600, saved.getHeight());

        click("Standard wiederherstellen");
        click("Übernehmen");
        VideoSettings defaults = JAXB.unmarshal(file("default_video_settings.xml"), VideoSettings.class);
        saved = JAXB.unmarshal(file("video_settings.xml"), VideoSettings.class);
        assertFalse(saved.isFullScreen());
        assertEquals(defaults.getHeight(), saved.getHeight());
    }

    @Test
    void controlSettingsTakeKeyCodeNamesOnly() throws Exception {
        click("Steuerung");
        // Keys must be given as KeyCode names. Pause! is not one, so apply marks that field as
        // invalid and saves nothing, not even the valid F11.
        type("fullScreenKey", "F11");
        type("gameMenuKey", "Pause!");
        click("Übernehmen");
        assertEquals("Ungültige Eingabe", text("gameMenuKey"));
        assertEquals(KeyCode.F12,
            JAXB.unmarshal(file("control_settings.xml"), ControlSettings.class).getFullScreen(),
            "nothing saved");

        type("gameMenuKey", "P");
        click("Übernehmen");
        ControlSettings saved = JAXB.unmarshal(file("control_settings.xml"), ControlSettings.class);
        assertEquals(KeyCode.F11, saved.getFullScreen());
        assertEquals(KeyCode.P, saved.getGameMenu());
        assertEquals(KeyCode.P, ControlSettings.getSettings().getGameMenu());

        // Restoring shows the default key's name, ESCAPE, in the game menu field.
        click("Standard wiederherstellen");
        assertEquals("ESCAPE", text("gameMenuKey"));
        click("Übernehmen");
        assertEquals(KeyCode.F12, ControlSettings.getSettings().getFullScreen());
    }

    private static File file(String name) {
        return new File(Launcher.SETTINGS_PATH + name);
    }

    private static void type(String id, String text) throws Exception {
        // The text is set on the FX thread. Any check the screen attaches to the field's text runs
        // on this change, as the capped values show.
        onFx(() -> {
            field(id).setText(text);
            return null;
        });
    }

    private static String text(String id) throws Exception {
        return onFx(() -> field(id).getText());
    }

    private static TextField field(String id) throws Exception {
        return (TextField) shown().getScene().lookup("#" + id);
    }
}
