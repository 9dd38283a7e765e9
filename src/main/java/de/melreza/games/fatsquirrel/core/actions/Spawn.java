/*
 * Creates a mini squirrel bot next to a master squirrel bot and pays its starting energy from the
 * parent. The SPAWN event is fired before any collision with an occupant of the start cell is
 * resolved, and the new bot joins the context only if that cell is empty or the collision
 * succeeds.
 */
package de.melreza.games.fatsquirrel.core.actions;

import de.melreza.games.fatsquirrel.core.ActionContext;
import de.melreza.games.fatsquirrel.core.bot.BotControllerFactory;
import de.melreza.games.fatsquirrel.core.entities.Entity;
import de.melreza.games.fatsquirrel.core.entities.MasterSquirrel;
import de.melreza.games.fatsquirrel.core.entities.MasterSquirrelBot;
import de.melreza.games.fatsquirrel.core.entities.MiniSquirrel;
import de.melreza.games.fatsquirrel.core.entities.MiniSquirrelBot;
import de.melreza.games.fatsquirrel.eventbus.GameEvent;
import de.melreza.games.fatsquirrel.eventbus.GameEventBus;
import de.melreza.games.fatsquirrel.eventbus.SpawnData;
import de.melreza.games.fatsquirrel.utilities.XY;

import java.util.logging.Level;
import java.util.logging.Logger;

public class Spawn extends Action 
{
	private static final Logger LOGGER = Logger.getLogger(Spawn.class.getName());

	private XY direction;
	private int energy;
	private BotControllerFactory factory;

	protected Spawn(MasterSquirrelBot applier, XY direction, int energy) {
		super(applier);
		this.direction = direction;
		this.energy = energy;
		// The controller factory is taken from the parent when the action is built and later
		// handed to the new mini bot.
		factory = applier.getControllerFactory();
	}

	@Override
	protected void performFor(Entity applier, ActionContext withContext) {
		XY startPosition = applier.locate().plus(direction);
		MasterSquirrelBot parent = (MasterSquirrelBot) applier;

		Entity obstacle = withContext.getEntityAt(startPosition);
		// Throws before any energy is spent if the start cell holds a mini squirrel of this same
		// parent.
		validate(obstacle, parent);

		// Example: a parent at 1000 spending 200 drops to 800 and the mini starts with 200; the
		// deduction stands even if the spawn later fails.
		parent.updateEnergy(-energy);
		MiniSquirrelBot miniSquirrel = new MiniSquirrelBot(startPosition, energy, parent, factory);
		
		SpawnData data = new SpawnData(startPosition, applier);
		GameEvent event = new GameEvent(GameEvent.SPAWN, miniSquirrel.getId(), data);
		GameEventBus.getInstance().fireEvent(event);

		if (obstacle != Entity.NONE) {
			Collision collision = new Collision(miniSquirrel, obstacle, startPosition);
			// An IllegalStateException from the collision becomes a KILL event for the new bot and
			// a log entry instead of propagating.
			try {
				collision.apply(withContext);
			} catch (IllegalStateException e) {
				GameEvent kill = new GameEvent(GameEvent.KILL, miniSquirrel.getId(), null);
				GameEventBus.getInstance().fireEvent(kill);
				LOGGER.log(Level.INFO, "entity wass killed during spawn", e);
			}
			if (!collision.isSuccessful()) {
				return;
			}
		}
		withContext.spawn(miniSquirrel);
	}

	private void validate(Entity obstacle, MasterSquirrel parent) {
		if (obstacle instanceof MiniSquirrel) {
			MiniSquirrel mini = (MiniSquirrel) obstacle;
			if (mini.isChildOf(parent))
				throw new IllegalArgumentException("Destination of spawn is occupied by related entity of applier!");
		}
	}
}
