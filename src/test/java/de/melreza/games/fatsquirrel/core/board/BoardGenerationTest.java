/*
 * Checks the board-building pieces against fixed inputs: seeded wall layouts, BinaryImage
 * morphology, Voronoi cell assignment, entity placement from a BoardConfig and loading a saved
 * board. Wall lists are turned into boolean grids indexed [x][y] by grid, and roomSize flood-fills
 * such a grid to show that all free cells form one region. The entity test and the saved-board
 * test both build a Board and call initialize before they read its entities.
 */
package de.melreza.games.fatsquirrel.core.board;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.melreza.games.fatsquirrel.Launcher;
import de.melreza.games.fatsquirrel.core.entities.Entity;
import de.melreza.games.fatsquirrel.core.entities.EntityType;
import de.melreza.games.fatsquirrel.core.entities.Wall;
import de.melreza.games.fatsquirrel.utilities.BinaryImage;
import de.melreza.games.fatsquirrel.utilities.ResourceManager;
import de.melreza.games.fatsquirrel.utilities.Voronoi;
import de.melreza.games.fatsquirrel.utilities.XY;

import java.nio.file.Paths;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

class BoardGenerationTest {

    /** The second seed draws less than one Voronoi cell as structure, at one board in a hundred. */
    @ParameterizedTest
    @ValueSource(longs = {42L, 1901884635892196386L})
    void aRandomBoardIsWalledAroundAndOneConnectedRoom(long seed) {
        XY size = BoardConfig.defaultConfig().getSize();
        // Walls become an [x][y] grid where true marks a wall; cells without a wall stay false.
        boolean[][] walls = grid(new WallGenerator().generate(seed, size), size);

        int free = 0;
        for (int x = 0; x < size.x; x++) {
            for (int y = 0; y < size.y; y++) {
                // Every cell on the outer ring must be a wall, which also keeps the neighbour
                // lookups in roomSize inside the array.
                if (x == 0 || y == 0 || x == size.x - 1 || y == size.y - 1) {
                    assertTrue(walls[x][y], "border " + x + "," + y);
                }
                free += walls[x][y] ? 0 : 1;
            }
        }
        // Integer division sets the bound: an 80 by 60 board needs more than 2400 free cells.
        assertTrue(free > size.x * size.y / 2, "most cells free: " + free);
        // Fewer free cells than the interior holds (78 by 58, 4524 cells, for that size) means at
        // least one wall stands inside the border.
        assertTrue(free < (size.x - 2) * (size.y - 2), "some walls inside");
        // roomSize counts only cells reachable from the first free one, so equality with all free
        // cells shows there is a single connected room.
        assertEquals(free, roomSize(walls), "one room");
        // A second run with the same seed must give the same grid; assertArrayEquals compares the
        // nested arrays cell by cell.
        assertArrayEquals(walls, grid(new WallGenerator().generate(seed, size), size), "same seed");
    }

    @Test
    void binaryImageOperations() {
        boolean[][] data = new boolean[7][7];
        for (int x = 2; x <= 4; x++) {
            for (int y = 2; y <= 4; y++) {
                data[x][y] = true;
            }
        }
        BinaryImage image = new BinaryImage(data);
        image.morphologicalGradient();
        // The 3x3 block's edge, one cell on each side: 5x5 less the centre.
        assertEquals(24, count(image.getData()));
        // The corners [1][1] and [5][5] touch the block only diagonally, so their being set shows
        // that diagonal neighbours count.
        assertTrue(!image.getData()[3][3] && image.getData()[1][1] && image.getData()[5][5]);

        // A lone cell at (4,4) and a run of three at x 2, y 2 to 4, with no cell of one touching
        // the other, even diagonally.
        boolean[][] noise = new boolean[7][7];
        noise[4][4] = true;
        noise[2][2] = true;
        noise[2][3] = true;
        noise[2][4] = true;
        image = new BinaryImage(noise);
        // outline is expected to set the frame of edge cells, as the later check of [0][0] shows.
        image.outline();
        // With 3 as the limit, a group of exactly three cells survives, while the single cell is
        // removed.
        image.removeNoise(3);
        // The lone cell goes, the group of three and the border stay.
        assertTrue(!image.getData()[4][4] && image.getData()[2][3] && image.getData()[0][0]);
        // Inversion flips every cell: the removed (4,4) turns true and the frame corner [0][6]
        // turns false.
        image.invert();
        assertTrue(image.getData()[4][4] && !image.getData()[0][6]);
        // Dilation sets [0][6] again from its true neighbours inside the frame.
        image.dilate();
        assertTrue(image.getData()[0][6]);
    }

    @Test
    void voronoiCellsBelongToTheirNearestSeed() {
        List<XY> seeds = List.of(new XY(1, 1), new XY(8, 8));
        // Each cell of the 10 by 10 result holds the seed nearest to it.
        XY[][] diagram = new Voronoi().generateVoronoiDiagram(seeds, new XY(10, 10));
        // (0,3) is offset (1,2) from (1,1) but (8,5) from (8,8).
        assertEquals(new XY(1, 1), diagram[0][3]);
        // (9,6) mirrors the case above, offset (1,2) from (8,8).
        assertEquals(new XY(8, 8), diagram[9][6]);
        // (5,6) lies offset (4,5) from (1,1) but only (3,2) from (8,8), so it belongs to the
        // second seed.
        assertEquals(new XY(8, 8), diagram[5][6]);
    }

