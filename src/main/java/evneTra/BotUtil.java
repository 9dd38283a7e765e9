/*
 * Helpers for a squirrel bot that work on two coordinate frames: board coordinates from the
 * ControllerContext, and a square grid of entity types centred on the bot, filled by
 * recordEntities from the view. Offsets from the grid centre become board positions through
 * toBoard, so every grid passed in must be centred on the bot's own position. Most grid searches
 * (getSmartDir, closestEntity, hasFreeSight and the danger-marking pass) compare cells by
 * Chebyshev distance, so a diagonal step costs the same as a straight one. Direction helpers draw
 * among eight unit steps, and RandomDirIterator draws them in random order without repetition.
 */
package evneTra;

import de.melreza.games.fatsquirrel.core.actions.Actions;
import de.melreza.games.fatsquirrel.core.bot.ControllerContext;
import de.melreza.games.fatsquirrel.core.entities.EntityType;
import de.melreza.games.fatsquirrel.utilities.XY;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.NoSuchElementException;
import java.util.Random;

public class BotUtil {

	/**
	 * Moves away from a side where the view does not reach its full maxView extent, if the cell on
	 * the opposite side is EntityType.NONE. When both horizontal sides qualify, LEFT overrides
	 * RIGHT; when both vertical sides qualify, DOWN overrides UP.
	 */
	public static XY findNextEscape(ControllerContext view, XY currentEscape, int maxView) {
		XY upperLeft = view.getViewUpperLeft();
		XY lowerRight = view.getViewLowerRight();
		XY horizontal = XY.ZERO_ZERO;
		XY vertical = XY.ZERO_ZERO;
		if (upperLeft.x != (view.locate().x - maxView) && view.getEntityAt(view.locate().plus(XY.RIGHT)) == EntityType.NONE) {
			horizontal = XY.RIGHT;
		}
		if (lowerRight.x != (view.locate().x + maxView) && view.getEntityAt(view.locate().plus(XY.LEFT)) == EntityType.NONE) {
			horizontal = XY.LEFT;
		}
		if (lowerRight.y != (view.locate().y + maxView) && view.getEntityAt(view.locate().plus(XY.UP)) == EntityType.NONE) {
			vertical = XY.UP;
		}
		if (upperLeft.y != (view.locate().y - maxView) && view.getEntityAt(view.locate().plus(XY.DOWN)) == EntityType.NONE) {
			vertical = XY.DOWN;
		}
		// Both components can only be equal when both stayed ZERO_ZERO, since a horizontal unit
		// never equals a vertical one. In that case the caller's current escape is kept.
		if (horizontal.equals(vertical)) {
			return currentEscape;
		}
		return horizontal.plus(vertical);
	}

	// breadth-first search from the center over free cells until one of the targets is reached
	public static XY getSmartDir(EntityType[][] entities, EntityType... targets) {
		// The centre is the bot's own cell, so it must never be treated as free or as a target.
		XY centerPoint = new XY(entities.length / 2, entities[0].length / 2);
		XY currentCenter = centerPoint;
		// A distance of 0 means "not reached yet". The centre also holds 0, which is why it is
		// excluded by the equality checks below.
		int[][] distances = new int[entities.length][entities[0].length];
		LinkedList<XY> outside = new LinkedList<XY>();
		outside.addLast(currentCenter);
		do {
			currentCenter = outside.removeFirst();
			for (int y = currentCenter.y-1; y < currentCenter.y+2; ++y) {
				for (int x = currentCenter.x-1; x < currentCenter.x+2; ++x) {
					// All eight neighbours are expanded, diagonals included. Null cells (off the
					// map or unseen) are neither free nor targets, so the search stops at them.
					if (y < 0 || y >= entities.length || x < 0 || x >= entities[y].length) {
						continue;
					}
					XY current = new XY(x, y);
					if (distances[y][x] != 0 || current.equals(currentCenter) || current.equals(centerPoint)) {
						continue;
					}
					EntityType type = entities[y][x];
					boolean traversable = false;
					int rightType = -1;
					if (type == EntityType.NONE) {
						traversable = true;
					}
					for (int i = 0; i < targets.length; ++i) {
						if (type == targets[i]) {
							rightType = i;
						}
					}
					if (traversable || rightType != -1) {
						outside.addLast(current);
						distances[y][x] = distances[currentCenter.y][currentCenter.x] + 1;
						if (rightType != -1) {
							// Returns at the first target reached. Because cells are dequeued in
							// order of distance, this is a nearest target by step count, and the
							// distance map built so far is enough to walk back.
							return getSmartDir(distances, current);
						}
					}
				}
			}
			
		} while (!outside.isEmpty());
		// Reached only when every free cell connected to the centre has been expanded and no
		// target was found.
		return XY.ZERO_ZERO;
	}

