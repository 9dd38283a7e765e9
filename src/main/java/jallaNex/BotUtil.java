package jallaNex;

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

/**
 * Static helpers for a bot. Grids passed in are indexed [y][x], and their middle cell (length/2 on
 * both axes) stands for the player. This holds for the square, odd-sized grids that recordEntities
 * builds.
 */
public class BotUtil {

    /**
     * picks an escape direction built from the free neighbouring horizontal and vertical fields,
     * taking into account where the view is cut off by the board border
     *
     * @param view
     * @return the combined horizontal and vertical escape direction, or currentEscape when both are equal
     */
    public static XY findNextEscape(ControllerContext view,XY currentEscape ,int maxView){
        XY upperLeft = view.getViewUpperLeft();
        XY lowerRight = view.getViewLowerRight();
        XY horizontal = XY.ZERO_ZERO;
        XY vertical = XY.ZERO_ZERO;

        // Each axis check needs the view to be uncut on one side and the neighbouring field to be
        // free. A later check on the same axis overwrites an earlier one, so LEFT wins over RIGHT
        // and DOWN over UP when both pass.
        if(upperLeft.x != view.locate().x - maxView && view.getEntityAt(view.locate().plus(XY.RIGHT)) == EntityType.NONE){
            horizontal = XY.RIGHT;
        }
        if(lowerRight.x != view.locate().x + maxView && view.getEntityAt(view.locate().plus(XY.LEFT)) == EntityType.NONE){
            horizontal = XY.LEFT;
        }
        if(lowerRight.y != view.locate().y + maxView && view.getEntityAt(view.locate().plus(XY.UP)) == EntityType.NONE) {
            vertical = XY.UP;
        }
        if(upperLeft.y != view.locate().y - maxView && view.getEntityAt(view.locate().plus(XY.DOWN)) == EntityType.NONE) {
            vertical = XY.DOWN;
        }

        // The two parts are equal when no free field was found on either axis, since both then
        // stay ZERO_ZERO. The previous escape direction is kept in that case.
        if(horizontal.equals(vertical)) return currentEscape;
        // Adding the two parts can give a diagonal, for example RIGHT plus DOWN.
        return horizontal.plus(vertical);
    }

    /**
     * returns the ideal direction to reach the closest target in the array
     *
     * @param entities array with relative positions
     * @param targets that the squirrel wants to get to
     * @return
     */
    public static XY getSmartDir(EntityType[][] entities, EntityType ...targets) {
        // Breadth-first search over the eight neighbouring fields, starting at the middle cell.
        // distances holds 0 for unvisited cells, so the start cell has to be excluded explicitly.
        XY centerPoint = new XY(entities.length/2, entities[0].length/2);
        XY currentCenter = centerPoint;
        int[][] distances = new int[entities.length][entities[0].length];
        LinkedList<XY> outside = new LinkedList<>();
        outside.addLast(currentCenter);

        do {
            currentCenter = outside.removeFirst();
            for (int y = currentCenter.y - 1; y < currentCenter.y + 2; y++) {
                for (int x = currentCenter.x - 1; x < currentCenter.x + 2; x++) {
                    if (y < 0 || y >= entities.length || x < 0 || x >= entities[y].length) {
                        continue;
                    }
                    XY current = new XY(x, y);
                    // The start cell keeps distance 0, so without the centerPoint test it would be
                    // re-entered as if it were unvisited.
                    if (distances[y][x] != 0 || current.equals(currentCenter) ||
                            current.equals(centerPoint)) continue;

                    // Only NONE fields and target types are entered. Walls, other entities and
                    // null (off-board) fields block the path.
                    EntityType type = entities[y][x];
                    boolean traversable = false;
                    int rightType = -1;
                    if (type == EntityType.NONE) traversable = true;

                    for (int i = 0; i < targets.length; i++) {
                        if (type == targets[i]) rightType = i;
                    }

                    if (traversable || rightType != -1) {
                        outside.addLast(current);
                        // A cell gets its parent's distance plus one. The fields next to the start
                        // get 1, their unvisited neighbours 2, and so on.
                        distances[y][x] = distances[currentCenter.y][currentCenter.x]+1;
                        if (rightType != -1) {
                            // The search goes outward level by level, so the first target reached
                            // needs the fewest steps. The walk back from it gives the first move.
                            return getSmartDir(distances, current);
                        }
                    }
                }
            }
        } while(!outside.isEmpty());

        // No target can be reached through free fields.
        return XY.ZERO_ZERO;
    }

