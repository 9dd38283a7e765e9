/*
 * Builds simple master and mini squirrel controllers driven by SneakyBotUtil. The master counts
 * its steps and uses every 21st one to try spawning a mini into a random empty neighbouring cell.
 * On its other steps it moves away from the nearest bad entity, or randomly when none is seen. The
 * mini moves toward the nearest bad entity and implodes with a random radius once it is adjacent.
 * Every chosen move passes through checkForBetterMove, which replaces it when its target cell is
 * bad or a wall.
 */
package de.melreza.games.fatsquirrel.core.bot.bots;

import de.melreza.games.fatsquirrel.core.bot.BotController;
import de.melreza.games.fatsquirrel.core.bot.BotControllerFactory;
import de.melreza.games.fatsquirrel.core.bot.ControllerContext;
import de.melreza.games.fatsquirrel.core.entities.EntityType;
import de.melreza.games.fatsquirrel.core.entities.MasterSquirrelBot;
import de.melreza.games.fatsquirrel.core.entities.MiniSquirrelBot;
import de.melreza.games.fatsquirrel.utilities.XY;

import java.util.Random;

public class SneakyBot implements BotControllerFactory {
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

		/**
		 * Counts master steps from 1 and is never reset.
		 */
		private int turnCount;

		public MasterBotControllerImpl() {
			super(MasterSquirrelBot.MAXIMUM_SIGHT.x);
		}

		@Override
		public void nextStep(ControllerContext view) {
			turnCount++;

			// Turns 21, 42, 63 and so on go to spawning. The step returns even when the spawn is
			// refused, so the master does not move on those turns.
			if(turnCount % 21 == 0) {
				XY direction = SneakyBotUtil.getUnoccupiedDirection(XY.ZERO_ZERO, view);

				if(SneakyBotUtil.canSpawnChildBot(direction, 100, view)) {
					view.spawnMiniBot(direction, 100);
				}
				return;
			}

			entities = SneakyBotUtil.recordEntities(maxView, view);
			XY closestBad = SneakyBotUtil.closestBad(entities, view);

			if(closestBad == null) {
				this.moveDir = SneakyBotUtil.getRandomDirection();
			}
			else {
				// Negating the unit direction toward the threat gives a step away from it, for
				// example a threat toward (1,-1) makes the master move (-1,1).
				this.moveDir = XY.ZERO_ZERO.minus(SneakyBotUtil.getDirection(centerPoint, closestBad));
			}

			this.moveDir = SneakyBotUtil.checkForBetterMove(moveDir, view);
			view.move(moveDir);

		}
	}

	private class MiniBotControllerImpl extends BotControllerImpl {
		public MiniBotControllerImpl() {
			super(MiniSquirrelBot.MAXIMUM_SIGHT.x);
		}

		@Override
		public void nextStep(ControllerContext view) {
			entities = SneakyBotUtil.recordEntities(maxView, view);
			XY closestBad = SneakyBotUtil.closestBad(entities, view);

			// Distance 1 covers all eight neighbouring cells. nextInt(9) + 2 gives a radius from 2
			// to 10.
			if (closestBad != null && SneakyBotUtil.pathDistanceFrom(centerPoint, closestBad) == 1) {
				view.implode(new Random().nextInt(9) + 2);
				return;
			}

			if(closestBad == null) {
				this.moveDir = SneakyBotUtil.getRandomDirection();
			}
			else {
				// Unlike the master, the mini steps toward the threat until it is adjacent.
				this.moveDir = SneakyBotUtil.getDirection(centerPoint, closestBad);
			}

			this.moveDir = SneakyBotUtil.checkForBetterMove(moveDir, view);
			view.move(moveDir);
		}
	}
}