	public static void printArray(Object[][] array) {
		for (int y = 0; y < array.length; ++y) {
			for (int x = 0; x < array[y].length; ++x) {
				System.out.print(array[y][x]);
			}
			System.out.println();
		}
		System.out.println();
	}

	// walks back along decreasing distances to find the first step from the center
	private static XY getSmartDir(int[][] distances, XY dest) {
		XY centerPoint = new XY(distances.length / 2, distances[0].length / 2);
		for (int y = dest.y-1; y < dest.y+2; ++y) {
			for (int x = dest.x-1; x < dest.x+2; ++x) {
				if (y < 0 || y >= distances.length || x < 0 || x >= distances[y].length) {
					continue;
				}
				XY current = new XY(x, y);
				// This only fires once the scan reaches dest itself while dest is one step from
				// the centre. The step toward it is then the answer. Example: centre (2,2), dest
				// (3,3) gives (1,1).
				if (pathDistanceFrom(current, centerPoint) == 1 && current.equals(dest)) {
					return getDirection(centerPoint, current);
				}
				if (distances[y][x] == 0 || current.equals(dest)) {
					continue;
				}
				// Moving to any neighbour with a smaller distance walks the path back one step.
				// Setting y to dest.y-2 and breaking makes the outer ++y restart the 3x3 scan
				// around the new dest. Example: a target at (4,4) with distance 2 moves dest to
				// (3,3) with distance 1, which then triggers the return above.
				if (distances[y][x] < distances[dest.y][dest.x]) {
					dest = current;
					y = dest.y-2;
					break;
				}
			}
		}
		return XY.ZERO_ZERO;
	}
	


	/**
	 * Returns the radius with the highest simulated gain. Ties keep the smaller radius, and if no
	 * radius gains more than 0 the minimum radius is returned.
	 */
	public static int getBestImplRadius(EntityType[][] entities, ControllerContext view) {
		int bestRadius = Actions.MINIMUM_IMPACT_RADIUS;
		int best = 0;
		for (int r = Actions.MINIMUM_IMPACT_RADIUS; r <= Actions.MAXIMUM_IMPACT_RADIUS; ++r) {
			int current = simulatedImplosion(entities, r, view);
			if (current > best) {
				best = current;
				bestRadius = r;
			}
		}
		return bestRadius;
	}

	public static int simulatedImplosion(EntityType[][] entities, int impactRadius, ControllerContext view) {
		return simulatedImplosion(entities, new XY(entities.length / 2, entities[0].length / 2), impactRadius, view.getEnergy(), view);
	}

	public static int simulatedImplosion(EntityType[][] entities, XY center, int impactRadius, int energy, ControllerContext view) {
		XY centerPoint = new XY(entities.length / 2, entities[0].length / 2);
		// The energy is spread over a circle of this area, so a larger radius hits more cells with
		// a smaller share each.
		double impactArea = impactRadius * impactRadius * Math.PI;
		int totalEnergy = 0;
		// The upper bounds are exclusive, so the row and column at +impactRadius are never
		// counted.
		for (int y = center.y - impactRadius; y < center.y + impactRadius; ++y) { 
			for (int x = center.x - impactRadius; x < center.x + impactRadius; ++x) {
				XY xy = new XY(x, y);
				double distance = xy.minus(center).length();
				if (y < 0 || y >= entities.length || x < 0 || x >= entities[y].length) {
					continue;
				}
				// Null cells are skipped before getDeltaEnergy, whose enum switch would throw
				// NullPointerException on null.
				if (distance > impactRadius || entities[y][x] == null) {
					continue;
				}
				//get entities delta energy
				if (!view.isMine(BotUtil.toBoard(xy.minus(centerPoint), view))) {
					// For non-negative values, negating a truncated negative product equals the
					// floor of 200*energy/area*(1-d/r). Example: energy 1000 and r=2 give an area
					// of about 12.57; at d=1 this yields 7957, before getDeltaEnergy caps it.
					int deltaEnergy = -(int)(-200 * (energy / impactArea) * (1 - (distance / impactRadius)));
					totalEnergy += getDeltaEnergy(deltaEnergy, entities[y][x]);
				}
			}
		}
		return totalEnergy;
	}