    /**
     * prints an array properly formatted.
     *
     * @param array
     */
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
     * returns the correct way to get to dest, must be called from getSmartDir(array, XY ..)
     *
     * @param distances
     * @param dest to move to (needs to have a value in distances[][])
     * @return
     */
    private static XY getSmartDir(int[][] distances, XY dest) {
        // Walks back from dest through ever smaller distances until it reaches a cell next to the
        // middle, then returns the direction to that cell.
        XY centerPoint = new XY(distances.length/2, distances[0].length/2);
        for (int y = dest.y - 1; y < dest.y + 2; y++) {
            for (int x = dest.x - 1; x < dest.x + 2; x++) {
                if (y < 0 || y >= distances.length || x < 0 || x >= distances[y].length) {
                    continue;
                }
                XY current = new XY(x, y);
                // This only succeeds when the scan reaches dest itself and dest is one step from
                // the middle.
                if (pathDistanceFrom(current, centerPoint) == 1 && current.equals(dest)) {
                    return getDirection(centerPoint, current);
                }
                // Unvisited cells hold 0 and are skipped.
                if (distances[y][x] != 0 && !current.equals(dest) && distances[y][x] < distances[dest.y][dest.x]) {
                    dest = current;
                    // Restarts the scan around the new dest. After the break, the outer y++ makes
                    // y equal dest.y-1; for example, dest.y 5 sets y to 3, which then becomes 4.
                    y = dest.y-2;
                    break;
                }
            }
        }
        // Reached when no neighbour has a smaller distance.
        return XY.ZERO_ZERO;
    }

    /** returns the implosion radius (2 to 10) that gives the highest simulated energy result
     *
     * @param entities relative to the player
     * @param view
     * @return
     */
    public static int getBestImplRadius(EntityType[][] entities, ControllerContext view) {
        // Radii 2 to 10 are tried. Only a strictly higher total replaces the best, so ties keep
        // the smaller radius, and 2 is returned when no radius yields more than 0.
        int bestRadius = Actions.MINIMUM_IMPACT_RADIUS;
        int best = 0;
        int current;
        for (int r = Actions.MINIMUM_IMPACT_RADIUS; r <= Actions.MAXIMUM_IMPACT_RADIUS; r++) {
            current = simulatedImplosion(entities, r, view);
            if (current > best) {
                best = current;
                bestRadius = r;
            }
        }
        return bestRadius;
    }

    /**
     * returns the simulatedImplosion with the energy of view, and the center point in the middle of entities
     *
     * @param entities
     * @param impactRadius
     * @param view
     * @return
     */
    public static int simulatedImplosion(EntityType[][] entities, int impactRadius, ControllerContext view) {
        // For a grid from recordEntities, the middle cell is the player's position.
        return simulatedImplosion(entities, new XY(entities.length/2, entities[0].length/2),
                impactRadius, view.getEnergy(), view);
    }

