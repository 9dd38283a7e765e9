/*
 * Builds the master and mini squirrel controllers. Each call to nextStep ends in one spawn,
 * implosion or move, chosen from a grid of visible cells read through a ControllerContext and
 * BotUtil helpers. The master spawns a mini toward a nearby bad entity whenever the spawn passes
 * its checks, steps away from adjacent foreign squirrels, and otherwise follows getSmartDir or an
 * escape direction. The mini implodes near bad entities and otherwise forages. The controllers
 * keep no shared state, so nothing limits how often the master spawns.
 */
package de.melreza.games.fatsquirrel.core.bot.bots;

import de.melreza.games.fatsquirrel.core.bot.BotController;
import de.melreza.games.fatsquirrel.core.bot.BotControllerFactory;
import de.melreza.games.fatsquirrel.core.bot.ControllerContext;
import de.melreza.games.fatsquirrel.core.entities.EntityType;
import de.melreza.games.fatsquirrel.core.entities.MasterSquirrelBot;
import de.melreza.games.fatsquirrel.core.entities.MiniSquirrelBot;
import de.melreza.games.fatsquirrel.utilities.XY;

public class JallaNex implements BotControllerFactory {
	@Override
	public BotController createMasterBotController() {
		return new MasterBotControllerImpl();
	}

	@Override
	public BotController createMiniBotController() {
		return new MiniBotControllerImpl();
	}

	private abstract class BotControllerImpl implements BotController {
		protected EntityType[][] entities;
		protected XY moveDir;
		protected final int maxView;
		protected final XY centerPoint;

		private BotControllerImpl(int maxView) {
			this.maxView = maxView;
			this.centerPoint = new XY(maxView, maxView);
		}
	}

	private class MasterBotControllerImpl extends BotControllerImpl {
		XY currentEscape = BotUtil.getRandomDirection();
		public MasterBotControllerImpl() {
			super(MasterSquirrelBot.MAXIMUM_SIGHT.x);
		}

		@Override
		public void nextStep(ControllerContext view) {
			currentEscape = BotUtil.findNextEscape(view, currentEscape, maxView);
			entities = BotUtil.recordEntities(maxView, view);
			XY closestBad = BotUtil.closestBad(entities, view);

			// A bad entity must be within two cells and in free sight. getCloseDirection must also
			// give a usable direction near the one toward it, or nothing is spawned.
			if (closestBad != null && (BotUtil.pathDistanceFrom(centerPoint, closestBad) < 3) && BotUtil.hasFreeSight(entities, closestBad, centerPoint)) {
				XY direction = BotUtil.getCloseDirection(centerPoint, entities, BotUtil.getDirection(centerPoint, closestBad));
				if (direction != null) {
					int energy = 100;
					// The stake is 100 unless the target cell holds a master squirrel and own
					// energy is below 1,000,000. In that case the stake is half the energy, for
					// example 900 gives 450 and 150 gives 75.
					if (entities[closestBad.y][closestBad.x] == EntityType.MASTER_SQUIRREL && view.getEnergy() < 1000000) {
						energy = view.getEnergy() / 2;
					}

					// If canSpawnChildBot refuses the stake or direction, the step falls through
					// to the movement rules instead of idling.
					if(BotUtil.canSpawnChildBot(direction, energy, view)) {
						view.spawnMiniBot(direction, energy);
						return;
					}
				}
			}

			XY badMaster = BotUtil.closestRelative(entities, false, EntityType.MASTER_SQUIRREL, view);
			XY badMini = BotUtil.closestRelative(entities, false, EntityType.MINI_SQUIRREL, view);
			XY badSquirrel = BotUtil.getClosest(centerPoint, badMaster, badMini);

			// A foreign master or mini on a neighbouring cell makes the bot step away, because
			// getDirection(badSquirrel, centerPoint) points from it toward the bot.
			if (badSquirrel != null && BotUtil.pathDistanceFrom(centerPoint, badSquirrel) < 2) {
				moveDir = BotUtil.getCloseDirection(centerPoint, entities, BotUtil.getDirection(badSquirrel, centerPoint));
				view.move(BotUtil.checkForBetterMove(moveDir, view));
				return;
			}

			// MASTER_SQUIRREL is added to the food types here, and the result is not passed
			// through checkForBetterMove before the zero check.
			moveDir = BotUtil.getSmartDir(entities, EntityType.GOOD_BEAST,
					EntityType.GOOD_PLANT, EntityType.MASTER_SQUIRREL);

			// A zero result means no direction was found, so the bot follows the stored escape
			// direction, rerouted when its target cell is bad.
			if(moveDir.equals(XY.ZERO_ZERO)) {
				XY betterEscape = BotUtil.checkForBetterMove(currentEscape, view);

				if(betterEscape != currentEscape) {
					currentEscape = betterEscape;
				}
				moveDir = currentEscape;
			}

			view.move(moveDir);
		}
	}

	private class MiniBotControllerImpl extends BotControllerImpl {
		XY currentEscape = BotUtil.getRandomDirection();
		public MiniBotControllerImpl() {
			super(MiniSquirrelBot.MAXIMUM_SIGHT.x);
		}

		@Override
		public void nextStep(ControllerContext view) {
			currentEscape = BotUtil.findNextEscape(view, currentEscape, maxView);
			entities = BotUtil.recordEntities(maxView, view);
			XY closestBad = BotUtil.closestBad(entities, view);

			// A bad entity within two cells triggers an implosion, and the step ends there.
			// getBestImplRadius picks the radius from the grid.
			if (closestBad != null && BotUtil.pathDistanceFrom(centerPoint, closestBad) < 3) {
				view.implode(BotUtil.getBestImplRadius(entities, view));
				return;
			}

			// BAD_BEAST is added to the target types, and checkForBetterMove reroutes the result
			// away from bad cells and walls.
			moveDir = BotUtil.checkForBetterMove(BotUtil.getSmartDir(entities, EntityType.GOOD_BEAST,
					EntityType.GOOD_PLANT, EntityType.BAD_BEAST), view);

			if(moveDir.equals(XY.ZERO_ZERO)) {
				XY betterEscape = BotUtil.checkForBetterMove(currentEscape, view);

				if(betterEscape != currentEscape) {
					currentEscape = betterEscape;
				}
				moveDir = currentEscape;
			}

			view.move(moveDir);
		}
	}
}
