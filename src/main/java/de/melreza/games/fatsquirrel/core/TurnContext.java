package de.melreza.games.fatsquirrel.core;

import de.melreza.games.fatsquirrel.core.actions.Action;

/**
 * Adds a slot holding the action the applier will perform on its next turn.
 */
public interface TurnContext extends EntityContext {
  /**
   * setting the given action as the next action of the applier
   * 
   * @param nextAction action that the applier shall perform
   */
  void setNextAction(Action nextAction);

  /**
   * getting the action that shall be performed in the next turn of the applier
   * 
   * @return the next action
   */
  Action getNextAction();
}