    /** simulates the implosion of the given energy and the given center point (which is inside entities)
     *
     * @param entities
     * @param center of the implosion (could be any relative position in view)
     * @param impactRadius
     * @param energy to be imploded
     * @param view
     * @return
     */
    public static int simulatedImplosion(EntityType[][] entities, XY center, int impactRadius, int energy,ControllerContext view) {
        // The middle cell is used to turn grid indices into offsets from the player, and those
        // into board positions.
        XY centerPoint = new XY(entities.length/2, entities[0].length/2);
        double impactArea = impactRadius * impactRadius * Math.PI;
        int totalEnergy = 0;
        // The square scan stops one short of center + impactRadius; the distance test then trims
        // it to a disc.
        for (int y = center.y - impactRadius; y < center.y + impactRadius; y++) {
            for (int x = center.x - impactRadius; x < center.x + impactRadius; x++) {
                XY xy = new XY(x, y);
                double distance = xy.minus(center).length();

                if (distance > impactRadius) continue;
                if (y < 0 || y >= entities.length || x < 0 || x >= entities[y].length) continue;
                // In grids from recordEntities, null marks fields outside the board.
                if (entities[y][x] == null) continue;
                // Fields of the view's own entities add nothing.
                if (view.isMine(toBoard(xy.minus(centerPoint), view))) continue;

                // Energy falls linearly from the center to 0 at distance impactRadius. Example:
                // energy 1000 and radius 2 give an area of about 12.57. At distance 1 the product
                // is about -7957.7, which is truncated to -7957 and negated to 7957 before the
                // per-type cap.
                int deltaEnergy = -(int) (-200 * (energy / impactArea) * (1.0- distance/impactRadius));
                totalEnergy += getDeltaEnergy(deltaEnergy, entities[y][x]);
            }
        }
        return totalEnergy;
    }

    /**
     * get the deltaEnergy from impact on a certain EntityType
     *
     * @param deltaEnergy
     * @param type EntityType you're getting the deltaEnergy from
     * @return the deltaEnergy that the EntityType will receive
     */
    public static int getDeltaEnergy(int deltaEnergy, EntityType type) {
        // Only values above the cap are clipped, and negative values pass unchanged. The caps are
        // 150 for BAD_BEAST, 200 for GOOD_BEAST, and 100 for plants and mini squirrels. Master
        // squirrels take the full value; every other type, such as WALL or NONE, takes 0.
        switch(type) {
            case BAD_BEAST: return (deltaEnergy > 150 ? 150 : deltaEnergy);
            case BAD_PLANT: return (deltaEnergy > 100 ? 100 : deltaEnergy);
            case GOOD_BEAST: return (deltaEnergy > 200 ? 200 : deltaEnergy);
            case GOOD_PLANT: return (deltaEnergy > 100 ? 100 : deltaEnergy);
            case MASTER_SQUIRREL: return deltaEnergy;
            case MINI_SQUIRREL: return (deltaEnergy > 100 ? 100 : deltaEnergy);
            default: return 0;
        }
    }

    /**
     * converts board coordinates to player coordinates.
     *
     * @param board XY of coordinates on the board
     * @return player XY of coordinates relative to the player (relative to view)
     */
    public static XY toPlayer(XY board, ControllerContext view) {
        // Inverse of toBoard. For example, board (12,7) with the player at (10,10) gives (2,-3).
        return board.minus(view.locate());
    }

    /**
     * converts player coordinates to board coordinates.
     *
     * @param player XY of coordinates relative to the player (ergo view)
     * @return board XY of coordinate on the board
     */
    public static XY toBoard(XY player, ControllerContext view) {
        return player.plus(view.locate());
    }

    /**
     * getEntity at player XY location from view. ergo it takes the given XY as relative to the player
     * (to the view).
     *
     * @param xy local position to be fetched
     * @return EntityType at xy relative to the player
     */
    public static EntityType getEntityAt(XY xy, ControllerContext view) {
        return view.getEntityAt(toBoard(xy, view));
    }

    /**
     * get the upperleft corner of the view, this upper left corner is relative to the player so the
     * playerposition is alwayys at 0,0.
     *
     * @return XY upper left corner of the view
     */
    public static XY getViewUpperLeft(ControllerContext view) {
        return toPlayer(view.getViewUpperLeft(), view);
    }

