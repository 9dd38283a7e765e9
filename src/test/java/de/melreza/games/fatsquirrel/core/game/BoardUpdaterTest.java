/*
 * Drives BoardUpdater through State rounds and direct update calls on small empty boards with
 * hand-placed squirrels and beasts. The timeout test depends on the shared STEPS counter of
 * SlowBot and on wall-clock timing, so the order of rounds and the sleep between them matter. The
 * mini test listens on GameEventBus for KILL events.
 */
package de.melreza.games.fatsquirrel.core.game;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.melreza.games.fatsquirrel.core.board.Board;
import de.melreza.games.fatsquirrel.core.board.BoardConfig;
import de.melreza.games.fatsquirrel.core.bot.bots.EasyBotControllerFactory;
import de.melreza.games.fatsquirrel.core.entities.GoodBeast;
import de.melreza.games.fatsquirrel.core.entities.MasterSquirrelBot;
import de.melreza.games.fatsquirrel.core.entities.MiniSquirrelBot;
import de.melreza.games.fatsquirrel.core.scores.Ranking;
import de.melreza.games.fatsquirrel.core.scores.Score;
import de.melreza.games.fatsquirrel.eventbus.GameEvent;
import de.melreza.games.fatsquirrel.eventbus.GameEventBus;
import de.melreza.games.fatsquirrel.utilities.LoggingHandler;
import de.melreza.games.fatsquirrel.utilities.XY;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Supplier;

import org.junit.jupiter.api.Test;

/**
 * One board step: the players' turn window, its penalty, the NPCs and the ranking after the step.
 */
class BoardUpdaterTest {

    @Test
    void aTurnPastTheWindowCostsEnergyAndSitsOutUntilItEnds() throws Exception {
        BoardConfig config = BoardConfig.emptyConfig();
        // An empty config keeps the board down to the three entities added below.
        config.setSize(new XY(30, 30));
        Board board = new Board(config);
        MasterSquirrelBot slow = new MasterSquirrelBot(1, new XY(5, 5), new SlowBot());
        MasterSquirrelBot fast = new MasterSquirrelBot(2, new XY(20, 20),
            new EasyBotControllerFactory());
        // The beast starts four cells below the slow master, so fleeing means moving down.
        GoodBeast beast = new GoodBeast(new XY(5, 9));
        board.add(slow);
        board.add(fast);
        board.add(beast);
        XY slowStart = slow.locate();
        XY fastStart = fast.locate();

        // A 100 ms window against the 300 ms think time of SlowBot makes the slow master overrun
        // it.
        BoardUpdater updater = new BoardUpdater(board, Duration.ofMillis(100));
        State state = new State(board, new Ranking(board.getPlayers()), updater);
        state.nextRoundOfPlay();

        assertEquals(1000 + BoardUpdater.TIMEOUT_PENALTY, slow.getEnergy());
        // STEPS is static, so this expects no earlier SlowBot turn in the same run.
        assertEquals(1, SlowBot.STEPS.get());
        Score slowScore = state.getRanking().getScores().stream().filter(s -> s.getId() == 1)
            .findFirst().get();
        // The points and the rank 2 behind the fast bot are read from the ranking that State holds
        // after the step.
        assertEquals(900, slowScore.getPoints(), "ranked after the step");
        assertEquals(2, slowScore.getRanking());
        // Durations are keyed by player id; id 2 must have a measured time.
        assertTrue(updater.getDurations().get(2).toNanos() > 0, "the fast turn was timed");

        state.nextRoundOfPlay();
        assertTrue(!fast.locate().equals(fastStart) || fast.getEnergy() != 1000,
            "the fast bot's actions apply");
        // Moving from (5,9) to (5,10) takes the beast one step further from the master at (5,5).
        assertEquals(new XY(5, 10), beast.locate(), "a good beast flees the squirrel");
        // Waiting 400 ms lets the first slow turn, which sleeps 300 ms, finish before the third
        // round.
        Thread.sleep(400);
        state.nextRoundOfPlay();
        assertEquals(1, SlowBot.STEPS.get(), "sits out while its old turn runs, and one step more");
        // The move to the right, issued after the window closed, must not have shifted the slow
        // master.
        assertEquals(slowStart, slow.locate(), "the late move is dropped");
        state.nextRoundOfPlay();
        assertEquals(1, SlowBot.STEPS.get(), "a master rests a turn after it acted");
        state.nextRoundOfPlay();
        // The fifth round starts a new slow turn.
        assertEquals(2, SlowBot.STEPS.get());
        // The new turn overruns as well and takes the penalty a second time.
        assertEquals(900 + BoardUpdater.TIMEOUT_PENALTY, slow.getEnergy());
    }

    /**
     * Two suppliers with different results let the proxy test tell their targets apart.
     */
    public static class First implements Supplier<String> {
        public String get() {
            return "first";
        }
    }

    public static class Second implements Supplier<String> {
        public String get() {
            return "second";
        }
    }

    /** The updater hands the actions their board through such a logging proxy. */
    @SuppressWarnings("unchecked")
    private static Supplier<String> logged(Supplier<String> target) {
        // Every call on the proxy passes through the LoggingHandler that wraps the given target.
        return (Supplier<String>) Proxy.newProxyInstance(BoardUpdater.class.getClassLoader(),
            new Class[] {Supplier.class}, new LoggingHandler(target));
    }

    @Test
    void aLoggingProxyCallsItsOwnTarget() {
        // Two proxies from the same helper must each reach their own target rather than share one.
        assertEquals("first", logged(new First()).get());
        assertEquals("second", logged(new Second()).get());
    }

    @Test
    void aMiniOutOfEnergyLeavesTheBoardAtTheNextStep() {
        BoardConfig config = BoardConfig.emptyConfig();
        // A 20 by 20 empty board holds just the master and its mini.
        config.setSize(new XY(20, 20));
        Board board = new Board(config);
        MasterSquirrelBot master = new MasterSquirrelBot(new XY(3, 3), new EasyBotControllerFactory());
        // The mini is built with 1 as its second argument, and a single update leaves it no longer
        // alive.
        MiniSquirrelBot mini = new MiniSquirrelBot(new XY(10, 10), 1, master,
            new EasyBotControllerFactory());
        board.add(master);
        board.add(mini);
        // The handler is never removed, so it keeps collecting for the rest of the run; a
        // thread-safe list takes the ids of KILL events.
        List<Integer> killed = new CopyOnWriteArrayList<>();
        GameEventBus.getInstance().addEventHandler(GameEvent.KILL, event -> killed.add(event.getId()));

        BoardUpdater updater = new BoardUpdater(board, Duration.ofMillis(20));
        updater.update();
        // After one update the mini is dead but still on the board; its removal waits for the next
        // step.
        assertFalse(mini.isAlive(), "one energy a turn");
        assertTrue(board.contains(mini));
        updater.update();
        assertFalse(board.contains(mini));
        // Exactly one KILL event, carrying the id of the mini, must have been fired.
        assertEquals(List.of(mini.getId()), killed);
    }
}
