package de.melreza.games.fatsquirrel.core.actions;

import de.melreza.games.fatsquirrel.core.ActionContext;
import de.melreza.games.fatsquirrel.core.entities.Entity;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Base for one-shot game actions. Subclasses supply performFor, which apply runs only while
 * isApplicable holds.
 */
public abstract class Action {

  /** The Constant LOGGER. */
  private static final Logger LOGGER = Logger.getLogger(Action.class.getName());

  private Entity applier;

  protected Action(Entity applier) {
    this.applier = applier;
  }

  /**
   * If the applier is no longer alive, nothing happens and nothing is logged.
   */
  public void apply(ActionContext withContext) {
    if (isApplicable()) {
      if (LOGGER.isLoggable(Level.INFO)) {
        LOGGER.info("Apply " + this.getClass().getSimpleName());
      }
      performFor(applier, withContext);
    }
  }

  /**
   * By default an action is applicable only while its applier is alive; subclasses may narrow
   * this.
   */
  protected boolean isApplicable() {
    return applier.isAlive();
  }

  protected abstract void performFor(Entity applier, ActionContext withContext);
}
