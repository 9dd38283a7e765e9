package de.melreza.games.fatsquirrel;

import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import de.melreza.games.fatsquirrel.fx.Screens;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javafx.application.Platform;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.ButtonBase;
import javafx.stage.Stage;

/**
 * Starts the game once per test JVM, headless, the way Launcher.start does, and works its
 * screens from the tests.
 */
public final class FxApp {

    private static Stage stage;

    private FxApp() {}

    public static synchronized Stage start() throws Exception {
        if (stage == null) {
            Platform.startup(() -> {});
            Platform.setImplicitExit(false);
            stage = onFx(() -> {
                Stage window = new Stage();
                new Launcher().start(window);
                return window;
            });
        }
        return stage;
    }

    public static Screens screens() throws Exception {
        return (Screens) start().getScene().getRoot();
    }

    /** The screen shown now; call on the FX thread. */
    public static Parent shown() throws Exception {
        return (Parent) screens().getChildren().get(0);
    }

    /** Whether the screen shown now has a button or label with this text. */
    public static boolean showing(String text) throws Exception {
        return onFx(() -> find(shown(), javafx.scene.control.Labeled.class, text) != null);
    }

    public static <T> T onFx(Callable<T> callable) throws Exception {
        FutureTask<T> task = new FutureTask<>(callable);
        Platform.runLater(task);
        return task.get(30, TimeUnit.SECONDS);
    }

    public static void runFx(Runnable runnable) throws Exception {
        onFx(() -> {
            runnable.run();
            return null;
        });
    }

    /** Presses the button with this text on the screen shown now, on the FX thread. */
    public static void click(String text) throws Exception {
        onFx(() -> {
            ButtonBase button = find(shown(), ButtonBase.class, text);
            if (button == null) {
                fail("no button " + text);
            }
            button.fire();
            // Skins, which fire a combo box's actions, come with CSS as in the next pulse.
            shown().applyCss();
            return null;
        });
    }

    /** Depth-first search for a node of the type whose text (for buttons and labels) matches. */
    public static <T extends Node> T find(Node node, Class<T> type, String text) {
        if (type.isInstance(node) && (text == null
                || (node instanceof javafx.scene.control.Labeled
                    && text.equals(((javafx.scene.control.Labeled) node).getText())))) {
            return type.cast(node);
        }
        if (node instanceof Parent) {
            for (Node child : ((Parent) node).getChildrenUnmodifiable()) {
                T found = find(child, type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static void waitFor(String what, long seconds, BooleanSupplier condition)
            throws InterruptedException {
        long end = System.currentTimeMillis() + seconds * 1000;
        while (!condition.getAsBoolean()) {
            assertTrue(System.currentTimeMillis() < end, "timed out waiting for " + what);
            Thread.sleep(50);
        }
    }
}
