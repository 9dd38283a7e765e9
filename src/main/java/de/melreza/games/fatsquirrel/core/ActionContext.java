package de.melreza.games.fatsquirrel.core;

import de.melreza.games.fatsquirrel.core.entities.Entity;
import de.melreza.games.fatsquirrel.utilities.XY;

/**
 * Board operations that actions use to change the game state.
 */
public interface ActionContext {

  /**
   * Gets the entity at.
   *
   * @param position the position
   * @return the entity at
   */
  Entity getEntityAt(XY position);

  /**
   * Move.
   *
   * @param entity the entity
   * @param destination the destination
   */
  void move(Entity entity, XY destination);

  /**
   * Spawn.
   *
   * @param entity the entity
   */
  void spawn(Entity entity);

  /**
   * Kill.
   *
   * @param entity the entity
   */
  void kill(Entity entity);

  /**
   * Respawn.
   *
   * @param entity the entity
   * @return the entity
   */
  Entity respawn(Respawnable entity);

  /**
   * Board Size.
   *
   * @return board size
   */
  XY getBoardSize();
}
