/*
 * Static helpers for bot controllers. They convert between board positions and positions relative
 * to the bot, copy the visible cells into a grid centred on the bot, find the nearest entities of
 * given kinds in that grid, and pick or check unit move directions. Grid results are array indices
 * with the bot at the centre cell, while isBad, isGood and canSpawnChildBot take board positions.
 * closestRelative bridges the two through toBoard. Distances are Chebyshev distances, counting a
 * diagonal step as one.
 */
package de.melreza.games.fatsquirrel.core.bot.bots;

import de.melreza.games.fatsquirrel.core.actions.Actions;
import de.melreza.games.fatsquirrel.core.bot.ControllerContext;
import de.melreza.games.fatsquirrel.core.entities.EntityType;
import de.melreza.games.fatsquirrel.utilities.XY;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.Random;

public class SneakyBotUtil {

	/**
	 * Converts a board position to one relative to the bot, for example board (7,4) seen from
	 * (5,5) becomes (2,-1). toBoard undoes this.
	 */
	public static XY toPlayer(XY board, ControllerContext view) {
		return board.minus(view.locate());
	}

	public static XY toBoard(XY player, ControllerContext view) {
		return player.plus(view.locate());
	}

	public static EntityType getEntityAt(XY xy, ControllerContext view) {
		return view.getEntityAt(toBoard(xy, view));
	}

	public static XY getViewLowerLeft(ControllerContext view) {
		return toPlayer(view.getViewUpperLeft(), view);
	}

	public static XY getViewUpperRight(ControllerContext view) {
		return toPlayer(view.getViewLowerRight(), view);
	}

	/**
	 * The grid is indexed [y][x] with relative (0,0) at [maxView][maxView]. For example, maxView 2
	 * gives a 5x5 grid and relative (-2,1) lands at [3][0]. Cells outside the reported view stay
	 * null.
	 */
	public static EntityType[][] recordEntities(int maxView, ControllerContext view) {
		EntityType[][] entities = new EntityType[2 * maxView + 1][2 * maxView + 1];
		XY upperLeft = toPlayer(view.getViewUpperLeft(), view);
		XY lowerRight = toPlayer(view.getViewLowerRight(), view);
		for (int y = upperLeft.y; y <= lowerRight.y; y++) {
			for (int x = upperLeft.x; x <= lowerRight.x; x++) {
				XY current = new XY(x, y);
				EntityType type = view.getEntityAt(toBoard(current, view));
				entities[y + maxView][x + maxView] = type;
			}
		}
		return entities;
	}

	public static boolean isGood(XY xy, ControllerContext view) {
		EntityType type = view.getEntityAt(xy);
		return (type == EntityType.GOOD_BEAST || type == EntityType.GOOD_PLANT);
	}

	/**
	 * Takes a board position. Foreign mini squirrels count as bad, master squirrels never do, and
	 * walls count only when wallsAsBad is set.
	 */
	public static boolean isBad(XY xy, boolean wallsAsBad, ControllerContext view) {
		EntityType type = view.getEntityAt(xy);
		return(type == EntityType.BAD_BEAST || type == EntityType.BAD_PLANT || (wallsAsBad && type == EntityType.WALL) ||
				(type == EntityType.MINI_SQUIRREL && !view.isMine(xy)));
	}

	public static void semiRandomMove(ControllerContext view) {
		view.move(checkForBetterMove(SneakyBotUtil.getRandomDirection(), view));
	}

	/**
	 * Keeps dir when its target cell is not bad, with walls included. Otherwise it tries the eight
	 * directions in random order, which may retry the original, and returns ZERO_ZERO, meaning
	 * stay, when all are bad.
	 */
	public static XY checkForBetterMove(XY dir, ControllerContext view) {
		Iterator<XY> iterator = new RandomDirIterator();
		XY xy, destination;

		do {
			xy = view.locate();
			destination = xy.plus(dir);

			if(!isBad(destination, true, view)) {
				return dir;
			}
		} while (iterator.hasNext() && (dir = iterator.next()) != null);

		return XY.ZERO_ZERO;
	}

