/*
 * Builds the master and mini squirrel controllers. Each call to nextStep ends in one spawn,
 * implosion or move, chosen from a grid of visible cells read through a ControllerContext and
 * BotUtil helpers. The master spawns a mini toward a nearby bad entity, backs away from adjacent
 * foreign squirrels, and otherwise follows food or a kept escape direction. All controllers from
 * one factory instance share the miniIsAlive flag, so the order in which master and mini steps run
 * decides when the master may spawn.
 */
package de.melreza.games.fatsquirrel.core.bot.bots;

import de.melreza.games.fatsquirrel.core.bot.BotController;
import de.melreza.games.fatsquirrel.core.bot.BotControllerFactory;
import de.melreza.games.fatsquirrel.core.bot.ControllerContext;
import de.melreza.games.fatsquirrel.core.entities.EntityType;
import de.melreza.games.fatsquirrel.core.entities.MasterSquirrelBot;
import de.melreza.games.fatsquirrel.core.entities.MiniSquirrelBot;
import de.melreza.games.fatsquirrel.utilities.XY;

public class EvneTra implements BotControllerFactory {
	/**
	 * Shared by every controller this factory creates. Each mini step and each spawn set it. Only
	 * a master step that reaches its final move clears it. The master spawns only while it is
	 * false.
	 */
	private boolean miniIsAlive;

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
			// Grid positions from the BotUtil helpers are compared against this point, for example
			// the bot sits at (5,5) when maxView is 5.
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
			// The escape direction is fed back on every step, so it carries over between steps and
			// serves whenever no food direction is found.
			currentEscape = BotUtil.findNextEscape(view, currentEscape, maxView);
			entities = BotUtil.recordEntities(maxView, view);
			XY closestBad = BotUtil.closestBad(entities, view);

			// Spawning needs three things: no mini step since the last full master move, a bad
			// entity within two cells (distance below 3), and free sight to it.
			if (!miniIsAlive && closestBad != null && (BotUtil.pathDistanceFrom(centerPoint, closestBad) < 3) && BotUtil.hasFreeSight(entities, closestBad, centerPoint)) {
				XY direction = BotUtil.getCloseDirection(centerPoint, entities, BotUtil.getDirection(centerPoint, closestBad));
				if (direction != null && BotUtil.canSpawnChildBot(direction, 100, view)) {
					view.spawnMiniBot(direction, 100);
					// Returning makes the spawn this step's action and leaves the flag set, which
					// blocks further spawns until a master step reaches its final move.
					miniIsAlive = true;
					return;
				}
			}

			XY badMaster = BotUtil.closestRelative(entities, false, EntityType.MASTER_SQUIRREL, view);
			XY badMini = BotUtil.closestRelative(entities, false, EntityType.MINI_SQUIRREL, view);
			XY badSquirrel = BotUtil.getClosest(centerPoint, badMaster, badMini);

			// A foreign master or mini on a neighbouring cell makes the master step away, because
			// getDirection(badSquirrel, centerPoint) points from it toward the bot.
			if (badSquirrel != null && BotUtil.pathDistanceFrom(centerPoint, badSquirrel) < 2) {
				moveDir = BotUtil.getCloseDirection(centerPoint, entities, BotUtil.getDirection(badSquirrel, centerPoint));
				// With no free neighbour at all the master stays.
				view.move(moveDir == null ? XY.ZERO_ZERO : BotUtil.checkForBetterMove(moveDir, view));
				return;
			}

			moveDir = BotUtil.getSmartDir(entities, EntityType.GOOD_BEAST, EntityType.GOOD_PLANT);
			moveDir = BotUtil.checkForBetterMove(moveDir, view);

			// With no food direction, or with every direction blocked, the bot falls back to the
			// escape direction, rerouted if its target cell is bad.
			if(moveDir.equals(XY.ZERO_ZERO)) {
				XY betterEscape = BotUtil.checkForBetterMove(currentEscape, view);

				if(betterEscape != currentEscape) {
					currentEscape = betterEscape;
				}
				moveDir = currentEscape;
			}

			view.move(moveDir);
			// Only this path clears the flag, since the spawn and flee branches return before
			// reaching it.
			miniIsAlive = false;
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
			miniIsAlive = true;
			entities = BotUtil.recordEntities(maxView, view);
			XY closestBad = BotUtil.closestBad(entities, view);

			if (closestBad != null && BotUtil.pathDistanceFrom(centerPoint, closestBad) < 3) {
				view.implode(BotUtil.getBestImplRadius(entities, view));
				return;
			}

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
