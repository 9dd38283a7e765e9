/*
 * Checks that bots are found under the bot folder, that every bot plays a full game, and how the
 * example bots act in single turns on an empty 30 by 30 board. dropBot compiles a bot source at
 * run time into Launcher.BOT_PATH, and removeDroppedBot deletes that output after all tests. Each
 * single-turn check builds a fresh board, adds the characters, flattens the board and applies only
 * the first character's action.
 */
package de.melreza.games.fatsquirrel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.melreza.games.fatsquirrel.core.board.Board;
import de.melreza.games.fatsquirrel.core.board.BoardConfig;
import de.melreza.games.fatsquirrel.core.board.FlattenedBoard;
import de.melreza.games.fatsquirrel.core.bot.BotControllerFactory;
import de.melreza.games.fatsquirrel.core.bot.bots.EasyBotControllerFactory;
import de.melreza.games.fatsquirrel.core.entities.BadBeast;
import de.melreza.games.fatsquirrel.core.entities.GameCharacter;
import de.melreza.games.fatsquirrel.core.entities.MasterSquirrelBot;
import de.melreza.games.fatsquirrel.core.entities.MiniSquirrelBot;
import de.melreza.games.fatsquirrel.core.game.GameConfig;
import de.melreza.games.fatsquirrel.core.game.Turn;
import de.melreza.games.fatsquirrel.core.scores.Score;
import de.melreza.games.fatsquirrel.utilities.FileScanner;
import de.melreza.games.fatsquirrel.utilities.XY;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.tools.ToolProvider;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

/**
 * The player bots under data/bots, a bot a player drops there, and the example bots.
 */
class BotsTest {

    /**
     * Package folder and class name the compiled dropped bot gets.
     */
    private static final String DROPPED = "dropBot.BotControllerFactoryImpl";
    private static final String EXAMPLE = "de.melreza.games.fatsquirrel.core.bot.bots.";
    /**
     * Factories whose masters are expected to spawn a mini beside a BadBeast.
     */
    private static final List<String> SPAWNING = List.of("evneTra.BotControllerFactoryImpl",
        "jallaNex.BotControllerFactoryImpl", EXAMPLE + "EvneTra", EXAMPLE + "JallaNex");

    @Test
    void theBotsUnderDataBotsAreListedAndADroppedOneToo() throws Exception {
        // Compiling here means the scan finds the bot whatever order the tests run in.
        dropBot();
        // Other bots may be listed too; only the presence of these three is checked.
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
        // One round of 30 turns, with every bot's master on the board.
        GameConfig config = Games.config(1, 30, BoardConfig.defaultConfig(), bots);
        // 100 ms a turn: time enough on a busy machine.
        config.setTurnsPerSecond(10);
        // Blocks until the final result arrives, or fails after 60 seconds.
        Games game = Games.play(config);

        Board played = game.boards().get(0);
        assertEquals(bots.length, played.getPlayers().size());
        List<Score> scores = game.result().getRankings().get(0).getScores();
        // The seven bots give four distinct score names; every example under core.bot.bots is
        // expected to appear as "bots".
        assertEquals(List.of("bots", "dropBot", "evneTra", "jallaNex"),
            scores.stream().map(score -> score.nameProperty().get()).distinct().sorted()
                .collect(Collectors.toList()));
        // Each bot's controller answered in the turn window, and the masters' actions apply.
        for (Score score : scores) {
            // A duration above zero means the bot's controller was timed while deciding.
            assertTrue(score.getDuration().toNanos() > 0, score.nameProperty().get());
        }
        // Passes once any master has left its recorded start or has an energy other than 1000.
        assertTrue(played.getPlayers().stream().anyMatch(player -> player.getEnergy() != 1000
            || !player.locate().equals(game.starts().get(player.getId()))), "the masters act");
    }

    @Test
    void aMasterSpawnsBesideABadBeastAndFleesAnAdjacentSquirrel() throws Exception {
        for (String bot : SPAWNING) {
            Board board = emptyBoard();
            // The beast is one cell to the right of the master at (15,15).
            MasterSquirrelBot master = step(board, bot, new BadBeast(new XY(16, 15)));
            assertEquals(1, board.getMiniBots().size(), bot + " spawns next to the beast");
            // A length below 2 accepts any of the beast's eight neighbours: straight ones give 1
            // and diagonal ones about 1.41.
            assertTrue(board.getMiniBots().get(0).locate().minus(new XY(16, 15)).length() < 2, bot);
            // Spawning is the master's only action this turn, so it does not move.
            assertEquals(new XY(15, 15), master.locate());

            board = emptyBoard();
            // The foreign master stands one cell to the left, at (14,15).
            MasterSquirrelBot poor = new MasterSquirrelBot(new XY(15, 15), factory(bot));
            // Too little energy to spawn a mini at the foreign master.
            poor.updateEnergy(-950);
            step(board, poor,
                new MasterSquirrelBot(new XY(14, 15), new EasyBotControllerFactory()));
            // Only the x is checked: stepping right, away from the squirrel on the left, reaches x
            // 16 whatever the y.
            assertEquals(16, poor.locate().x, bot + " flees to " + poor.locate());
        }
    }