    @Test
    void theConfigsCountsArePlacedOnFreeCellsInsideTheBorder() {
        BoardConfig config = BoardConfig.defaultConfig();
        // One bot name gives one master squirrel, which the count check below expects.
        config.setBotNames(List.of("evneTra.BotControllerFactoryImpl"));
        Board board = new Board(config);
        board.initialize();

        Map<EntityType, Long> counts = board.getEntities().stream()
            .collect(Collectors.groupingBy(EntityType::translate, Collectors.counting()));
        assertEquals(40L, counts.get(EntityType.GOOD_PLANT));
        assertEquals(40L, counts.get(EntityType.BAD_BEAST));
        assertEquals(1L, counts.get(EntityType.MASTER_SQUIRREL));
        // Equal sizes of the entity list and of its distinct locations mean that no two entities
        // share a cell.
        assertEquals(board.getEntities().size(), board.getEntities().stream()
            .map(Entity::locate).distinct().count(), "one entity a cell");
        // Walls are skipped; every other entity must have x from 1 to 79 and y from 1 to 59.
        board.getEntities().stream().filter(entity -> !(entity instanceof Wall))
            .forEach(entity -> assertTrue(entity.locate().x > 0 && entity.locate().y > 0
                && entity.locate().x < 80 && entity.locate().y < 60));

        // A configured bot that can no longer be loaded stays off the board; the others play.
        String gone = "gone.BotControllerFactoryImpl";
        config.setBotNames(List.of(gone, "evneTra.BotControllerFactoryImpl"));
        board = new Board(config);
        // The map assigns player ids by bot name, so the one remaining player must carry id 2.
        board.initialize(Map.of(gone, 1, "evneTra.BotControllerFactoryImpl", 2));
        assertEquals(List.of(2), board.getPlayers().stream().map(Entity::getId)
            .collect(Collectors.toList()));
    }

    @Test
    void aSavedBoardLoadsAsItWasSaved() throws Exception {
        // The stored Labyrinth board is read straight from its file to serve as the reference.
        BoardSaveData saved = (BoardSaveData) ResourceManager.load(
            Paths.get(Launcher.BOARD_PATH + "Labyrinth"));
        BoardConfig config = BoardConfig.defaultConfig();
        // Naming the board and taking the stored size is expected to make initialize rebuild that
        // board rather than generate a new one.
        config.setBoardName("Labyrinth");
        config.setSize(saved.getBoardSize());
        Board board = new Board(config);
        board.initialize();

        // The board is converted back into an EntityType grid so it can be compared cell by cell
        // with the stored one.
        EntityType[][] loaded = BoardSaveData.ofBoard(board).getEntityData();
        assertArrayEquals(saved.getEntityData(), loaded);
        // A lower bound on entities keeps a board that failed to load from passing as a match.
        assertTrue(board.getEntities().size() > 100);
    }

    /**
     * A wall outside size throws ArrayIndexOutOfBoundsException; duplicate walls simply mark the
     * same cell again.
     */
    private static boolean[][] grid(List<Wall> walls, XY size) {
        boolean[][] grid = new boolean[size.x][size.y];
        walls.forEach(wall -> grid[wall.locate().x][wall.locate().y] = true);
        return grid;
    }

    private static int count(boolean[][] data) {
        int count = 0;
        for (boolean[] column : data) {
            for (boolean cell : column) {
                count += cell ? 1 : 0;
            }
        }
        return count;
    }

    /** Free cells reachable side by side from the first free cell. */
    private static int roomSize(boolean[][] walls) {
        // Reads walls[0], so the grid needs at least one column; seen keeps each cell from being
        // queued twice.
        boolean[][] seen = new boolean[walls.length][walls[0].length];
        Deque<XY> open = new ArrayDeque<>();
        // The open.isEmpty() conditions stop both loops at the first free cell in x-then-y order;
        // if there is none, the queue stays empty and the result is 0.
        for (int x = 0; x < walls.length && open.isEmpty(); x++) {
            for (int y = 0; y < walls[0].length && open.isEmpty(); y++) {
                if (!walls[x][y]) {
                    open.add(new XY(x, y));
                    seen[x][y] = true;
                }
            }
        }
        int size = 0;
        // There is no bounds check here: neighbours stay in range only because the border is all
        // walls, which the caller asserts first.
        Function<XY, Boolean> free = cell -> !walls[cell.x][cell.y] && !seen[cell.x][cell.y];
        while (!open.isEmpty()) {
            XY cell = open.poll();
            size++;
            for (XY direction : new XY[] {XY.UP, XY.DOWN, XY.LEFT, XY.RIGHT}) {
                XY next = cell.plus(direction);
                if (free.apply(next)) {
                    // Marking a cell when it is queued, not when it is polled, keeps a cell
                    // reachable from two sides from being counted twice.
                    seen[next.x][next.y] = true;
                    open.add(next);
                }
            }
        }
        return size;
    }
}
