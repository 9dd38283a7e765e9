package de.melreza.games.fatsquirrel.core;

import de.melreza.games.fatsquirrel.core.entities.EntityType;
import de.melreza.games.fatsquirrel.utilities.XY;

/**
 * The Interface RenderContext.
 */
public interface RenderContext {

  /**
   * Gets the entity type at.
   *
   * @param x the x
   * @param y the y
   * @return the entity type at
   */
  EntityType getEntityTypeAt(int x, int y);

  /**
   * Gets the board size.
   *
   * @return the board size
   */
  XY getBoardSize();

  /**
   * Gets the turn count.
   *
   * @return the turn count
   */
  int getTurnCount();

}
