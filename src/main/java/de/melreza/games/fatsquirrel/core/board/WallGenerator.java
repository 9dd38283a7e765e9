/*
 * Turns a boolean grid into one Wall per true cell, either for a plain outline or for a generated
 * structure. The generated path runs a Voronoi diagram, then a random choice of its regions, then
 * a BinaryImage pass of repeated morphological gradient and dilation followed by inversion,
 * outline and noise removal, then Rooms.removeConfinedRooms. One seed feeds both the Voronoi
 * diagram and the Random that picks regions.
 */
package de.melreza.games.fatsquirrel.core.board;

import de.melreza.games.fatsquirrel.core.entities.Wall;
import de.melreza.games.fatsquirrel.utilities.BinaryImage;
import de.melreza.games.fatsquirrel.utilities.Rooms;
import de.melreza.games.fatsquirrel.utilities.Voronoi;
import de.melreza.games.fatsquirrel.utilities.XY;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.stream.Collectors;

public class WallGenerator {

    private static final double VORONOI_DENSITY = 0.05;
    private static final int ITERATIONS = 75;

    /**
     * Recreated from the seed on every generate(seed, size) call. createBasicStructure depends on
     * it being set first.
     */
    private Random random;

    private double density;
    /**
     * Held as a double although the default is an int. The morphology loop runs while its int
     * counter is below this value, so 75 gives 75 passes.
     */
    private double iterations;

    public WallGenerator() {
        this(VORONOI_DENSITY, ITERATIONS);
    }

    public WallGenerator(double density, int iterations) {
        setDensity(density);
        setIterations(iterations);
    }

    public List<Wall> generate(XY size) {
        // A new seed from System.nanoTime on each call gives a different layout each time.
        long randomSeed = System.nanoTime();
        return generate(randomSeed, size);
    }

    public List<Wall> generate(long seed, XY size) {
        this.random = new Random(seed);

        boolean[][] structure = createBasicStructure(seed, size);
        boolean[][] wallStructure = createWallStructure(structure);
        boolean[][] finalStructure = optimizeWallStructure(wallStructure);

        return createWalls(finalStructure);
    }

    /**
     * Starts from an all-false grid, so only the cells outline marks become walls.
     */
    public List<Wall> generateOutlineOnly(XY size) {
        boolean[][] data = new boolean[size.x][size.y];
        BinaryImage binaryImage = new BinaryImage(data);

        binaryImage.outline();
        return createWalls(binaryImage.getData());
    }

    private boolean[][] createBasicStructure(long seed, XY size) {
        Voronoi voronoi = new Voronoi(seed, density);

        XY[][] diagram = voronoi.generateRandomVoronoiDiagram(size);
        // Each diagram cell holds the XY label of its region, so the distinct labels list the
        // regions.
        List<XY> seeds = Arrays.stream(diagram)
                .flatMap(Arrays::stream)
                .distinct()
                .collect(Collectors.toList());

        Set<XY> structureSeeds = new HashSet<>();
        // A random fraction of the cells, at least one and always fewer than all of them: 40 cells
        // and a draw of 0.5 gives 20. Because the fraction is below 1, the loop below always ends.
        int numberOfStructures = Math.max(1, (int) (seeds.size() * random.nextDouble()));

        // Random draws may repeat; the set keeps them unique until enough distinct regions are
        // picked.
        while (structureSeeds.size() < numberOfStructures) {
            structureSeeds.add(seeds.get(random.nextInt(seeds.size())));
        }

        boolean[][] structure = new boolean[size.x][size.y];

        // A cell is true when its region's label was among those picked.
        for (int x = 0; x < diagram.length; x++) {
            for (int y = 0; y < diagram[x].length; y++) {
                XY point = diagram[x][y];
                structure[x][y] = structureSeeds.contains(point);
            }
        }

        return structure;
    }

    /**
     * Each of the iterations passes applies a gradient and then a dilation to the same image.
     * After the loop, the result is inverted, outlined and cleaned with removeNoise(3), in that
     * order.
     */
    private boolean[][] createWallStructure(boolean[][] basicStructure) {
        BinaryImage binaryImage = new BinaryImage(basicStructure);

        for (int i = 0; i < iterations; i++) {
            binaryImage.morphologicalGradient();
            binaryImage.dilate();
        }

        binaryImage.invert();
        binaryImage.outline();
        binaryImage.removeNoise(3);

        return binaryImage.getData();
    }

    private boolean[][] optimizeWallStructure(boolean[][] wallStructure) {
        Rooms optimizer = new Rooms(wallStructure);
        return optimizer.removeConfinedRooms();
    }

    /**
     * The array index [x][y] becomes the wall position (x, y).
     */
    private List<Wall> createWalls(boolean[][] optimizedStructure) {
        List<Wall> walls = new ArrayList<>();

        for (int x = 0; x < optimizedStructure.length; x++) {
            for (int y = 0; y < optimizedStructure[x].length; y++) {
                if (optimizedStructure[x][y]) {
                    walls.add(new Wall(new XY(x, y)));
                }
            }
        }

        return walls;
    }

    public double getDensity() {
        return density;
    }

    public double getIterations() {
        return iterations;
    }

    /**
     * Only the open range between 0 and 1 is accepted; 0.0 and 1.0 both throw.
     */
    public void setDensity(double density) {
        if (density > 0.0 && density < 1.0) {
            this.density = density;
        } else {
            throw new IllegalArgumentException();
        }
    }

    /**
     * Any positive value is accepted; zero or negative throws.
     */
    public void setIterations(double iterations) {
        if (iterations > 0.0) {
            this.iterations = iterations;
        } else {
            throw new IllegalArgumentException();
        }
    }
}
