/*
 * Implements the game's UI contract without drawing anything itself: each rendering call wraps its
 * arguments in the matching event and fires it on the shared game event bus, so whatever listens
 * there does the actual display.
 */
package de.melreza.games.fatsquirrel.fx;

import de.melreza.games.fatsquirrel.core.RenderContext;
import de.melreza.games.fatsquirrel.core.UI;
import de.melreza.games.fatsquirrel.core.board.Board;
import de.melreza.games.fatsquirrel.core.scores.Ranking;
import de.melreza.games.fatsquirrel.eventbus.FinalResultData;
import de.melreza.games.fatsquirrel.eventbus.FinalResultEvent;
import de.melreza.games.fatsquirrel.eventbus.GameEventBus;
import de.melreza.games.fatsquirrel.eventbus.InitializeRenderingEvent;
import de.melreza.games.fatsquirrel.eventbus.RenderEvent;

/**
 * Graphical user interface.
 * Forwards all rendering requests as events to the game event bus.
 */

public class FXUI implements UI {

    /**
     * Fetched once from the bus singleton and shared by every FXUI instance.
     */
    private static final GameEventBus EVENT_BUS = GameEventBus.getInstance();

    @Override
    public String getCommand() {
        // Always an empty string, so this UI never supplies a typed command.
        return "";
    }

    @Override
    public void render(RenderContext context) {
        EVENT_BUS.fireEvent(new RenderEvent(context));
    }

    @Override
    public void initializeRendering(Ranking rankingData, Board boardData, int turnsPerSecond) {
        EVENT_BUS.fireEvent(new InitializeRenderingEvent(rankingData, boardData, turnsPerSecond));
    }

    @Override
    public void renderFinalResult(FinalResultData resultData) {
        EVENT_BUS.fireEvent(new FinalResultEvent(resultData));
    }

}