    /**
     * get the lowerright corner of the view, this lowerright corner is relative to the player, so the
     * player position is always at 0,0. This lowerright corner can vary in the corner if placed
     * in the corner of the board.
     *
     * @return XY lowerright corner of the view
     */
    public static XY getViewLowerRight(ControllerContext view) {
        return toPlayer(view.getViewLowerRight(), view);
    }

    /**
     * Creates an array of all entities relative to the player. The array is 2*maxView+1 wide so it reaches
     * maxView fields in every direction from the player.
     * Player is always at array[maxView][maxView] and getView gives view relative to the player.
     *
     * @return a EntityType[][] array of all entities relative to the player position in view.
     */
    public static EntityType[][] recordEntities(int maxView, ControllerContext view) {
        // The grid side is 2*maxView+1. A relative offset (x,y) is stored at
        // [y+maxView][x+maxView], so maxView 10 puts the player at [10][10] and offset -10 at
        // index 0. Cells outside the view stay null.
        EntityType[][] entities = new EntityType[2*maxView+1][2*maxView+1];
        XY upperLeft = getViewUpperLeft(view);
        XY lowerRight = getViewLowerRight(view);
        for (int y = upperLeft.y; y <= lowerRight.y; y++) {
            for (int x = upperLeft.x; x <= lowerRight.x; x++) {
                XY current = view.locate().plus(new XY(x, y));
                // Board positions outside 0..99 on either axis stay null.
                if(current.x < 0 || current.y < 0 || current.x >= 100 || current.y >= 100) continue;
                EntityType type = view.getEntityAt(current);
                entities[y+maxView][x+maxView] = type;
            }
        }
        return entities;
    }

    /**
     * Returns a new grid in which the free fields around each BAD_BEAST, MASTER_SQUIRREL and
     * foreign MINI_SQUIRREL are marked as BAD_BEAST. The source grid is left unchanged, and the
     * dangerous field itself keeps its type in the result.
     */
    public static EntityType[][] toCautiousEntities(EntityType[][] entities, ControllerContext view) {
        EntityType[][] cautiousE = new EntityType[entities.length][entities[0].length];
        XY centerPoint = new XY(entities.length/2, entities[0].length/2);
        for (int y = 0; y < entities.length; y++) {
            for (int x = 0; x < entities[y].length; x++) {
                if (entities[y][x]==EntityType.BAD_BEAST || entities[y][x] ==  EntityType.MASTER_SQUIRREL
                        || (entities[y][x] == EntityType.MINI_SQUIRREL && !view.isMine(toBoard(new XY(x,y).minus(centerPoint), view)))) {
                    // mark the free fields around a dangerous entity as dangerous too
                    for (int y1 = y - 1; y1 < y + 2; y1++) {
                        for (int x1 = x - 1; x1 < x + 2; x1++) {
                            if (y1 < 0 || y1 >= entities.length || x1 < 0 || x1 >= entities[y1].length
                                    || (entities[y1][x1] != EntityType.NONE && entities[y1][x1] != null)) {
                                continue;
                            }
                            // Null fields count as free here and get marked too.
                            cautiousE[y1][x1] = EntityType.BAD_BEAST;
                        }
                    }
                    cautiousE[y][x] = entities[y][x];
                } else {
                    // The null test keeps a marking made from an earlier dangerous field. A later
                    // dangerous field overwrites a copied value anyway, so the result does not
                    // depend on scan order.
                    if (cautiousE[y][x]==null) cautiousE[y][x] = entities[y][x];
                }
            }
        }
        return cautiousE;
    }

    /**
     * Every row is copied, so setting a field in the copy leaves the source unchanged. The rows
     * allocated in the next line are replaced by these copies, so row lengths follow the source
     * rows.
     */
    public static EntityType[][] deepCopyEntites(EntityType[][] entities) {
        EntityType[][] copy = new EntityType[entities.length][entities[0].length];
        for (int i = 0; i < copy.length; i++) {
            copy[i] = Arrays.copyOf(entities[i], entities[i].length);
        }
        return copy;
    }

