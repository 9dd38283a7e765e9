package de.melreza.games.fatsquirrel.utilities;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Can generate several objects which are suitable for creating a board.
 *
 */
public class Voronoi {

    private static final double DEFAULT_DENSITY = 0.05;

    private long seed;
    private double density;

    public Voronoi() {
        // The nanoTime seed gives a different board on each run. Passing a fixed seed reproduces
        // the same board.
        this(System.nanoTime(), DEFAULT_DENSITY);
    }

    public Voronoi(long seed, double density) {
        setSeed(seed);
        setDensity(density);
    }

    /**
     * Creates an array of XY-Coordinates from the set of seed points like a Voronoi diagram does.
     *
     * @param size The size of the board.
     * @return An array of XY-Coordinates.
     */
    public XY[][] generateRandomVoronoiDiagram(XY size) {
        // The seed count is truncated. For example, a 20 by 20 board at 0.05 gives 20 seeds, while
        // a very small board can give 0.
        int numberOfSeeds = (int) (size.x * size.y * density);
        List<XY> seeds = generateRandomSeeds(numberOfSeeds, size);
        return generateVoronoiDiagram(seeds, size);
    }

    /**
     * Generates a list of seed points, to be converted to a Voronoi diagram.
     *
     * @param numberOfSeeds The amount of seed points.
     * @param size The size of the board.
     * @return A list of seed points.
     */
    public List<XY> generateRandomSeeds(int numberOfSeeds, XY size) {
        // A new Random with the same seed is passed in on every call, so repeated calls with one
        // seed start from the same sequence.
        XY.setRandom(new Random(seed));

        List<XY> seeds = new ArrayList<>();

        while (seeds.size() < numberOfSeeds) {
            XY seed = XY.randomXYBetween(XY.ZERO_ZERO, size);
            // The contains check keeps repeated points out, so the list ends up with numberOfSeeds
            // entries and no duplicates.
            if (!seeds.contains(seed)) {
                seeds.add(seed);
            }
        }

        return seeds;
    }

    /**
     * Creates a two dimensional array of XY-Coordinates from the set of seed points, like a Voronoi diagram does.
     *
     * @param seeds The set of seed points.
     * @param size The size of the board.
     * @return A two dimensional array of XY-Coordinates.
     */
    public XY[][] generateVoronoiDiagram(List<XY> seeds, XY size) {
        XY[][] diagram = new XY[size.x][size.y];

        // Every seed passes over every cell, so the cost is seeds times width times height. The
        // first seed fills every cell because all of them start as null.
        for (XY seed : seeds) {
            for (int x = 0; x < diagram.length; x++) {
                for (int y = 0; y < diagram[x].length; y++) {
                    XY point = new XY(x, y);
                    double distanceOfSeed = seed.minus(point).length();
                    if (diagram[x][y] == null || !point.isCloseTo(diagram[x][y], distanceOfSeed)) {
                        diagram[x][y] = seed;
                    }
                }
            }
        }

        return diagram;
    }

    public long getSeed() {
        return seed;
    }

    public double getDensity() {
        return density;
    }

    public void setSeed(long seed) {
        this.seed = seed;
    }

    public void setDensity(double density) {
        // Density must lie strictly between 0 and 1. NaN is also rejected, because every
        // comparison with NaN is false.
        if (!(density > 0 && density < 1)) throw new IllegalArgumentException();
        this.density = density;
    }
}
