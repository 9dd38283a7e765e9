/*
 * Drains energy from entities near a mini squirrel, scaled by closeness, credits the drained total
 * to its parent master squirrel and then removes the mini squirrel through KillOrRespawn. An
 * IMPLOSION event comes before any damage, each squirrel hit gets an ENERGY_UPDATE event, and
 * targets whose energy reaches zero go to KillOrRespawn as they are hit.
 */
package de.melreza.games.fatsquirrel.core.actions;

import static java.lang.Math.abs;
import static java.lang.Math.signum;

import de.melreza.games.fatsquirrel.core.ActionContext;
import de.melreza.games.fatsquirrel.core.entities.Entity;
import de.melreza.games.fatsquirrel.core.entities.MasterSquirrel;
import de.melreza.games.fatsquirrel.core.entities.MiniSquirrel;
import de.melreza.games.fatsquirrel.core.entities.Wall;
import de.melreza.games.fatsquirrel.eventbus.GameEvent;
import de.melreza.games.fatsquirrel.eventbus.GameEventBus;
import de.melreza.games.fatsquirrel.eventbus.ImplosionData;
import de.melreza.games.fatsquirrel.utilities.XY;

public class Implosion extends Action {
	private int impactRadius;

	protected Implosion(MiniSquirrel applier, int radius) {
		super(applier);
		this.impactRadius = radius;
	}

	@Override
	protected void performFor(Entity applier, ActionContext withContext) {
		int maxX = withContext.getBoardSize().x;
		int maxY = withContext.getBoardSize().y;
		MiniSquirrel miniSquirrel = (MiniSquirrel) applier;
		MasterSquirrel masterSquirrel = miniSquirrel.getParent();

		XY lowerRight = applier.locate().plus(new XY(impactRadius, impactRadius));
		XY upperLeft = applier.locate().minus(new XY(impactRadius, impactRadius));

		// Snapshot of the mini squirrel's energy before anything changes; every hit is scaled from
		// this one value.
		final int energy = applier.getEnergy();
		int totalEnergyLoss = 0;
		ImplosionData eventData = new ImplosionData(impactRadius, applier.locate());
		GameEvent implosion = new GameEvent(GameEvent.IMPLOSION, miniSquirrel.getId(), eventData);
		GameEventBus.getInstance().fireEvent(implosion);

		// scan the square around the applier, skipping cells outside the board
		for (int y = upperLeft.y; y <= lowerRight.y; y++) {
			for (int x = upperLeft.x; x < lowerRight.x; x++) {
				if (x < 0 || y < 0 || x >= maxX || y >= maxY) {
					continue;
				}
				Entity entity = withContext.getEntityAt(new XY(x, y));
				if (isNotAffectedByImplosion(entity, applier, masterSquirrel)) {
					continue;
				}

				double distance = entity.locate().minus(applier.locate()).length();
				if (distance < impactRadius) {
					double impactArea = (impactRadius * impactRadius) * Math.PI;
					// The loss shrinks linearly to zero at the radius edge. Example: radius 2,
					// energy 100 and distance 1 give -200 × (100 / 12.566) × 0.5 ≈ -795.8,
					// truncated to -795.
					int energyLoss = (int) (-200 * (energy / impactArea) * (1 - distance / impactRadius));

					int entityEnergy = entity.getEnergy();
					// Moves the target's energy toward zero and never past it: energy 1000 loses
					// 795, energy -1000 gains 795, and energy 300 or -300 ends at exactly zero.
					int actualEnergyLoss = (int) (abs(energyLoss) > abs(entityEnergy) ? -entityEnergy
							: energyLoss * signum(entityEnergy));
					entity.updateEnergy(actualEnergyLoss);
					if (entity instanceof MasterSquirrel || entity instanceof MiniSquirrel) {
						GameEvent event = new GameEvent(GameEvent.ENERGY_UPDATE, entity.getId(), actualEnergyLoss);
						GameEventBus.getInstance().fireEvent(event);
					}

					ifZeroEnergyKillOrRespawn(entity, withContext);
					// Absolute amounts are summed, so draining negative energy also counts as gain
					// for the master.
					totalEnergyLoss += abs(actualEnergyLoss);
				}
			}
		}

		masterSquirrel.updateEnergy(totalEnergyLoss);
		GameEvent event = new GameEvent(GameEvent.ENERGY_UPDATE, masterSquirrel.getId(), totalEnergyLoss);
		GameEventBus.getInstance().fireEvent(event);
		// The mini squirrel is removed or respawned only after every target has been processed.
		Action action = new KillOrRespawn(miniSquirrel);
		action.apply(withContext);
	}

	/**
	 * Spares empty cells, walls, the mini squirrel itself, any entity the master reports as its
	 * child, and the master.
	 */
	private boolean isNotAffectedByImplosion(Entity entity, Entity applier, MasterSquirrel masterSquirrel) {
		return entity.equals(Entity.NONE) || entity instanceof Wall || entity.equals(applier)
				|| masterSquirrel.isParentOf(entity) || entity.equals(masterSquirrel);
	}

	private void ifZeroEnergyKillOrRespawn(Entity entity, ActionContext withContext) {
		if (entity.getEnergy() == 0) {
			Action action = new KillOrRespawn(entity);
			action.apply(withContext);
		}
	}

}