    /**
     * boolean method to check if the entity at xy in the view is good or not
     * if it's a goodBeast or goodPlant it returns is as true
     *
     * @param xy
     * @param view
     * @return
     */
    public static boolean isGood(XY xy, ControllerContext view){
        // xy is a board position, not a grid index.
        EntityType type = view.getEntityAt(xy);

        if(type == EntityType.GOOD_BEAST || type == EntityType.GOOD_PLANT){
            return true;
        }

        return false;
    }

    /**
     * method to check if the tile occupied by an entity is 'bad' and not to be moved to.
     * Walls are included in bad (based on boolean wallsAsBad), own squirrels are not.
     * returns true if the entity is a bad entity.
     *
     * @param xy target location the squirrel wants to move to
     * @param wallsAsBad true if squirrel wants to avoid walls, false when not
     * @param view
     * @return true if the entity is to be avoided, false if the squirrel can go towards the entity
     */
    public static boolean isBad(XY xy,boolean wallsAsBad,ControllerContext view){
        // xy is a board position. Master squirrels and the view's own mini squirrels never count
        // as bad.
        EntityType type = view.getEntityAt(xy);

        if(type == EntityType.BAD_BEAST
                || type == EntityType.BAD_PLANT
                || (wallsAsBad && type == EntityType.WALL)
                || (type == EntityType.MINI_SQUIRREL && !view.isMine(xy))){
            return true;
        }

        return false;
    }

    /**
     * move to a random direction without regarding the walls in the way (unless taken into account
     * in checkForBetterMove())
     *
     * @param view
     */
    public static void semiRandomMove(ControllerContext view){
        // Falls back to other random directions when the first pick leads to a bad field, and
        // moves by ZERO_ZERO when all eight are bad.
        view.move(checkForBetterMove(getRandomDirection(), view));
    }

    /** checkForBetterMove checks if the given direction is bad, if it is it tries another direction
     *  untill it finds a better one or when it's run out of options. It return the original direction
     *  or the corrected direction if it's found one or (0,0) if everything is bad
     *
     * @param dir
     * @param view
     * @return better dir or (0,0)
     */
    public static XY checkForBetterMove(XY dir,ControllerContext view) {
        // The given dir is tested first. The iterator then supplies each of the eight directions
        // once in random order, which can include dir again.
        Iterator<XY> iterator = new RandomDirIterator();
        do {
            XY xy = view.locate();
            XY destination = xy.plus(dir);
            if (!BotUtil.isBad(destination, true, view)) {
                return dir;
            }
        } while(iterator.hasNext() && (dir = iterator.next()) != null);
        // Every direction leads to a bad field, walls included.
        return XY.ZERO_ZERO;
    }

    /**
     * returns the array position of the closest given entity. Returns null if
     * there is no given entityType in the array. If type is null, it does
     * not search for a given type but for any non NONE type.
     *
     * @param entities
     * @param type
     * @return XY of the closest type
     */
    public static XY closestEntity(EntityType[][] entities, EntityType type)  {
        // Distance is the step count with diagonals allowed. The strict < keeps the first of
        // equally close fields in row-by-row scan order, and the middle cell is skipped so the
        // player never counts.
        XY closest = null;
        int lowestDistance = Integer.MAX_VALUE;
        XY centerPoint = new XY(entities.length/2, entities[0].length/2);

        for (int y = 0; y < entities.length; y++) {
            for (int x = 0; x < entities[y].length; x++) {
                XY current = new XY(x, y);
                if (current.equals(centerPoint)) continue;

                if (type == null ? entities[y][x] != null && entities[y][x] != EntityType.NONE : entities[y][x] == type) {
                    int currentDistance = pathDistanceFrom(centerPoint, current);
                    if (currentDistance < lowestDistance) {
                        closest = current;
                        lowestDistance = currentDistance;
                    }
                }
            }
        }
        return closest;
    }

