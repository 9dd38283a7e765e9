/*
 * The view of a board snapshot that is handed to nextTurn. Queries go straight to the wrapped
 * EntityContext, and the Turn also holds the action that the character sets. BoardUpdater creates
 * a new Turn for each character in each step, so nextAction starts as null and is never shared
 * between characters.
 */
package de.melreza.games.fatsquirrel.core.game;

import de.melreza.games.fatsquirrel.core.EntityContext;
import de.melreza.games.fatsquirrel.core.TurnContext;
import de.melreza.games.fatsquirrel.core.actions.Action;
import de.melreza.games.fatsquirrel.core.entities.Entity;
import de.melreza.games.fatsquirrel.core.entities.EntityType;
import de.melreza.games.fatsquirrel.utilities.XY;

public class Turn implements TurnContext {
	private Action nextAction;
	private EntityContext context;

	public Turn(EntityContext context) {
		this.context = context;
		this.nextAction = null;
	}

	@Override
	public EntityType getEntityTypeAt(XY position) {
		return context.getEntityTypeAt(position);
	}

	@Override
	public Entity getEntityAt(XY position) {
		return context.getEntityAt(position);
	}

	@Override
	public XY directionOfNearestPlayer(XY startingPosition) {
		return context.directionOfNearestPlayer(startingPosition);
	}

	@Override
	public XY getBoardSize() {
		return context.getBoardSize();
	}

	@Override
	public int getRemainingSteps() {
		return context.getRemainingSteps();
	}

	@Override
	public void setNextAction(Action action) {
		// A later call overwrites an earlier one, so only the last action set is kept.
		this.nextAction = action;
	}

	@Override
	public Action getNextAction() {
		return nextAction;
	}
}
