package de.melreza.games.fatsquirrel.utilities;

import java.util.Random;

/**
 * Immutable pair of board coordinates or an offset between them. y grows downwards, so UP is
 * (0,-1).
 */
public final class XY {

    public static final XY ZERO_ZERO = new XY(0, 0);
    public static final XY UP = new XY(0, -1);
    public static final XY DOWN = new XY(0, 1);
    public static final XY LEFT = new XY(-1, 0);
    public static final XY RIGHT = new XY(1, 0);
    public static final XY LEFT_UP = new XY(-1, -1);
    public static final XY RIGHT_UP = new XY(1, -1);
    public static final XY LEFT_DOWN = new XY(-1, 1);
    public static final XY RIGHT_DOWN = new XY(1, 1);

    private static final XY[] DIRECTIONS =
        {UP, DOWN, LEFT, RIGHT, LEFT_UP, RIGHT_UP, LEFT_DOWN, RIGHT_DOWN};

    /**
     * Shared by all random draws; Voronoi replaces it with a seeded one so that a seed gives one
     * board.
     */
    private static Random random = new Random();

    public final int x;
    public final int y;

    public XY(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public XY plus(XY other) {
        return new XY(x + other.x, y + other.y);
    }

    public XY minus(XY other) {
        return new XY(x - other.x, y - other.y);
    }

    public XY times(int factor) {
        return new XY(x * factor, y * factor);
    }

    /**
     * Euclidean length, so (1,1) gives sqrt(2).
     */
    public double length() {
        return Math.sqrt((double) x * x + (double) y * y);
    }

    /**
     * The sign of each axis: (7,-4) gives (1,-1), (0,0) stays (0,0).
     */
    public XY toDirection() {
        return new XY(Integer.signum(x), Integer.signum(y));
    }

    public boolean isCloseTo(XY other, double distance) {
        return minus(other).length() <= distance;
    }

    /**
     * min is inclusive and max exclusive on both axes.
     */
    public static XY randomXYBetween(XY min, XY max) {
        return new XY(min.x + random.nextInt(max.x - min.x), min.y + random.nextInt(max.y - min.y));
    }

    public static void setRandom(Random newRandom) {
        random = newRandom;
    }

    /**
     * One of the eight unit directions, never ZERO_ZERO.
     */
    public static XY randomDirection() {
        return DIRECTIONS[random.nextInt(DIRECTIONS.length)];
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof XY)) {
            return false;
        }
        XY other = (XY) object;
        return x == other.x && y == other.y;
    }

    @Override
    public int hashCode() {
        return 31 * x + y;
    }

    @Override
    public String toString() {
        return "(" + x + "," + y + ")";
    }
}