    public static XY closestGood(EntityType[][] entities) {
        XY goodPlant = closestEntity(entities, EntityType.GOOD_PLANT);
        XY goodBeast = closestEntity(entities, EntityType.GOOD_BEAST);
        XY centerPoint = new XY(entities.length / 2, entities[0].length / 2);
        // On equal distance getClosest returns its second argument, so the beast wins over the
        // plant.
        return getClosest(centerPoint, goodPlant, goodBeast);
    }

    public static XY closestBad(EntityType[][] entities) {
        XY badPlant = closestEntity(entities, EntityType.BAD_PLANT);
        XY badBeast = closestEntity(entities, EntityType.BAD_BEAST);
        XY centerPoint = new XY(entities.length / 2, entities[0].length / 2);
        return getClosest(centerPoint, badPlant, badBeast);
    }

    /**
     * Unlike closestBad(entities), this ignores bad plants; it considers bad beasts plus squirrels
     * not owned by the view.
     */
    public static XY closestBad(EntityType[][] entities, ControllerContext view) {
        XY badBeast = closestEntity(entities, EntityType.BAD_BEAST);
        XY badMiniSquirrel = closestRelative(entities,false, EntityType.MINI_SQUIRREL, view);
        XY badMasterSquirrel = closestRelative(entities, false, EntityType.MASTER_SQUIRREL, view);
        XY centerPoint = new XY(entities.length / 2, entities[0].length / 2);
        XY badSquirrel = getClosest(centerPoint,badMasterSquirrel, badMiniSquirrel);
        return getClosest(centerPoint, badBeast, badSquirrel);
    }

    /**
     * relative set to true looks for the view's own entities of type; false looks for those not
     * owned by it.
     */
    public static XY closestRelative(EntityType[][] entities, boolean relative, EntityType type, ControllerContext view) {
        XY closest = null;
        int lowestDistance = Integer.MAX_VALUE;
        XY centerPoint = new XY(entities.length / 2, entities[0].length / 2);

        for (int y = 0; y < entities.length; y++) {
            for (int x = 0; x < entities[y].length; x++) {
                XY xy = new XY(x,y);
                if (xy.equals(centerPoint)) continue;
                // Grid index minus the middle gives the offset from the player, which toBoard
                // turns into the board position isMine needs.
                if ((entities[y][x] == type)
                        && (relative ? view.isMine(toBoard(xy.minus(centerPoint), view))
                        : !view.isMine(toBoard(xy.minus(centerPoint), view)))) {
                    int currentDistance = pathDistanceFrom(centerPoint, xy);
                    if (currentDistance < lowestDistance) {
                        closest = xy;
                        lowestDistance = currentDistance;
                    }
                }
            }
        }
        return closest;
    }


    /** return boolean if posOrigin can cross to posTarget without colliding with other entities in between
     *
     * @param posOrigin
     * @param posTarget
     * @return
     */
    public static boolean hasFreeSight(EntityType[][] entities, XY posOrigin, XY posTarget) {
        // Steps one field at a time towards posTarget and succeeds once within one step, so
        // posTarget's own field is never checked. Null fields count as free. Both positions must
        // lie in the grid; each step stays inside the box they span, so the indices stay valid.
        XY current = posOrigin;
        XY direction = null;
        EntityType type = null;
        do {
            if (pathDistanceFrom(current, posTarget) <= 1) {
                return true;
            }
            direction = getDirection(current, posTarget);
            current = current.plus(direction);
            type = entities[current.y][current.x];
        } while(type == EntityType.NONE || type == null);
        return false;
    }

