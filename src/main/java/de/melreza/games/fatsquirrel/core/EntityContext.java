package de.melreza.games.fatsquirrel.core;

import de.melreza.games.fatsquirrel.core.entities.Entity;
import de.melreza.games.fatsquirrel.core.entities.EntityType;
import de.melreza.games.fatsquirrel.utilities.XY;

/**
 * Read-only view of the board given to entities so they can decide their next move.
 */
public interface EntityContext {

  /**
   * Gets the entity type at a specific position.
   *
   * @param position the position
   * @return the entity type at
   */
  EntityType getEntityTypeAt(XY position);

  /**
   * Gets the entity at a specific position.
   *
   * @param position the position
   * @return the entity at
   */
  Entity getEntityAt(XY position);

  /**
   * Gets the direction of the nearest player starting from a specific position.
   *
   * @param position the position
   * @return the direction of the nearest player
   */
  XY directionOfNearestPlayer(XY position);



  /**
   * Gets the board size.
   *
   * @return the board size
   */
  XY getBoardSize();

  /**
   * Gets the remaining steps.
   *
   * @return the remaining steps
   */
  int getRemainingSteps();
}