	/**
	 * Caps the hit on one entity at a limit per type. Master squirrels are uncapped, and every
	 * other type (NONE, WALL) scores 0. The type must be non-null.
	 */
	public static int getDeltaEnergy(int deltaEnergy, EntityType type) {
		switch (type) {
			case BAD_BEAST : {
				return deltaEnergy > 150 ? 150 : deltaEnergy;
			}
			case BAD_PLANT : {
				return deltaEnergy > 100 ? 100 : deltaEnergy;
			}
			case GOOD_BEAST : {
				return deltaEnergy > 200 ? 200 : deltaEnergy;
			}
			case GOOD_PLANT : {
				return deltaEnergy > 100 ? 100 : deltaEnergy;
			}
			case MASTER_SQUIRREL : {
				return deltaEnergy;
			}
			case MINI_SQUIRREL : {
				return deltaEnergy > 100 ? 100 : deltaEnergy;
			}
			default : {
				return 0;
			}
		}
	}

	public static XY toPlayer(XY board, ControllerContext view) {
		return board.minus(view.locate());
	}

	/**
	 * toBoard and toPlayer are inverses: they add or subtract the bot's board position.
	 */
	public static XY toBoard(XY player, ControllerContext view) {
		return player.plus(view.locate());
	}

	public static EntityType getEntityAt(XY xy, ControllerContext view) {
		return view.getEntityAt(BotUtil.toBoard(xy, view));
	}

	public static XY getViewUpperLeft(ControllerContext view) {
		return BotUtil.toPlayer(view.getViewUpperLeft(), view);
	}

	public static XY getViewLowerRight(ControllerContext view) {
		return BotUtil.toPlayer(view.getViewLowerRight(), view);
	}

	/**
	 * Grid index = relative offset + maxView, so the offset -maxView maps to 0. The view must not
	 * extend beyond maxView or the writes go out of bounds. Cells not seen, or outside the 0..99
	 * board check, stay null.
	 */
	public static EntityType[][] recordEntities(int maxView, ControllerContext view) {
		// init Entities
		EntityType[][] entities = new EntityType[2 * maxView + 1][2 * maxView + 1];
		// get view boarders
		XY upperLeft = BotUtil.getViewUpperLeft(view);
		XY lowerRight = BotUtil.getViewLowerRight(view);
		// update all available data
		for (int y = upperLeft.y; y <= lowerRight.y; ++y) {
			for (int x = upperLeft.x; x <= lowerRight.x; ++x) {
				// convert relative coordinates to board coordinates
				XY current = view.locate().plus(new XY(x, y));
				// ignore all xy that are outside the map
				if (current.x >= 0 && current.y >= 0 && current.x < 100 && current.y < 100) {
					// get the type of entity on the current position
					EntityType type = view.getEntityAt(current);
					// save it to our array
					entities[y+maxView][x+maxView] = type;
				}
			}
		}
		return entities;
	}

	/**
	 * Builds a danger map. Every BAD_BEAST, every MASTER_SQUIRREL regardless of owner, and any
	 * MINI_SQUIRREL not owned by the bot marks its empty or null neighbours as BAD_BEAST. The
	 * hazard cell keeps its own type.
	 */
	public static EntityType[][] toCautiousEntities(EntityType[][] entities, ControllerContext view) {
		EntityType[][] cautiousE = new EntityType[entities.length][entities[0].length];
		XY centerPoint = new XY(entities.length / 2, entities[0].length / 2);
		for (int y = 0; y < entities.length; ++y) {
			for (int x = 0; x < entities[y].length; ++x) {
				if (entities[y][x] != EntityType.BAD_BEAST
						&& entities[y][x] != EntityType.MASTER_SQUIRREL 
						&& (entities[y][x] != EntityType.MINI_SQUIRREL
						|| view.isMine(BotUtil.toBoard(new XY(x, y).minus(centerPoint), view)))) {
					// A cell already marked BAD_BEAST by an earlier hazard must not be overwritten
					// by its plain copy.
					if (cautiousE[y][x] == null) {
						cautiousE[y][x] = entities[y][x];
					}
				} else {
					for (int y1 = y-1; y1 < y+2; ++y1) {
						for (int x1 = x-1; x1 < x+2; ++x1) {
							if (y1 < 0 || y1 >= entities.length || x1 < 0 || x1 >= entities[y1].length) {
								continue;
							}
							if (entities[y1][x1] == EntityType.NONE || entities[y1][x1] == null) {
								cautiousE[y1][x1] = EntityType.BAD_BEAST;
							}
						}
					}
					cautiousE[y][x] = entities[y][x];
				}
			}
		}
		return cautiousE;
	}