    /**
     * return direction of none entity, unless there is none, then return null
     *
     * @param entities
     * @param center
     * @return
     */
    public static XY getUnoccupiedDirection(XY center, EntityType[][] entities) {
        // Tries the eight neighbours in random order, with null fields counting as occupied.
        // center needs a neighbour on every side inside the grid, otherwise indexing fails.
        Iterator<XY> iterator = new RandomDirIterator();
        XY direction;
        XY currentPos;
        do  if(!iterator.hasNext()) return null;
        while(entities[(currentPos = center.plus(direction = iterator.next())).y][currentPos.x] != EntityType.NONE);

        return direction;
    }

    /**
     * returns XY closest to given direction and center that is none, when it finds one, otherwise gets
     * a the result of getUnoccupied
     *
     * @param center
     * @param entities
     * @param direction
     * @return
     */
    public static XY getCloseDirection(XY center, EntityType[][] entities, XY direction){
        // center needs a neighbour on every side inside the grid. When none of the scanned fields
        // is NONE, the result comes from getUnoccupiedDirection and may be null.
        EntityType type;
        //bepaal 2de XY
        if(direction.x == 0){
            // Vertical direction: the columns left and right of center are checked row by row,
            // starting on the direction's side. For example, (0,1) checks rows 1, 0, -1.
            for(int y = direction.y; y < 2 && y > -2; y += 0 - direction.y){
                for(int x = -1; x < 2; x += 2){
                    type = entities[center.y + y][center.x + x];
                    if(type == EntityType.NONE){
                        return new XY(x, y);
                    }
                }
            }
        }else if(direction.y == 0){
            // Horizontal direction: the rows above and below are checked, starting with the column
            // on the direction's side.
            for(int y = -1; y < 2; y += 2){
                for(int x = direction.x; x < 2 && x > -2; x += 0 - direction.x){
                    type = entities[center.y + y][center.x + x];
                    if (type == EntityType.NONE){
                        return new XY(x, y);
                    }
                }
            }
        }else{
            // Diagonal direction: all nine fields of the 3x3 block, center included, are checked,
            // starting at the field the direction points to.
            for(int y = direction.y; y < 2 && y > -2; y += 0 - direction.y){
                for(int x = direction.x; x < 2 && x > -2 ; x += 0 - direction.x){
                    type = entities[center.y + y][center.x + x];
                    if(type == EntityType.NONE){
                        return new XY(x, y);
                    }
                }
            }
        }
        //get unoccupied direction from center
        return getUnoccupiedDirection(center,entities);
    }

    /**
     * returns true if energy is at least 100, when it's not bigger than the view squirrel energy
     * and when the given direction is unoccupied
     *
     * @param direction
     * @param energy
     * @param view
     * @return
     */
    public static boolean canSpawnChildBot(XY direction,int energy,ControllerContext view){

        // Checks run in order, and any failure gives false. energy must be at least 100 and no
        // more than the view's own energy.
        if(energy < Actions.MINIMUM_AMOUNT_OF_ENERGY_FOR_SPAWN){
            return false;
        }

        if(energy > view.getEnergy()){
            return false;
        }

        if(direction == null){
            return false;
        }

        XY miniPos = view.locate().plus(direction);

        // Only NONE fields accept a new bot; walls and other entities refuse it.
        if(view.getEntityAt(miniPos) != EntityType.NONE){
            return false;
        }


        return true;
    }

    /**
     * Get the single step direction from pos1 towards pos2.
     *
     * @param pos1 is the start of the way
     * @param pos2 is the destination
     * @return XY whose x and y are each -1, 0 or 1
     */
    public static XY getDirection(XY pos1, XY pos2){
        // Each axis is reduced to its sign. For example, (2,5) to (7,3) gives (1,-1), and equal
        // positions give (0,0).
        int diffX = pos2.x-pos1.x;
        int diffY = pos2.y-pos1.y;
        int unitX = 0;
        int unitY = 0;
        if(diffX != 0){
            unitX = diffX/Math.abs(diffX);
        }
        if(diffY != 0){
            unitY = diffY/Math.abs(diffY);
        }
        return new XY(unitX,unitY);
    }

