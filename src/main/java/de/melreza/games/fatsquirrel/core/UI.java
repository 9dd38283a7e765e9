package de.melreza.games.fatsquirrel.core;

import de.melreza.games.fatsquirrel.core.board.Board;
import de.melreza.games.fatsquirrel.core.scores.Ranking;
import de.melreza.games.fatsquirrel.eventbus.FinalResultData;

/**
 * Output and input for one frontend. A frontend may leave initializeRendering or renderFinalResult
 * empty, as the console one does.
 */
public interface UI {

  /**
   * Initialize.
   *
   * @param rankingData the ranking data
   * @param boardData the board data
   * @param turnsPerSecond the turns per second
   */
  void initializeRendering(Ranking rankingData, Board boardData, int turnsPerSecond);

  /**
   * Render.
   *
   * @param renderContext the render context
   */
  void render(RenderContext renderContext);

  /**
   * Render final result.
   *
   * @param resultData the data
   */
  void renderFinalResult(FinalResultData resultData);

  /**
   * Gets the command.
   *
   * @return the command
   */
  String getCommand();
}
