/*
 * Checks three parts of the launcher. First, that initFiles, run from a class loaded out of a jar,
 * copies the jar's data files beside it without replacing files already there. Second, that the
 * app opens the main menu and that the full-screen key from ControlSettings toggles full screen on
 * and off. Third, that each FXML view loads and reports its expected screen id. The FX checks
 * share the one stage that FxApp starts for the whole run.
 */
package de.melreza.games.fatsquirrel;

import static de.melreza.games.fatsquirrel.FxApp.onFx;
import static de.melreza.games.fatsquirrel.FxApp.screens;
import static de.melreza.games.fatsquirrel.FxApp.showing;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.melreza.games.fatsquirrel.core.settings.ControlSettings;
import de.melreza.games.fatsquirrel.fx.Screens;

import java.io.OutputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.event.Event;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.stage.Stage;
import org.junit.jupiter.api.Test;

class LauncherTest {

    /**
     * Class path folder holding the FXML views and the popup stylesheet.
     */
    private static final String VIEWS = "/de/melreza/games/fatsquirrel/fx/resources/";

    @Test
    void initFilesCopiesTheJarsDataNextToTheJarWithoutOverwriting() throws Exception {
        // Relative to the working directory and reused across runs.
        Path folder = Files.createDirectories(Paths.get("jar-start"));
        Path jar = folder.resolve("fatsquirrel.jar");
        // Path of Launcher's class file inside a jar, with slashes for the package dots.
        String launcherClass = Launcher.class.getName().replace('.', '/') + ".class";
        try (JarOutputStream out = new JarOutputStream(Files.newOutputStream(jar))) {
            // Reads the class bytes from Launcher's code source, which has to be a directory for
            // resolve to reach the file.
            add(out, launcherClass, Files.readAllBytes(
                Paths.get(Launcher.class.getProtectionDomain().getCodeSource().getLocation().toURI())
                    .resolve(launcherClass)));
            // This file is missing on disk, so initFiles is expected to copy it.
            add(out, "data/settings/new.xml", "new".getBytes(StandardCharsets.UTF_8));
            // This file already exists on disk with the player's text, so initFiles must leave it
            // unchanged.
            add(out, "data/kept.txt", "from jar".getBytes(StandardCharsets.UTF_8));
        }
        Files.createDirectories(folder.resolve("data"));
        Files.writeString(folder.resolve("data/kept.txt"), "player's");
        // Clears a copy left by an earlier run, which would otherwise let the check pass without
        // any copying.
        Files.deleteIfExists(folder.resolve("data/settings/new.xml"));

        // The Launcher class is loaded from the jar, so its code source is the jar.
        try (URLClassLoader loader = new URLClassLoader(new URL[] {jar.toUri().toURL()},
            Launcher.class.getClassLoader()) {
            @Override
            protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
                // Only Launcher is loaded from the jar; every other class goes to the parent
                // loader, so the jar needs no other classes.
                if (!name.equals(Launcher.class.getName())) {
                    return super.loadClass(name, resolve);
                }
                // Holds the class-loading lock so the class is not defined twice.
                synchronized (getClassLoadingLock(name)) {
                    Class<?> loaded = findLoadedClass(name);
                    return loaded != null ? loaded : findClass(name);
                }
            }
        }) {
            // initFiles is static, so it is invoked with a null target on the class loaded from
            // the jar.
            loader.loadClass(Launcher.class.getName()).getMethod("initFiles").invoke(null);
        }

        // The file missing on disk came from the jar.
        assertEquals("new", Files.readString(folder.resolve("data/settings/new.xml")));
        // The existing file kept the player's text.
        assertEquals("player's", Files.readString(folder.resolve("data/kept.txt")));
    }

    /**
     * Writes one complete jar entry, name first, then its bytes.
     */
    private static void add(JarOutputStream out, String name, byte[] bytes) throws Exception {
        out.putNextEntry(new JarEntry(name));
        ((OutputStream) out).write(bytes);
        out.closeEntry();
    }

    @Test
    void startOpensTheMainMenuAndTheFullScreenKeyToggles() throws Exception {
        Launcher.initLogging();
        // initLogging sets the root logger to WARNING.
        assertEquals(Level.WARNING, Logger.getLogger("").getLevel());
        // A class path entry for the bot folder does not stop the start on this Java.
        Launcher.addToClasspath(Launcher.BOT_PATH);

        // Starts the shared stage, or returns it if another test already started it.
        Stage stage = FxApp.start();
        assertEquals("FatSquirrel", stage.getTitle());
        assertTrue(showing("FatSquirrel"));
        assertFalse(stage.isFullScreen());

        // The key is read from the control settings instead of being fixed in the test.
        KeyCode key = ControlSettings.getSettings().getFullScreen();
        // Fired on the FX thread, where the handler runs before onFx returns.
        onFx(() -> {
            Event.fireEvent(stage, new KeyEvent(KeyEvent.KEY_PRESSED, "", "", key, false, false,
                false, false));
            return null;
        });
        // The first press turns full screen on, and the second press turns it off again.
        assertTrue(stage.isFullScreen());
        onFx(() -> {
            Event.fireEvent(stage, new KeyEvent(KeyEvent.KEY_PRESSED, "", "", key, false, false,
                false, false));
            return null;
        });
        assertFalse(stage.isFullScreen());
    }

    @Test
    void everyViewLoadsWithItsController() throws Exception {
        Screens screens = screens();
        // Each pair gives an FXML file's base name and the screen id its controller is expected to
        // report.
        String[][] views = {{"main_menu", "MainMenu"}, {"Options_Menu", "OptionsMenu"},
            {"Game", "Game"}, {"game_settings", "GameSettings"}, {"final_result", "FinalResult"},
            {"leaderboard", "Leaderboard"}, {"GameMode", "GameMode"},
            {"GameCreation", "GameCreation"}, {"video_settings", "VideoSettings"},
            {"control_settings", "ControlSettings"}};
        for (String[] view : views) {
            assertEquals(view[1], onFx(() -> {
                // Loading runs on the FX thread.
                return screens.loadScreen(VIEWS + view[0] + ".fxml").getScreenID();
            }));
        }
        // The popup stylesheet has to be on the class path next to the views.
        assertNotNull(LauncherTest.class.getResource(VIEWS + "popup.css"));
    }
}