	/**
	 * Rows are copied one by one, so the copy's rows can later be changed without touching the
	 * original's rows.
	 */
	public static EntityType[][] deepCopyEntites(EntityType[][] entities) {
		EntityType[][] copy = new EntityType[entities.length][entities[0].length];
		for (int i = 0; i < copy.length; ++i) {
			copy[i] = Arrays.copyOf(entities[i], entities[i].length);
		}
		return copy;
	}

/*****************************************************************************/
/***********************Predicate Tests from here  ***************************/
/*****************************************************************************/
	public static boolean isGood(XY xy, ControllerContext view) {
		EntityType type = view.getEntityAt(xy);
		if (type == EntityType.GOOD_BEAST || type == EntityType.GOOD_PLANT) {
			return true;
		}
		return false;
	}

	/**
	 * Works in board coordinates. Only foreign mini squirrels count as bad here, and walls count
	 * only when wallsAsBad is set.
	 */
	public static boolean isBad(XY xy, boolean wallsAsBad, ControllerContext view) {
		EntityType type = view.getEntityAt(xy);
		if (type == EntityType.BAD_BEAST || type == EntityType.BAD_PLANT
			|| (wallsAsBad && type == EntityType.WALL)
			|| (type == EntityType.MINI_SQUIRREL && !view.isMine(xy))) {
			return true;
		}
		return false;
	}
/*****************************************************************************/
/**************************Returns XY positions from here *******************/
/*****************************************************************************/	
	public static void semiRandomMove(ControllerContext view) {
		view.move(BotUtil.checkForBetterMove(BotUtil.getRandomDirection(), view));
	}

	/**
	 * The given dir is tried first. After that, the eight directions are tried in random order, so
	 * dir may be checked twice. Returns ZERO_ZERO if all are bad.
	 */
	public static XY checkForBetterMove(XY dir, ControllerContext view) {
		RandomDirIterator iterator = new RandomDirIterator();
		do {
			XY xy = view.locate();
			XY destination = xy.plus(dir);
			if (!isBad(destination, true, view)) {
				return dir;
			}
		} while(iterator.hasNext() && (dir = iterator.next()) != null);
		return XY.ZERO_ZERO;
	}

	/**
	 * Returns grid indices, not offsets, or null if nothing matches. A null type matches any
	 * non-empty, non-null cell. Ties keep the first cell in row-by-row scan order.
	 */
	public static XY closestEntity(EntityType[][] entities, EntityType type) {
		XY closest = null;
		int lowestDistance = Integer.MAX_VALUE;
		XY centerPoint = new XY(entities.length / 2, entities[0].length / 2);
		for (int y = 0; y < entities.length; ++y) {
			for (int x = 0; x < entities[y].length; ++x) {
				XY current = new XY(x, y);
				if (current.equals(centerPoint) || (type == null ? (entities[y][x] == null || entities[y][x] == EntityType.NONE) : entities[y][x] != type)) {
					continue;
				}
				int currentDistance = pathDistanceFrom(centerPoint, current);
				if (currentDistance < lowestDistance) {
					closest = current;
					lowestDistance = currentDistance;
				}
			}
		}
		return closest;
	}

	/**
	 * getClosest returns its second argument on ties, so a beast wins over a plant at the same
	 * distance.
	 */
	public static XY closestGood(EntityType[][] entities) {
		XY goodPlant = closestEntity(entities, EntityType.GOOD_PLANT);
		XY goodBeast = closestEntity(entities, EntityType.GOOD_BEAST);
		XY centerPoint = new XY(entities.length / 2, entities[0].length / 2);
		return getClosest(centerPoint, goodPlant, goodBeast);
	}