	public static XY closestEntity(EntityType[][] entities, EntityType type) {
		XY closest = null;
		int lowestDistance = Integer.MAX_VALUE;
		// The centre is the bot's own cell, skipped so the bot never finds itself.
		XY centerPoint = new XY((entities.length / 2), (entities[0].length / 2));

		for (int y = 0; y < entities.length; y++) {
			for (int x = 0; x < entities[y].length; x++) {
				XY current = new XY(x, y);
				if (current.equals(centerPoint)) {
					continue;
				}

				// A null type matches any occupied cell, skipping NONE and the null cells outside
				// the view.
				if (type != null ? !(entities[y][x] == type) : (entities[y][x] == null || entities[y][x] == EntityType.NONE)) {
					continue;
				}

				int currentDistance = pathDistanceFrom(centerPoint, current);
				// The strict comparison keeps the first cell found in row-major order among
				// equally distant ones.
				if (currentDistance < lowestDistance) {
					closest = current;
					lowestDistance = currentDistance;
				}
			}
		}
		return closest;
	}

	public static XY closestGood(EntityType[][] entities) {
		// Both lookups use BotUtil.closestEntity, and a tie between plant and beast goes to the
		// beast.
		XY goodPlant = BotUtil.closestEntity(entities, EntityType.GOOD_PLANT);
		XY goodBeast = BotUtil.closestEntity(entities, EntityType.GOOD_BEAST);

		XY centerPoint = new XY((entities.length / 2), (entities[0].length / 2));

		return getClosest(centerPoint, goodPlant, goodBeast);
	}

	public static XY closestBad(EntityType[][] entities) {
		XY badPlant = BotUtil.closestEntity(entities, EntityType.BAD_PLANT);
		XY badBeast = BotUtil.closestEntity(entities, EntityType.BAD_BEAST);

		XY centerPoint = new XY((entities.length / 2), (entities[0].length / 2));

		return getClosest(centerPoint, badPlant, badBeast);
	}

	/**
	 * Returns null when nothing bad is in sight.
	 */
	public static XY closestBad(EntityType[][] entities, ControllerContext view) {
		// Merges bad plants, bad beasts and foreign minis into one answer, and a foreign mini wins
		// a tie.
		XY badEntity = closestBad(entities);
		XY badMiniSquirrel = closestRelative(entities, false, EntityType.MINI_SQUIRREL, view);

		XY centerPoint = new XY((entities.length / 2), (entities[0].length / 2));

		return getClosest(centerPoint, badEntity, badMiniSquirrel);
	}

	public static XY closestRelative(EntityType[][] entities, boolean relative, EntityType type, ControllerContext view) {
		XY closest = null;
		int lowestDistance = Integer.MAX_VALUE;
		XY centerPoint = new XY((entities.length / 2), (entities[0].length / 2));

		for (int y = 0; y < entities.length; y++) {
			for (int x = 0; x < entities[y].length; x++) {
				XY xy = new XY(x, y);

				if (xy.equals(centerPoint)) {
					continue;
				}

				if(entities[y][x] != type) {
					continue;
				}

				// When relative is true only own squirrels pass, and when false only foreign ones.
				// To ask isMine, the grid index is first shifted by centerPoint into a relative
				// position and then moved onto the board.
				if(!(relative ? view.isMine(toBoard(xy.minus(centerPoint), view)) : !view.isMine(toBoard(xy.minus(centerPoint), view)))) {
					continue;
				}

				int currentDistance = pathDistanceFrom(centerPoint, xy);

				if (currentDistance < lowestDistance) {
					// The result stays in grid index space, comparable with centerPoint but not
					// with board positions.
					closest = xy;
					lowestDistance = currentDistance;
				}
			}
		}
		return closest;
	}

	// center is given relative to the player's position
	public static XY getUnoccupiedDirection(XY center, ControllerContext view) {
		center = toBoard(center, view);
		XY currentPos;
		Iterator<XY> iterator = new RandomDirIterator();
		// Neighbours are tried in random order. The result is the offset of the first empty one,
		// or null when all eight are occupied.
		while (iterator.hasNext()) {
			currentPos = center.plus(iterator.next());
			if (view.getEntityAt(currentPos) == EntityType.NONE) {
				return currentPos.minus(center);
			}
		}
		return null;
	}

