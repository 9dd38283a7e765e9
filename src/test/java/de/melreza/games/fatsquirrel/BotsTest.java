package de.melreza.games.fatsquirrel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.melreza.games.fatsquirrel.core.board.Board;
import de.melreza.games.fatsquirrel.core.board.BoardConfig;
import de.melreza.games.fatsquirrel.core.game.GameConfig;
import de.melreza.games.fatsquirrel.core.scores.Score;
import de.melreza.games.fatsquirrel.utilities.FileScanner;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.tools.ToolProvider;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

/**
 * The player bots under data/bots, a bot a player drops there, and the example bots.
 */
class BotsTest {

    private static final String DROPPED = "dropBot.BotControllerFactoryImpl";

    @Test
    void theBotsUnderDataBotsAreListedAndADroppedOneToo() throws Exception {
        dropBot();
        List<String> bots = FileScanner.scanForBotFiles();
        assertTrue(bots.containsAll(List.of("evneTra.BotControllerFactoryImpl",
            "jallaNex.BotControllerFactoryImpl", DROPPED)), bots.toString());
    }

    @Test
    void everyBotDrivesItsSquirrelInAGame() throws Exception {
        dropBot();
        String example = "de.melreza.games.fatsquirrel.core.bot.bots.";
        String[] bots = {DROPPED, "evneTra.BotControllerFactoryImpl",
            "jallaNex.BotControllerFactoryImpl", example + "EasyBotControllerFactory",
            example + "SneakyBot", example + "EvneTra", example + "JallaNex"};
        GameConfig config = Games.config(1, 30, BoardConfig.defaultConfig(), bots);
        // 100 ms a turn: time enough on a busy machine.
        config.setTurnsPerSecond(10);
        Games game = Games.play(config);

        Board played = game.boards().get(0);
        assertEquals(bots.length, played.getPlayers().size());
        List<Score> scores = game.result().getRankings().get(0).getScores();
        assertEquals(List.of("bots", "dropBot", "evneTra", "jallaNex"),
            scores.stream().map(score -> score.nameProperty().get()).distinct().sorted()
                .collect(Collectors.toList()));
        // Each bot's controller answered in the turn window. A bot may choose to wait (two
        // evneTra masters side by side both do), but the masters' actions apply.
        for (Score score : scores) {
            assertTrue(score.getDuration().toNanos() > 0, score.nameProperty().get());
        }
        assertTrue(played.getPlayers().stream().anyMatch(player -> player.getEnergy() != 1000
            || !player.locate().equals(game.starts().get(player.getId()))), "the masters act");
    }

    @AfterAll
    static void removeDroppedBot() throws Exception {
        try (Stream<Path> files = Files.walk(Paths.get(Launcher.BOT_PATH, "dropBot"))) {
            files.sorted(Comparator.reverseOrder()).forEach(file -> file.toFile().delete());
        }
    }

    /** A player's own bot: a package folder under data/bots with BotControllerFactoryImpl.class. */
    static void dropBot() throws Exception {
        Path source = Paths.get("dropBot-src/dropBot/BotControllerFactoryImpl.java");
        Files.createDirectories(source.getParent());
        Files.writeString(source, "package dropBot;\n"
            + "import de.melreza.games.fatsquirrel.core.bot.*;\n"
            + "import de.melreza.games.fatsquirrel.utilities.XY;\n"
            + "public class BotControllerFactoryImpl implements BotControllerFactory {\n"
            + "  public BotController createMasterBotController() {\n"
            + "    return context -> context.move(XY.RIGHT);\n"
            + "  }\n"
            + "  public BotController createMiniBotController() {\n"
            + "    return context -> context.doNothing();\n"
            + "  }\n"
            + "}\n");
        int status = ToolProvider.getSystemJavaCompiler().run(null, null, null, "-cp",
            System.getProperty("java.class.path"), "-d", Launcher.BOT_PATH, source.toString());
        assertEquals(0, status);
    }
}