    @Test
    void withNothingBadInSightMinisMoveAndSneakyMastersWander() throws Exception {
        // These bots' minis must move even when nothing is in sight.
        for (String bot : List.of("evneTra.BotControllerFactoryImpl", EXAMPLE + "EvneTra",
                EXAMPLE + "SneakyBot")) {
            Board board = emptyBoard();
            MasterSquirrelBot master = new MasterSquirrelBot(new XY(2, 2), factory(bot));
            board.add(master);
            // The mini's master is at (2,2), far from the mini at (20,20).
            MiniSquirrelBot mini = new MiniSquirrelBot(new XY(20, 20), 200, master, factory(bot));
            step(board, mini);
            assertNotEquals(new XY(20, 20), mini.locate(), bot);
        }
        Set<XY> steps = new HashSet<>();
        // Twenty single steps, each on a fresh empty board with nothing else placed.
        for (int i = 0; i < 20; i++) {
            steps.add(step(emptyBoard(), EXAMPLE + "SneakyBot").locate());
        }
        // More than one end position shows the move is not fixed.
        assertTrue(steps.size() > 1, "random, not always the same way: " + steps);
    }

    @Test
    void aSneakyMasterFleesTheClosestBadEntity() throws Exception {
        // Every time, where a blind one would step at random.
        for (int i = 0; i < 20; i++) {
            // The beast is two cells to the right; the expected position, (14,15), is one step
            // directly away from it.
            MasterSquirrelBot master = step(emptyBoard(), EXAMPLE + "SneakyBot",
                new BadBeast(new XY(17, 15)));
            assertEquals(new XY(14, 15), master.locate());
        }
    }

    @Test
    void anIdleExampleMasterEscapesFromTheEdgesThatCutItsView() throws Exception {
        for (String bot : List.of(EXAMPLE + "EvneTra", EXAMPLE + "JallaNex")) {
            // At (15, 25) the view is cut right and below, but not above.
            Board board = emptyBoard();
            // On a 30 by 30 board the last row is 29, so (15,25) is near the bottom edge; the
            // expected step to (14,24) goes up and to the left.
            MasterSquirrelBot master = new MasterSquirrelBot(new XY(15, 25), factory(bot));
            step(board, master);
            assertEquals(new XY(14, 24), master.locate(), bot);
        }
    }

    /**
     * Only the size is set on the empty config.
     */
    private static Board emptyBoard() {
        BoardConfig config = BoardConfig.emptyConfig();
        config.setSize(new XY(30, 30));
        return new Board(config);
    }

    private static BotControllerFactory factory(String bot) throws Exception {
        // Every listed factory needs a public constructor without arguments.
        return (BotControllerFactory) Class.forName(bot).getConstructor().newInstance();
    }

    /** Puts a master of the bot at (15, 15) beside the others and plays its turn. */
    private static MasterSquirrelBot step(Board board, String bot, GameCharacter... others)
            throws Exception {
        // (15,15) is near the middle of the 30 by 30 board.
        MasterSquirrelBot master = new MasterSquirrelBot(new XY(15, 15), factory(bot));
        step(board, master, others);
        return master;
    }

    /** Plays one turn of the character, with the others on the board, as the BoardUpdater does. */
    private static void step(Board board, GameCharacter character, GameCharacter... others) {
        board.add(character);
        for (GameCharacter other : others) {
            board.add(other);
        }
        // Flattened after every add, so the view holds the other characters too.
        FlattenedBoard flat = board.flatten();
        // Only this character's action is applied; the others stay where they were put.
        character.nextTurn(new Turn(flat)).apply(flat);
    }

    @AfterAll
    static void removeDroppedBot() throws Exception {
        // Reverse order visits the deepest paths first, so each folder is already empty when it is
        // deleted.
        try (Stream<Path> files = Files.walk(Paths.get(Launcher.BOT_PATH, "dropBot"))) {
            files.sorted(Comparator.reverseOrder()).forEach(file -> file.toFile().delete());
        }
    }

    /** A player's own bot: a package folder under data/bots with BotControllerFactoryImpl.class. */
    static void dropBot() throws Exception {
        // Relative to the working directory.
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
        // Compiles with the test class path so the bot interfaces and XY resolve, and writes
        // dropBot/BotControllerFactoryImpl.class under Launcher.BOT_PATH; the null arguments use
        // the standard streams.
        int status = ToolProvider.getSystemJavaCompiler().run(null, null, null, "-cp",
            System.getProperty("java.class.path"), "-d", Launcher.BOT_PATH, source.toString());
        // A status of 0 means the compile succeeded.
        assertEquals(0, status);
    }
}
