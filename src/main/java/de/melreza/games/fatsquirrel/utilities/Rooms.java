package de.melreza.games.fatsquirrel.utilities;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * This class determines all rooms on a given board.
 *
 * Imagine the board as a set of cells.
 * A room consists of several free cells which are connected with each other in a horizontal or vertical way.
 *
 */
public class Rooms {

    /**
     * Cell values are 0 for free, 1 for wall, and 2 or more for a room index. Rooms start at 2 so
     * they never clash with EMPTY or WALL.
     */
    private static final int EMPTY = 0;
    private static final int WALL = 1;
    private static final int FIRST_ROOM_INDEX = 2;

    private int[][] data;

    public Rooms(boolean[][] structure) {
        convertToData(structure);
    }

    private void convertToData(boolean[][] structure) {
        // The structure must be non-empty and rectangular, indexed as [x][y]. An empty array fails
        // at structure[0].
        this.data = new int[structure.length][structure[0].length];

        for (int x = 0; x < structure.length; x++) {
            for (int y = 0; y < structure[x].length; y++) {
                if(structure[x][y]) {
                    data[x][y] = WALL;
                }
                else {
                    data[x][y] = EMPTY;
                }
            }
        }
    }

    /**
     * Removes all small rooms and returns the resulting binary data, where 'true'
     * represents a wall on the board.
     *
     * @return A structure not containing any small rooms.
     */
    public boolean[][] removeConfinedRooms() {
        int index = determineRooms();
        removeSmallRooms(index);
        return toBinaryData();
    }

    // returns the index of the largest room
    private int determineRooms() {
        int index = FIRST_ROOM_INDEX;
        int roomSize = 0;
        // If there is no free cell, 0 is returned and every cell stays a wall.
        int largestRoomIndex = 0;

        for (int x = 0; x < data.length; x++) {
            for (int y = 0; y < data[x].length; y++) {
                // every free cell belongs to a room
                if (data[x][y] == EMPTY) {
                    // determineRoom marks the whole room, so its remaining cells are no longer
                    // EMPTY and the scan skips them.
                    int size = determineRoom(x, y, index);
                    // The comparison is strict, so when two rooms are the same size the first one
                    // in scan order wins.
                    if (size > roomSize) {
                        roomSize = size;
                        largestRoomIndex = index;
                    }
                    // increment to avoid duplicates
                    index++;
                }
            }
        }

        return largestRoomIndex;
    }

    // returns the size of the determined room
    private int determineRoom(int x, int y, int index) {
        // This is an iterative depth-first fill that uses an explicit stack instead of recursion.
        // A cell is marked as soon as it reaches the top, so it is pushed and popped only once,
        // and the pop count equals the room size.
        Stack<XY> cells = new Stack<>();
        int size = 0;

        cells.push(new XY(x, y));

        while (!cells.isEmpty()) {
            XY cell = cells.peek();
            // mark every visited cell with an index
            data[cell.x][cell.y] = index;

            List<XY> freeNeighbours = getFreeNeighbourCells(cell.x, cell.y);

            if (freeNeighbours.isEmpty()) {
                // no more cells to add
                cells.pop();
                // increment room size
                size++;
            }
            else {
                // Only the first free neighbour is pushed. The others are found again when the
                // fill backtracks to this cell.
                cells.push(freeNeighbours.get(0));
            }
        }

        return size;
    }

    /**
     * There is no bounds check here, so every free cell must have a neighbour on all four sides.
     * The border of the structure must therefore be walls.
     */
    private List<XY> getFreeNeighbourCells(int x, int y) {
        List<XY> freeNeighbours = new ArrayList<>();

        if (data[x - 1][y] == EMPTY) freeNeighbours.add(new XY(x - 1, y));
        if (data[x + 1][y] == EMPTY) freeNeighbours.add(new XY(x + 1, y));
        if (data[x][y - 1] == EMPTY) freeNeighbours.add(new XY(x, y - 1));
        if (data[x][y + 1] == EMPTY) freeNeighbours.add(new XY(x, y + 1));

        return freeNeighbours;
    }

    // all small rooms which are not connected to the largest room become walls
    private void removeSmallRooms(int largestRoomIndex) {
        for (int x = 0; x < data.length; x++) {
            for (int y = 0; y < data[x].length; y++) {
                int index = data[x][y];
                // Every cell outside the largest room becomes WALL, including cells that were
                // already walls.
                if (index != largestRoomIndex) {
                    data[x][y] = WALL;
                }
            }
        }
    }

    private boolean[][] toBinaryData() {
        boolean[][] binaryData = new boolean[data.length][data[0].length];

        for (int x = 0; x < binaryData.length; x++) {
            for (int y = 0; y < binaryData[x].length; y++) {
                // After removeSmallRooms, every cell is either WALL or the largest room's index,
                // so only walls become true.
                if (data[x][y] == WALL) {
                    binaryData[x][y] = true;
                }
            }
        }

        return binaryData;
    }
}
