/*
 * Supplies a master controller that counts each call in STEPS, blocks 300 ms and then moves right,
 * and a mini controller that does nothing, for tests of the turn window.
 */
package de.melreza.games.fatsquirrel.core.game;

import de.melreza.games.fatsquirrel.core.bot.BotController;
import de.melreza.games.fatsquirrel.core.bot.BotControllerFactory;
import de.melreza.games.fatsquirrel.utilities.XY;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * A bot whose master thinks for 300 ms a step, far past a short turn window.
 */
public class SlowBot implements BotControllerFactory {

    /**
     * Static, so every SlowBot and every test in the run share one count of started master turns.
     */
    static final AtomicInteger STEPS = new AtomicInteger();

    @Override
    public BotController createMasterBotController() {
        return context -> {
            STEPS.incrementAndGet();
            try {
                Thread.sleep(300);
            } catch (InterruptedException e) {
                // Restores the interrupt flag; the move is still issued after an interrupted
                // sleep.
                Thread.currentThread().interrupt();
            }
            context.move(XY.RIGHT);
        };
    }

    @Override
    public BotController createMiniBotController() {
        return context -> context.doNothing();
    }
}