    /**
     * returns the number of steps needed to get from pos1 to pos2 when diagonal steps
     * are allowed.
     *
     * @param pos1
     * @param pos2
     * @return
     */
    public static int pathDistanceFrom(XY pos1,XY pos2){

        // Example: (0,0) to (3,-5) takes 5 steps.
        int xDistance = Math.abs(pos1.x-pos2.x);
        int yDistance = Math.abs(pos1.y-pos2.y);

        //the larger axis distance is the number of steps
        if(xDistance > yDistance){
            return xDistance;
        }else{
            return yDistance;
        }

    }

    /**
     * A null argument loses to the other one, and both null gives null. On equal distance pos2 is
     * returned.
     */
    public static XY getClosest(XY origin, XY pos1, XY pos2){
        if(pos1 == null){
            if(pos2 == null){
                return null;
            }else{
                return pos2;
            }
        }else if(pos2 == null){
            return pos1;
        }
        int distance1 = pathDistanceFrom(origin, pos1);
        int distance2 = pathDistanceFrom(origin, pos2);

        if(distance1 < distance2){
            return pos1;
        }

        return pos2;
    }

    /**
     * Unlike getClosest, both null gives ZERO_ZERO rather than null. On equal distance pos2 is
     * returned.
     */
    public static XY getFurthest(XY origin, XY pos1, XY pos2){
        if(pos1 == null){
            if(pos2 == null){
                return XY.ZERO_ZERO;
            }else{
                return pos2;
            }
        }else if(pos2 == null){
            return pos1;
        }
        int distance1 = pathDistanceFrom(origin, pos1);
        int distance2 = pathDistanceFrom(origin, pos2);
        if(distance1 > distance2){
            return pos1;
        }
        return pos2;
    }



    /**
     * get a random position in playfield in given x and y bounds
     *
     * @param boundX (x < boundX)
     * @param boundY (y < boundY)
     * @return XY(x,y) where 0 <= x < boundX ^ 0<= y < boundY
     */
    public static XY getRandomPosition(int boundX, int boundY){
        // Random.nextInt throws IllegalArgumentException for a bound of 0 or less.
        Random random = new Random();
        int x = random.nextInt(boundX);
        int y = random.nextInt(boundY);

        return new XY(x, y);
    }

    /**
     * get random direction out of the array of all Directions
     *
     * @return XY to random direction out of values()
     */
    public static XY getRandomDirection(){
        XY[] all = values();

        return all[new Random().nextInt(all.length)];
    }

    /**
     * values() contains all the primary directions (UP, DOWN, LEFT, RIGHT, LEFT_UP, RIGHT_UP, . . .)
     *
     * @return
     */
    public static XY[] values() {
        // A new array is built on each call, so callers may change it freely.
        return new XY[] {XY.UP, XY.DOWN, XY.LEFT, XY.RIGHT, XY.LEFT_UP, XY.RIGHT_UP, XY.LEFT_DOWN, XY.RIGHT_DOWN};
    }




    /**
     * Yields each of the eight directions from values() at most once, in random order. Each
     * instance has its own list.
     */
    public static class RandomDirIterator implements Iterator<XY> {
        ArrayList<XY> all = new ArrayList<>(Arrays.asList(BotUtil.values()));

        @Override
        public boolean hasNext() {
            return !all.isEmpty();
        }

        @Override
        public XY next() {
            XY next = all.get(new Random().nextInt(all.size()));
            for (XY current :
                    all) {
                // Returning right after remove leaves the for-each loop before its iterator sees
                // the changed list. Otherwise it would throw ConcurrentModificationException.
                if (next.equals(current)) {
                    all.remove(current);
                    return next;
                }
            }
            throw new NoSuchElementException();
        }
    }
}
