/*
 * Removes an entity from play. Respawnable entities are replaced through the context, with a
 * RESPAWN event that carries the new entity, while other Mortal entities are killed and a KILL
 * event is fired.
 */
package de.melreza.games.fatsquirrel.core.actions;

import de.melreza.games.fatsquirrel.core.ActionContext;
import de.melreza.games.fatsquirrel.core.Mortal;
import de.melreza.games.fatsquirrel.core.Respawnable;
import de.melreza.games.fatsquirrel.core.entities.Entity;
import de.melreza.games.fatsquirrel.eventbus.GameEvent;
import de.melreza.games.fatsquirrel.eventbus.GameEventBus;
import de.melreza.games.fatsquirrel.eventbus.RespawnData;

public class KillOrRespawn extends Action {

	protected KillOrRespawn(Entity applier) {
		super(applier);
	}

	/**
	 * Reports itself applicable in every case.
	 */
	@Override
	protected boolean isApplicable() {
		return true;
	}

	@Override
	protected void performFor(Entity applier, ActionContext withContext) {
		// Respawnable is checked first, so an entity that is both is respawned; an entity that is
		// neither is left as it is and fires nothing.
		if (applier instanceof Respawnable) {
			Entity respawn = withContext.respawn((Respawnable) applier);
			GameEvent event = new GameEvent(GameEvent.RESPAWN, applier.getId(), new RespawnData(respawn));
			GameEventBus.getInstance().fireEvent(event);
		} else if (applier instanceof Mortal) {
			withContext.kill(applier);
			GameEvent event = new GameEvent(GameEvent.KILL, applier.getId(), null);
			GameEventBus.getInstance().fireEvent(event);
		}

	}

}
