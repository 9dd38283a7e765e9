/*
 * Helpers that bot controllers use to read their surroundings through a ControllerContext and to
 * choose moves, spawn checks and implosion radii. Positions come in two frames: board coordinates,
 * as used by locate and getEntityAt, and player offsets from the bot, which toBoard and toPlayer
 * convert between. recordEntities copies the visible area into a square grid whose middle cell is
 * the bot. The grid helpers treat (length / 2, [0].length / 2) as the bot's cell and map a cell
 * back to the board with toBoard(cell minus center). Distances are Chebyshev distances, so a
 * diagonal costs one step, like the eight directions from values().
 */
package de.melreza.games.fatsquirrel.core.bot.bots;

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
    public BotUtil() {
    }

    /**
     * Builds an escape step from free neighbours, one part per axis. RIGHT is taken only when the
     * left edge of the view is not at the full maxView distance, and LEFT only when the right edge
     * is not. On the same axis a later check overrides an earlier one, so LEFT wins over RIGHT and
     * DOWN wins over UP. The two parts are added, which can give a diagonal.
     */
    public static XY findNextEscape(ControllerContext view, XY currentEscape, int maxView) {
        XY upperLeft = view.getViewUpperLeft();
        XY lowerRight = view.getViewLowerRight();
        XY horizontal = XY.ZERO_ZERO;
        XY vertical = XY.ZERO_ZERO;
        if (upperLeft.x != view.locate().x - maxView && view.getEntityAt(view.locate().plus(XY.RIGHT)) == EntityType.NONE)
            horizontal = XY.RIGHT;
        if (lowerRight.x != view.locate().x + maxView && view.getEntityAt(view.locate().plus(XY.LEFT)) == EntityType.NONE)
            horizontal = XY.LEFT;
        if (lowerRight.y != view.locate().y + maxView && view.getEntityAt(view.locate().plus(XY.UP)) == EntityType.NONE)
            vertical = XY.UP;
        if (upperLeft.y != view.locate().y - maxView && view.getEntityAt(view.locate().plus(XY.DOWN)) == EntityType.NONE)
            vertical = XY.DOWN;
        // When neither axis produced a step, both parts are still ZERO_ZERO and compare equal, so
        // the previous escape is kept.
        if (horizontal.equals(vertical))
            return currentEscape;
        return horizontal.plus(vertical);
    }



    /**
     * Runs a breadth-first search from the center cell over the eight neighbours of each queued
     * cell. It passes only through NONE cells and target cells, so null cells and every other type
     * block the path. The first target it reaches is a nearest one, and the private overload then
     * traces back to the first step. Returns ZERO_ZERO when no target is reachable. The center
     * takes x from the row count and y from the column count, so the grid must be square.
     */
    public static XY getSmartDir(EntityType[][] entities, EntityType... targets) {
        XY centerPoint = new XY(entities.length / 2, entities[0].length / 2);
        XY currentCenter = centerPoint;
        // A distance of 0 marks a cell as unvisited. The center also keeps 0, which is why it is
        // excluded by name below.
        int[][] distances = new int[entities.length][entities[0].length];
        LinkedList<XY> outside = new LinkedList<>();

        outside.addLast(currentCenter);

        do {
            currentCenter = outside.removeFirst();
            for (int y = currentCenter.y - 1; y < currentCenter.y + 2; y++) {
                for (int x = currentCenter.x - 1; x < currentCenter.x + 2; x++) {
                    if (y < 0 || y >= entities.length || x < 0 || x >= entities[y].length)
                        continue;
                    XY current = new XY(x, y);
                    if (distances[y][x] != 0 || current.equals(currentCenter) || current.equals(centerPoint))
                        continue;
                    EntityType type = entities[y][x];
                    boolean traversable = false;
                    int rightType = -1;
                    if (type == EntityType.NONE) traversable = true;
                    for (int i = 0; i < targets.length; i++) {
                        if (type == targets[i]) rightType = i;
                    }
                    if (traversable || rightType != -1) {
                        outside.addLast(current);
                        // The distance is set when a cell is queued, so each cell is queued once
                        // and gets its smallest step count.
                        distances[y][x] = distances[currentCenter.y][currentCenter.x] + 1;
                        if (rightType != -1) {
                            return getSmartDir(distances, current);
                        }
                    }
                }
            }
        } while (!outside.isEmpty());
        return XY.ZERO_ZERO;
    }


    public static void printArray(Object[][] array) {
        for (int y = 0; y < array.length; y++) {
            for (int x = 0; x < array[y].length; x++) {
                System.out.print(array[y][x]);
            }
            System.out.println();
        }
        System.out.println();
    }

    /**
     * Traces the path back from dest. Each pass scans the 3x3 block around dest and moves dest to
     * the first visited neighbour whose distance is smaller. When the scan reaches dest itself and
     * dest is next to the center, it returns the unit direction from the center to dest.
     */
    private static XY getSmartDir(int[][] distances, XY dest) {
        XY centerPoint = new XY(distances.length / 2, distances[0].length / 2);

        // walks back along decreasing distances until a field next to the center is reached
        for (int y = dest.y - 1; y < dest.y + 2; y++) {
            for (int x = dest.x - 1; x < dest.x + 2; x++) {
                if (y < 0 || y >= distances.length || x < 0 || x >= distances[y].length)
                    continue;
                XY current = new XY(x, y);
                if (pathDistanceFrom(current, centerPoint) == 1 && current.equals(dest))
                    return getDirection(centerPoint, current);
                // Cells with distance 0 are either unvisited or the center, so the walk never
                // steps onto the center.
                if (distances[y][x] == 0 || current.equals(dest) || distances[y][x] >= distances[dest.y][dest.x])
                    continue;
                dest = current;
                // Setting y to dest.y - 2 and breaking lets the outer y++ restart the scan at the
                // top row of the new block. Example: a target at distance 3 leads to a neighbour
                // at distance 2, then to one at distance 1. When that cell is scanned as dest, it
                // is next to the center, and its direction is returned.
                y = dest.y - 2;
                break;
            }
        }
        return XY.ZERO_ZERO;
    }

    /**
     * Tries every radius from the minimum to the maximum, both included, and keeps the first
     * radius with the strictly highest simulated yield. Ties keep the smaller radius. If no radius
     * scores above 0, the minimum radius is returned.
     */
    public static int getBestImplRadius(EntityType[][] entities, ControllerContext view) {
        int bestRadius = Actions.MINIMUM_IMPACT_RADIUS;
        int best = 0;
        for (int r = Actions.MINIMUM_IMPACT_RADIUS; r <= Actions.MAXIMUM_IMPACT_RADIUS; r++) {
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

    /**
     * Adds up the capped energy that each cell within reach would lose. The scanned square runs
     * from center - r included to center + r excluded. Cells are skipped if they lie farther than
     * r by the offset's length(), fall outside the grid, are null, or belong to the bot according
     * to isMine. isMine is given a position converted from centerPoint, so the middle of the grid
     * must be the bot.
     */
    public static int simulatedImplosion(EntityType[][] entities, XY center, int impactRadius, int energy, ControllerContext view) {
        XY centerPoint = new XY(entities.length / 2, entities[0].length / 2);
        double impactArea = impactRadius * impactRadius * Math.PI;
        int totalEnergy = 0;
        for (int y = center.y - impactRadius; y < center.y + impactRadius; y++) {
            for (int x = center.x - impactRadius; x < center.x + impactRadius; x++) {
                XY xy = new XY(x, y);
                double distance = xy.minus(center).length();
                if (distance > impactRadius || y < 0 || y >= entities.length || x < 0 || x >= entities[y].length || entities[y][x] == null || view.isMine(toBoard(xy.minus(centerPoint), view)))
                    continue;
                // Example: energy 500 and radius 2 give an area of about 12.566. A cell at
                // distance 1 then gets -(int)(-200 * 39.789 * 0.5) = 3978 before capping. A cell
                // exactly at distance r gets 0.
                int deltaEnergy = -(int) (-200 * (energy / impactArea) * (1 - distance / impactRadius));
                totalEnergy += getDeltaEnergy(deltaEnergy, entities[y][x]);
            }
        }
        return totalEnergy;
    }

    /**
     * Caps the value by type: 100 for plants and mini squirrels, 200 for good beasts and 150 for
     * bad beasts. Master squirrels are not capped, and every other type gives 0.
     */
    public static int getDeltaEnergy(int deltaEnergy, EntityType type) {
        switch (type) {
            case GOOD_PLANT:
                return deltaEnergy > 100 ? 100 : deltaEnergy;
            case BAD_PLANT:
                return deltaEnergy > 100 ? 100 : deltaEnergy;
            case GOOD_BEAST:
                return deltaEnergy > 200 ? 200 : deltaEnergy;
            case BAD_BEAST:
                return deltaEnergy > 150 ? 150 : deltaEnergy;
            case MINI_SQUIRREL:
                return deltaEnergy > 100 ? 100 : deltaEnergy;
            case MASTER_SQUIRREL:
                return deltaEnergy;
            default:
                return 0;
        }
    }

    /**
     * Example: with the bot at (10, 4), the board cell (12, 3) becomes the offset (2, -1); toBoard
     * reverses this.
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
     * Stores offset (x, y) at [y + maxView][x + maxView], so the bot sits at [maxView][maxView],
     * the same cell the grid helpers compute as the center. Cells whose board position falls
     * outside 0 to 99 on either axis stay null.
     */
    public static EntityType[][] recordEntities(int maxView, ControllerContext view) {
        EntityType[][] entities = new EntityType[2 * maxView + 1][2 * maxView + 1];
        XY lowerLeft = new XY(-maxView, maxView);
        XY upperRight = new XY(maxView, -maxView);
        // Offsets run from -maxView to maxView, so every row and column is filled.
        for (int y = upperRight.y; y <= lowerLeft.y; y++) {
            for (int x = lowerLeft.x; x <= upperRight.x; x++) {
                XY current = view.locate().plus(new XY(x, y));
                if (current.x < 0 || current.y < 0 || current.x >= 100 || current.y >= 100)
                    continue;
                EntityType type = view.getEntityAt(current);
                entities[y + maxView][x + maxView] = type;
            }
        }
        return entities;
    }

    /**
     * Turns every NONE or null cell next to a bad beast, a master squirrel or a foreign mini
     * squirrel into BAD_BEAST, so getSmartDir routes around threats. The threat cells keep their
     * type.
     */
    public static EntityType[][] toCautiousEntities(EntityType[][] entities, ControllerContext view) {
        // Every cell starts as null, so the else branch can tell cells already marked by a threat
        // from cells not yet written.
        EntityType[][] cautiousE = new EntityType[entities.length][entities[0].length];
        XY centerPoint = new XY(entities.length / 2, entities[0].length / 2);
        for (int y = 0; y < entities.length; y++) {
            for (int x = 0; x < entities[y].length; x++) {
                if (entities[y][x] == EntityType.BAD_BEAST
                        || entities[y][x] == EntityType.MASTER_SQUIRREL
                        || (entities[y][x] == EntityType.MINI_SQUIRREL
                        && !view.isMine(toBoard(new XY(x, y).minus(centerPoint), view)))) {
                    for (int y1 = y - 1; y1 < y + 2; y1++) {
                        for (int x1 = x - 1; x1 < x + 2; x1++) {
                            if (y1 < 0 || y1 >= entities.length || x1 < 0 || x1 >= entities[y1].length)
                                continue;
                            // Only empty or null neighbours are marked, so an entity next to a
                            // threat keeps its type.
                            if (!(entities[y1][x1] == EntityType.NONE || entities[y1][x1] == null)) continue;
                            cautiousE[y1][x1] = EntityType.BAD_BEAST;
                        }
                    }
                    cautiousE[y][x] = entities[y][x];
                } else {
                    // A cell is copied only if no earlier threat has marked it. A threat found
                    // later in the scan can still overwrite a NONE cell that was already copied.
                    if (cautiousE[y][x] == null) cautiousE[y][x] = entities[y][x];
                }
            }
        }
        return cautiousE;
    }

    /**
     * Copies each row separately, so rows keep their own lengths and edits to the copy do not
     * reach the input. Like the other grid helpers it reads entities[0], so an empty outer array
     * throws.
     */
    public static EntityType[][] deepCopyEntites(EntityType[][] entities) {
        EntityType[][] copy = new EntityType[entities.length][entities[0].length];
        for (int i = 0; i < copy.length; ++i) {
            copy[i] = Arrays.copyOf(entities[i], entities[i].length);
        }
        return copy;
    }

    public static boolean isGood(XY xy, ControllerContext view) {
        EntityType type = view.getEntityAt(xy);
        return (type == EntityType.GOOD_BEAST || type == EntityType.GOOD_PLANT);
    }

    /**
     * Takes a board position. Walls count as bad only when wallsAsBad is set, and mini squirrels
     * only when isMine reports them as foreign.
     */
    public static boolean isBad(XY xy, boolean wallsAsBad, ControllerContext view) {
        EntityType type = view.getEntityAt(xy);
        return (type == EntityType.BAD_BEAST || type == EntityType.BAD_PLANT || (wallsAsBad && type == EntityType.WALL)
                || (type == EntityType.MINI_SQUIRREL && !view.isMine(xy)));
    }

    public static void semiRandomMove(ControllerContext view) {
        view.move(checkForBetterMove(getRandomDirection(), view));
    }

    /**
     * Keeps dir if the cell it leads to is not bad, counting walls as bad. Otherwise it tries the
     * eight directions in random order, each once, so the original dir can be tried a second time.
     * Returns ZERO_ZERO when every direction is bad.
     */
    public static XY checkForBetterMove(XY dir, ControllerContext view) {
        Iterator<XY> iterator = new BotUtil.RandomDirIterator();
        do {
            XY xy = view.locate();
            XY destination = xy.plus(dir);
            if (!BotUtil.isBad(destination, true, view)) {
                return dir;
            }
        } while (iterator.hasNext() && (dir = iterator.next()) != null);
        return XY.ZERO_ZERO;
    }

    /**
     * Keeps the matching cell with the smallest Chebyshev distance from the center; on a tie the
     * earlier cell in row order wins. A null type matches any cell that is neither null nor NONE.
     * Returns a grid position, or null if nothing matches.
     */
    public static XY closestEntity(EntityType[][] entities, EntityType type) {
        XY closest = null;
        int lowestDistance = Integer.MAX_VALUE;
        XY centerPoint = new XY(entities.length / 2, entities[0].length / 2);
        for (int y = 0; y < entities.length; y++) {
            for (int x = 0; x < entities[y].length; x++) {
                XY current = new XY(x, y);
                if (current.equals(centerPoint)) continue;
                if (type == null) {
                    if (entities[y][x] == null || entities[y][x] == EntityType.NONE) continue;
                } else if (!(entities[y][x] == type)) continue;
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
     * getClosest returns its second argument on a tie, so a good beast wins over an equally
     * distant good plant.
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
     * Unlike the overload above, this one ignores bad plants and counts foreign master and mini
     * squirrels along with bad beasts.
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
     * With relative set, only cells that isMine reports as the bot's own are kept; without it,
     * only foreign cells are kept.
     */
    public static XY closestRelative(EntityType[][] entities, boolean relative, EntityType type, ControllerContext view) {
        XY closest = null;
        int lowestDistance = Integer.MAX_VALUE;
        XY centerPoint = new XY(entities.length / 2, entities[0].length / 2);
        for (int y = 0; y < entities.length; y++) {
            for (int x = 0; x < entities[y].length; x++) {
                XY xy = new XY(x, y);
                if (xy.equals(centerPoint)) continue;
                if (entities[y][x] != type) continue;
                if (relative) {
                    if (!view.isMine(toBoard(xy.minus(centerPoint), view))) continue;
                } else if (view.isMine(toBoard(xy.minus(centerPoint), view))) continue;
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
     * Steps one unit direction at a time, moving diagonally until one axis lines up, and checks
     * each cell in between. The origin and the target are not checked, and null counts as free.
     * Example: from (5, 5) to (8, 6) it checks (6, 6), then (7, 6). Indexes are not
     * bounds-checked.
     */
    public static boolean hasFreeSight(EntityType[][] entities, XY posOrigin, XY posTarget) {
        XY current = posOrigin;
        XY direction = null;
        EntityType type = null;
        while (pathDistanceFrom(current, posTarget) > 1) {
            direction = getDirection(current, posTarget);
            current = current.plus(direction);
            type = entities[current.y][current.x];
            if (type != EntityType.NONE && type != null) return false;
        }
        return true;
    }

    /**
     * Returns null when no neighbour is NONE. Indexes are not checked, so all eight neighbours of
     * center must lie inside the grid.
     */
    public static XY getUnoccupiedDirection(XY center, EntityType[][] entities) {
        Iterator<XY> iterator = new BotUtil.RandomDirIterator();
        while (iterator.hasNext()) {
            XY direction = iterator.next();
            XY currentPos = center.plus(direction);
            if (entities[currentPos.y][currentPos.x] == EntityType.NONE)
                return direction;
        }
        return null;
    }

    /**
     * Returns the direction of the first inspected cell that is NONE, otherwise a random free
     * direction or null. It inspects the side columns for a vertical direction, the upper and lower
     * rows for a horizontal one, and the whole 3x3 block for a diagonal one.
     */
    public static XY getCloseDirection(XY center, EntityType[][] entities, XY direction) {
        EntityType type = null;
        // For the direction (0, 1) the order is (-1, 1), (1, 1), (-1, 0), (1, 0), (-1, -1), (1,
        // -1).
        if (direction.x == 0) {
            for (int y = direction.y; y < 2 && y > -2; y += 0 - direction.y) {
                for (int x = -1; x < 2; x += 2) {
                    type = entities[center.y + y][center.x + x];
                    if (type == EntityType.NONE) {
                        return new XY(x, y);
                    }
                }
            }
        } else if (direction.y == 0) {
            // For the direction (1, 0) the order is (1, -1), (0, -1), (-1, -1), then (1, 1), (0,
            // 1), (-1, 1).
            for (int y = -1; y < 2; y += 2) {
                for (int x = direction.x; x < 2 && x > -2; x += 0 - direction.x) {
                    type = entities[center.y + y][center.x + x];
                    if (type == EntityType.NONE) {
                        return new XY(x, y);
                    }
                }
            }
        } else {
            // For the direction (1, 1) the scan runs from (1, 1) to (-1, -1) and also inspects (0,
            // 0), the center cell.
            for (int y = direction.y; y < 2 && y > -2; y += 0 - direction.y) {
                for (int x = direction.x; x < 2 && x > -2; x += 0 - direction.x) {
                    type = entities[center.y + y][center.x + x];
                    if (type == EntityType.NONE) {
                        return new XY(x, y);
                    }
                }
            }
        }
        return getUnoccupiedDirection(center, entities);
    }

    /**
     * Checks, in this order, that energy is at least the spawn minimum, that it is no more than
     * the bot has, that direction is not null, and that the target cell is NONE.
     */
    public static boolean canSpawnChildBot(XY direction, int energy, ControllerContext view) {
        if (energy < Actions.MINIMUM_AMOUNT_OF_ENERGY_FOR_SPAWN)
            return false;
        if (energy > view.getEnergy())
            return false;
        if (direction == null)
            return false;
        XY miniPos = view.locate().plus(direction);
        if (view.getEntityAt(miniPos) != EntityType.NONE)
            return false;
        return true;
    }

    /**
     * Gives the sign of pos2 - pos1 on each axis; for example, from (2, 5) to (7, 3) gives (1,
     * -1).
     */
    public static XY getDirection(XY pos1, XY pos2) {
        int diffX = pos2.x - pos1.x;
        int diffY = pos2.y - pos1.y;
        int unitX = 0;
        int unitY = 0;
        if (diffX != 0)
            unitX = diffX / Math.abs(diffX);
        if (diffY != 0)
            unitY = diffY / Math.abs(diffY);
        return new XY(unitX, unitY);
    }

    /**
     * Example: from (0, 0) to (3, -2) the distance is 3.
     */
    public static int pathDistanceFrom(XY pos1, XY pos2) {
        int xDistance = Math.abs(pos1.x - pos2.x);
        int yDistance = Math.abs(pos1.y - pos2.y);
        if (xDistance > yDistance)
            return xDistance;
        return yDistance;
    }

    public static XY getClosest(XY origin, XY pos1, XY pos2) {
        if (pos1 == null) {
            if (pos2 == null) return null;
            return pos2;
        }
        if (pos2 == null) return pos1;
        int distance1 = pathDistanceFrom(origin, pos1);
        int distance2 = pathDistanceFrom(origin, pos2);
        if (distance1 < distance2) return pos1;
        return pos2;
    }

    /**
     * Both null gives ZERO_ZERO instead of null, and a tie returns pos2, as in getClosest.
     */
    public static XY getFurthest(XY origin, XY pos1, XY pos2) {
        if (pos1 == null) {
            if (pos2 == null) return XY.ZERO_ZERO;
            return pos2;
        }
        if (pos2 == null) return pos1;
        int distance1 = pathDistanceFrom(origin, pos1);
        int distance2 = pathDistanceFrom(origin, pos2);
        if (distance1 > distance2) return pos1;
        return pos2;
    }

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
     * Returns a new array on each call: the eight unit directions, without ZERO_ZERO.
     */
    public static XY[] values() {
        return new XY[]{XY.UP, XY.DOWN, XY.LEFT, XY.RIGHT, XY.LEFT_UP, XY.RIGHT_UP, XY.LEFT_DOWN, XY.RIGHT_DOWN};
    }

    /**
     * Hands out each of the eight directions exactly once, in random order, from a list owned by
     * this iterator.
     */
    public static class RandomDirIterator implements Iterator<XY> {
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
            // The element is removed inside the for-each, but the method returns at once, so the
            // loop never continues over the changed list.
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
