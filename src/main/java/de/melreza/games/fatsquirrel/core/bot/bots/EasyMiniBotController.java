package de.melreza.games.fatsquirrel.core.bot.bots;

import de.melreza.games.fatsquirrel.core.bot.BotController;
import de.melreza.games.fatsquirrel.core.bot.ControllerContext;
import de.melreza.games.fatsquirrel.core.entities.EntityType;
import de.melreza.games.fatsquirrel.core.entities.MiniSquirrelBot;
import de.melreza.games.fatsquirrel.utilities.XY;

/**
 * Mini bot controller. Each step it implodes next to an enemy, heads for its master once above 200
 * energy, and otherwise chases a goodie or wanders randomly.
 */
public class EasyMiniBotController implements BotController {
	@Override
	public void nextStep(ControllerContext context) {
		XY nearestEnemy = getNearestEnemy(context);

		// (0,0) is the "nothing found" result, so an enemy standing on that cell never triggers
		// the implosion.
		if (nearestEnemy.isCloseTo(context.locate(), 2D)
				&& !nearestEnemy.equals(XY.ZERO_ZERO)) {
			// enemy is close enough: implode with a fixed radius
			context.implode(3);

		} else if (context.getEnergy() > 200){
			// Above 200 energy the bot stops foraging and only returns to its master.
			context.move(context.directionOfMaster());
		} else {

			XY nearestGoodie = getNearestGoodie(context);
			// random direction if there's no goodie nearby
			XY direction = XY.ZERO_ZERO;
			// Same (0,0) sentinel as for enemies: a goodie at (0,0) counts as none and gives a
			// random move.
			if (nearestGoodie.equals(XY.ZERO_ZERO)) {
				direction = XY.randomDirection();
			} else {
				direction = nearestGoodie.minus(context.locate()).toDirection(); //TODO dont get stuck on walls

			}
			context.move(direction);
		}
	}

	/**
	 * Method to get an enemy around this bot within its sight (the last one found while scanning), or
	 * (0,0), if none are nearby.
	 * 
	 * @param ctrlContext The controller context from which the information about the surroundings is
	 *          received, needs this bot's position.
	 * @return The position of an enemy in the bot's sight.
	 */
	private XY getNearestEnemy(ControllerContext ctrlContext) {
		int maxSightX = MiniSquirrelBot.MAXIMUM_SIGHT.x;
		int maxSightY = MiniSquirrelBot.MAXIMUM_SIGHT.y;

		XY nearestEnemy = XY.ZERO_ZERO;
		XY position = ctrlContext.locate();
		XY offset, currentPosition;
		EntityType currentEntityType;

		for (int y = -maxSightY; y <= maxSightY; y++) {
			for (int x = -maxSightX; x <= maxSightX; x++) {
				offset = new XY(x, y);
				currentPosition = position.plus(offset);

				// The scan uses a fixed 20x20 board. Cells outside 0..19 on either axis are
				// skipped before they are queried.
				if (currentPosition.x < 0 || currentPosition.y < 0 || currentPosition.x >= 20 || currentPosition.y >= 20) {
					continue;
				}

				currentEntityType = ctrlContext.getEntityAt(currentPosition);

				// Only foreign masters count as enemies. The bot's own master is excluded through
				// isMine.
				if (currentEntityType == EntityType.BAD_BEAST
						|| ((currentEntityType == EntityType.MASTER_SQUIRREL)
						&& !ctrlContext.isMine(currentPosition))) {
					// Later matches overwrite earlier ones, so the result is the last hit in row
					// order (y, then x), not the closest.
					nearestEnemy = currentPosition;
				}
			}
		}

		return nearestEnemy;
	}

	/**
	 * Method to get a nutritional resource around this bot within its sight (the last one found while
	 * scanning), or (0,0), if none are nearby.
	 * 
	 * @param ctrlContext The controller context from which the information about the surroundings is
	 *          received, needs this bot's position.
	 * @return The position of a goodie in the bot's sight.
	 */
	private XY getNearestGoodie(ControllerContext ctrlContext) {
		int maxSightX = MiniSquirrelBot.MAXIMUM_SIGHT.x;
		int maxSightY = MiniSquirrelBot.MAXIMUM_SIGHT.y;

		XY nearestGoodie = XY.ZERO_ZERO;
		XY position = ctrlContext.locate();
		XY offset, currentPosition;
		EntityType currentEntityType;

		for (int y = -maxSightY; y <= maxSightY; y++) {
			for (int x = -maxSightX; x <= maxSightX; x++) {
				offset = new XY(x, y);
				currentPosition = position.plus(offset);

				if (currentPosition.x < 0 || currentPosition.y < 0 || currentPosition.x >= 20 || currentPosition.y >= 20) {
					continue;
				}

				currentEntityType = ctrlContext.getEntityAt(currentPosition);

				if (currentEntityType == EntityType.GOOD_BEAST
						|| currentEntityType == EntityType.GOOD_PLANT) {
					nearestGoodie = currentPosition;
				}
			}
		}

		return nearestGoodie;
	}
}