	public static XY closestBad(EntityType[][] entities) {
		XY badPlant = closestEntity(entities, EntityType.BAD_PLANT);
		XY badBeast = closestEntity(entities, EntityType.BAD_BEAST);
		XY centerPoint = new XY(entities.length / 2, entities[0].length / 2);
		return getClosest(centerPoint, badPlant, badBeast);
	}
	
	/**
	 * Unlike the overload above, bad plants are ignored, and foreign squirrels of both kinds
	 * count.
	 */
	public static XY closestBad(EntityType[][] entities, ControllerContext view) {
		XY badBeast = closestEntity(entities, EntityType.BAD_BEAST);
		XY badMiniSquirrel = closestRelative(entities, false, EntityType.MINI_SQUIRREL, view);
		XY badMasterSquirrel = closestRelative(entities, false, EntityType.MASTER_SQUIRREL, view);
		XY centerPoint = new XY(entities.length / 2, entities[0].length / 2);
		XY badSquirrel = getClosest(centerPoint, badMasterSquirrel, badMiniSquirrel);
		return getClosest(centerPoint, badBeast, badSquirrel);
	}

	/**
	 * With relative true, only cells owned by the bot match; with false, only foreign cells match.
	 * Ownership is checked on the board position.
	 */
	public static XY closestRelative(EntityType[][] entities, boolean relative, EntityType type, ControllerContext view) {
		XY closest = null;
		int lowestDistance = Integer.MAX_VALUE;
		XY centerPoint = new XY(entities.length / 2, entities[0].length / 2);
		for (int y = 0; y < entities.length; ++y) {
			for (int x = 0; x < entities[y].length; ++x) {
				XY xy = new XY(x, y);
				if (xy.equals(centerPoint) || entities[y][x] != type
					|| (relative ? !view.isMine(BotUtil.toBoard(xy.minus(centerPoint), view)) : view.isMine(BotUtil.toBoard(xy.minus(centerPoint), view)))) {
					continue;
				}
				int currentDistance = pathDistanceFrom(centerPoint, xy);
				if (currentDistance < lowestDistance) {
					closest = xy;
					lowestDistance = currentDistance;
				}
			}
		}
		return closest;
	}

	/**
	 * Walks from the origin one sign-step per axis toward the target. It returns true once within
	 * one cell of the target, and false at the first non-empty, non-null cell on the way. Example:
	 * (0,0) to (3,1) visits (1,1) and then (2,1).
	 */
	public static boolean hasFreeSight(EntityType[][] entities, XY posOrigin, XY posTarget) {
		XY current = posOrigin;
		XY direction = null;
		EntityType type = null;
		do {
			int distance = pathDistanceFrom(current, posTarget);
			if (distance <= 1) {
				return true;
			}
			direction = getDirection(current, posTarget);
			current = current.plus(direction);
			type = entities[current.y][current.x];
		} while (type == EntityType.NONE || type == null);
		return false;
	}

	/**
	 * Returns an offset, or null if all eight neighbours are occupied. All eight neighbours of the
	 * centre must lie inside the array.
	 */
	public static XY getUnoccupiedDirection(XY center, EntityType[][] entities) {
		RandomDirIterator iterator = new RandomDirIterator();
		XY direction;
		do {
			if (!iterator.hasNext()) {
				return null;
			}
			XY currentPos = center.plus(direction = iterator.next());
			if (entities[currentPos.y][currentPos.x] == EntityType.NONE) {
				return direction;
			}
		} while (true);
	}

