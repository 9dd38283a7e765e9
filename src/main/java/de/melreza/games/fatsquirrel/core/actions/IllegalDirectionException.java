package de.melreza.games.fatsquirrel.core.actions;

/**
 * Unchecked because it extends IllegalArgumentException; callers need not declare it.
 */
public class IllegalDirectionException extends IllegalArgumentException {

  private static final long serialVersionUID = 5368939699342744468L;

  public IllegalDirectionException(String message) {
    super(message);
  }
}