	public static boolean canSpawnChildBot(XY direction, int energy, ControllerContext view) {

		// A spawn needs four things: a stake of at least the spawn minimum, a stake no larger than
		// own energy, a non-null direction, and an empty target cell.
		if (energy < Actions.MINIMUM_AMOUNT_OF_ENERGY_FOR_SPAWN) {
			return false;
		}

		if (energy > view.getEnergy()) {
			return false;
		}

		if (direction == null) {
			return false;
		}

		XY miniPos = (view.locate().plus(direction));

		if (view.getEntityAt(miniPos) != EntityType.NONE) {
			return false;
		}

		return true;
	}

	/**
	 * Takes the sign of each axis difference, pointing from pos1 toward pos2. For example, (3,3)
	 * to (5,1) has difference (2,-2) and gives (1,-1).
	 */
	public static XY getDirection(XY pos1, XY pos2) {
		int diffX = pos2.x - pos1.x, diffY = pos2.y - pos1.y;
		int unitX = 0, unitY = 0;
		if (diffX != 0) {
			unitX = diffX / Math.abs(diffX);
		}
		if (diffY != 0) {
			unitY = diffY / Math.abs(diffY);
		}
		return new XY(unitX, unitY);
	}

	/**
	 * Returns the larger axis difference, which is the number of eight-way steps needed, for
	 * example (0,0) to (3,-5) gives 5.
	 */
	public static int pathDistanceFrom(XY pos1, XY pos2) {
		int xDistance = Math.abs(pos1.x - pos2.x), yDistance = Math.abs(pos1.y - pos2.y);
		if (xDistance > yDistance) {
			return xDistance;
		} else {
			return yDistance;
		}
	}

	/**
	 * Ties go to pos2. When both are null the result is null.
	 */
	public static XY getClosest(XY origin, XY pos1, XY pos2) {
		if (pos1 == null) {
			if (pos2 == null) {
				return null;
			}
			return pos2;
		} else if (pos2 == null) {
			return pos1;
		}
		int distance1 = pathDistanceFrom(origin, pos1);
		int distance2 = pathDistanceFrom(origin, pos2);
		if (distance1 < distance2) {
			return pos1;
		} else {
			return pos2;
		}
	}

	public static XY getFurthest(XY origin, XY pos1, XY pos2) {
		if (pos1 == null) {
			if (pos2 == null) {
				// Unlike getClosest, this returns ZERO_ZERO rather than null when both positions
				// are missing, and ties go to pos2.
				return XY.ZERO_ZERO;
			}
			return pos2;
		} else if (pos2 == null) {
			return pos1;
		}
		int distance1 = pathDistanceFrom(origin, pos1);
		int distance2 = pathDistanceFrom(origin, pos2);
		if (distance1 > distance2) {
			return pos1;
		} else {
			return pos2;
		}
	}

	/**
	 * Random.nextInt throws IllegalArgumentException unless both bounds are positive, and each
	 * coordinate lies in [0, bound).
	 */
	public static XY getRandomPosition(int boundX, int boundY) {
		Random random = new Random();
		int x = random.nextInt(boundX);
		int y = random.nextInt(boundY);
		return new XY(x, y);
	}

	public static XY getRandomDirection() {
		XY[] all = values();
		return all[new Random().nextInt(all.length)];
	}

	public static XY[] values() {
		// Builds a new array on every call, so callers may change it freely.
		return new XY[] { XY.UP, XY.DOWN, XY.LEFT, XY.RIGHT, XY.LEFT_UP, XY.RIGHT_UP, XY.LEFT_DOWN,
				XY.RIGHT_DOWN };
	}

	public static class RandomDirIterator implements Iterator<XY> {
		/**
		 * Each iterator owns a fresh list of the eight directions and yields each one exactly
		 * once.
		 */
		ArrayList<XY> all = new ArrayList<>(Arrays.asList(SneakyBotUtil.values()));

		@Override
		public boolean hasNext() {
			return !all.isEmpty();
		}

		@Override
		public XY next() {
			// Picks a random remaining entry and removes it. Returning right after the removal
			// ends the loop before the changed list is iterated again.
			XY next = all.get(new Random().nextInt(all.size()));
			for (XY current : all) {
				if (next.equals(current)) {
					all.remove(current);
					return next;
				}
			}
			throw new NoSuchElementException();
		}
	}
}
