package de.melreza.games.fatsquirrel.core;

/**
 * The Interface Playable.
 */
public interface Playable {

  /**
   * starts the game.
   */
  void start();

  /**
   * starts the game in the selected mode.
   *
   * @param paused the paused
   */
  void start(boolean paused);

  /**
   * stops the game.
   */
  void stop();

  /**
   * Pause or resume.
   */
  void pauseOrResume();

  /**
   * Checks if is paused.
   *
   * @return true, if is paused
   */
  boolean isPaused();
}
