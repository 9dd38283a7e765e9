package de.melreza.games.fatsquirrel.core;

/**
 * Implemented by entities that can be removed from the game.
 */
public interface Mortal {

  /**
   * Kills this entity.
   */
  void die();
}
