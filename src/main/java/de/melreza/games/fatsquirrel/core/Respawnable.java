package de.melreza.games.fatsquirrel.core;

import de.melreza.games.fatsquirrel.core.entities.Entity;
import de.melreza.games.fatsquirrel.utilities.XY;

/**
 * 
 * Interface for entities that can respawn after they were killed
 *
 */
public interface Respawnable {

  /**
   * Respawns the entity.
   * 
   * @param location the location
   * @return the respawned entity
   */
  Entity respawn(XY location);

  /**
   * Specifies the entities location
   *
   * @return the location
   */
  XY locate();
}
