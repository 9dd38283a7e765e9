/*
 * Moves a game character by one direction step. Any occupant of the target cell is first resolved
 * through a Collision, and only when the cell is empty or the collision succeeds does the
 * character move and a MOVE event carrying origin and destination get fired.
 */
package de.melreza.games.fatsquirrel.core.actions;

import de.melreza.games.fatsquirrel.core.ActionContext;
import de.melreza.games.fatsquirrel.core.entities.Entity;
import de.melreza.games.fatsquirrel.core.entities.GameCharacter;
import de.melreza.games.fatsquirrel.eventbus.GameEvent;
import de.melreza.games.fatsquirrel.eventbus.GameEventBus;
import de.melreza.games.fatsquirrel.eventbus.MoveData;
import de.melreza.games.fatsquirrel.utilities.XY;

public class Move extends Action {
	private final XY direction;

	protected Move(GameCharacter applier, XY direction) {
		super(applier);
		this.direction = direction;
	}

	@Override
	protected void performFor(Entity applier, ActionContext withContext) {
		XY origin = applier.locate();
		XY destination = applier.locate().plus(direction);

		Entity obstacle = withContext.getEntityAt(destination);
		if (!obstacle.equals(Entity.NONE)) {
			Collision collision = new Collision((GameCharacter) applier, obstacle, destination);
			collision.apply(withContext);
			// A failed collision leaves the character in place and fires no MOVE event.
			if (!collision.isSuccessful()) {
				return;
			}
		}

		withContext.move(applier, destination);
		GameEvent event = new GameEvent(GameEvent.MOVE, applier.getId(),
				new MoveData((GameCharacter) applier, origin, destination));
		GameEventBus.getInstance().fireEvent(event);
	}
}