	/**
	 * Tries free cells near the given heading, nearest-to-heading first, and falls back to a
	 * random free neighbour (possibly null). Returns offsets from the centre.
	 */
	public static XY getCloseDirection(XY center, EntityType[][] entities, XY direction) {
		EntityType type = null;
		if (direction.x == 0) {
			// The step 0 - direction.y walks from the heading side to the opposite side. For (0,1)
			// it visits y = 1, 0, -1 with x = -1 and 1, so the straight-ahead cell and the
			// straight-back cell are never offered.
			for (int y = direction.y; y < 2 && y > -2; y += 0 - direction.y) {
				for (int x = -1; x < 2; x += 2) {
					type = entities[center.y+y][center.x+x];
					if (type == EntityType.NONE) {
						return new XY(x, y);
					}
				}
			}
		} else if (direction.y == 0) {
			// For (1,0), this visits (1,-1), (0,-1), (-1,-1) and then (1,1), (0,1), (-1,1).
			for (int y = -1; y < 2; y += 2) {
				for (int x = direction.x; x < 2 && x > -2; x += 0 - direction.x) {
					type = entities[center.y+y][center.x+x];
					if (type == EntityType.NONE) {
						return new XY(x, y);
					}
				}
			}
		} else {
			// Diagonal headings also check the heading cell itself first. For (1,1), the order is
			// x = 1, 0, -1 for y = 1, then y = 0, then y = -1.
			for (int y = direction.y; y < 2 && y > -2; y += 0 - direction.y) {
				for (int x = direction.x; x < 2 && x > -2; x += 0 - direction.x) {
					type = entities[center.y+y][center.x+x];
					if (type == EntityType.NONE) {
						return new XY(x, y);
					}
				}
			}
		}
		return getUnoccupiedDirection(center, entities);
	}

	/**
	 * Energy must lie between the spawn minimum and the bot's current energy, and the board cell
	 * one step in direction must be empty.
	 */
	public static boolean canSpawnChildBot(XY direction, int energy, ControllerContext view) {
		if (energy < Actions.MINIMUM_AMOUNT_OF_ENERGY_FOR_SPAWN) {
			return false;
		}
		if (energy > view.getEnergy()) {
			return false;
		}
		if (direction == null) {
			return false;
		}
		XY miniPos = view.locate().plus(direction);
		if (view.getEntityAt(miniPos) != EntityType.NONE) {
			return false;
		} else {
			return true;
		}
	}
	
	/**
	 * Unit sign of each axis difference, for example (2,2) to (5,1) gives (1,-1).
	 */
	public static XY getDirection(XY pos1, XY pos2) {
		int diffX = pos2.x - pos1.x;
		int diffY = pos2.y - pos1.y;
		int unitX = 0;
		int unitY = 0;
		if (diffX != 0) {
			unitX = diffX / Math.abs(diffX);
		}
		if (diffY != 0) {
			unitY = diffY / Math.abs(diffY);
		}
		return new XY(unitX, unitY);
	}

	/**
	 * Chebyshev distance, the number of eight-way steps. For example, (0,0) to (3,1) gives 3.
	 */
	public static int pathDistanceFrom(XY pos1, XY pos2) {
		int xDistance = Math.abs(pos1.x - pos2.x);
		int yDistance = Math.abs(pos1.y - pos2.y);
		if (xDistance > yDistance) {
			return xDistance;
		} else {
			return yDistance;
		}
	}

	/**
	 * Nulls mean "no candidate". Ties return pos2.
	 */
	public static XY getClosest(XY origin, XY pos1, XY pos2) {
		if (pos1 == null) {
			if (pos2 == null) {
				return null;
			}
			return pos2;
		}
		if (pos2 == null) {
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

	/**
	 * Unlike getClosest, this returns ZERO_ZERO rather than null when both are null. Ties also
	 * return pos2.
	 */
	public static XY getFurthest(XY origin, XY pos1, XY pos2) {
		if (pos1 == null) {
			if (pos2 == null) {
				return XY.ZERO_ZERO;
			}
			return pos2;
		}
		if (pos2 == null) {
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
	 * Each result lies in [0, bound). Random.nextInt throws IllegalArgumentException for a bound
	 * of 0 or less.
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
	/**
	 * Returns a fresh array on each call, so callers may change it freely.
	 */
	public static XY[] values() {
		return new XY[] {XY.UP, XY.DOWN, XY.LEFT, XY.RIGHT, XY.LEFT_UP, XY.RIGHT_UP, XY.LEFT_DOWN, XY.RIGHT_DOWN};
	}

	public static class RandomDirIterator implements Iterator<XY> {

		/**
		 * Directions not yet returned by next().
		 */
		ArrayList<XY> all;
		 
		public RandomDirIterator() {
			all = new ArrayList<>(Arrays.asList(values()));
		}

		@Override
		public boolean hasNext() {
			return !all.isEmpty();
		}

		@Override
		public XY next() {
			// The element is removed right after it is found and the loop exits, so iteration
			// never continues over a changed list. Callers check hasNext first, because
			// Random.nextInt(0) throws IllegalArgumentException on an empty list.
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
