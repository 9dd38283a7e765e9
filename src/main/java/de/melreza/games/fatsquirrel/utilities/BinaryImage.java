package de.melreza.games.fatsquirrel.utilities;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * A black and white image, indexed [x][y], with the morphological operations WallGenerator uses.
 * Neighbourhoods are the 3x3 block around a cell; cells outside the image are ignored.
 */
public class BinaryImage {

    private boolean[][] data;

    public BinaryImage(boolean[][] data) {
        this.data = data;
    }

    public boolean[][] getData() {
        return data;
    }

    /**
     * Sets every cell of the border.
     */
    public void outline() {
        for (int x = 0; x < data.length; x++) {
            for (int y = 0; y < data[x].length; y++) {
                if (x == 0 || y == 0 || x == data.length - 1 || y == data[x].length - 1) {
                    data[x][y] = true;
                }
            }
        }
    }

    public void invert() {
        for (int x = 0; x < data.length; x++) {
            for (int y = 0; y < data[x].length; y++) {
                data[x][y] = !data[x][y];
            }
        }
    }

    public void dilate() {
        data = dilated();
    }

    /**
     * Dilation less erosion: the cells along the edges of the set parts.
     */
    public void morphologicalGradient() {
        boolean[][] dilation = dilated();
        boolean[][] erosion = eroded();
        for (int x = 0; x < data.length; x++) {
            for (int y = 0; y < data[x].length; y++) {
                data[x][y] = dilation[x][y] && !erosion[x][y];
            }
        }
    }

    /**
     * Clears every group of set cells, joined side by side, that has fewer than minimumSize cells.
     */
    public void removeNoise(int minimumSize) {
        boolean[][] visited = new boolean[data.length][];
        for (int x = 0; x < data.length; x++) {
            visited[x] = new boolean[data[x].length];
        }
        for (int x = 0; x < data.length; x++) {
            for (int y = 0; y < data[x].length; y++) {
                if (data[x][y] && !visited[x][y]) {
                    List<XY> group = collectGroup(x, y, visited);
                    if (group.size() < minimumSize) {
                        group.forEach(cell -> data[cell.x][cell.y] = false);
                    }
                }
            }
        }
    }

    private List<XY> collectGroup(int x, int y, boolean[][] visited) {
        List<XY> group = new ArrayList<>();
        Stack<XY> cells = new Stack<>();
        cells.push(new XY(x, y));
        visited[x][y] = true;
        while (!cells.isEmpty()) {
            XY cell = cells.pop();
            group.add(cell);
            for (XY direction : new XY[] {XY.UP, XY.DOWN, XY.LEFT, XY.RIGHT}) {
                XY next = cell.plus(direction);
                if (isInside(next.x, next.y) && data[next.x][next.y] && !visited[next.x][next.y]) {
                    visited[next.x][next.y] = true;
                    cells.push(next);
                }
            }
        }
        return group;
    }

    private boolean[][] dilated() {
        return filtered(true);
    }

    private boolean[][] eroded() {
        return filtered(false);
    }

    /**
     * Dilation sets a cell when any cell of its neighbourhood is set, erosion when all of them are.
     */
    private boolean[][] filtered(boolean dilation) {
        boolean[][] result = new boolean[data.length][];
        for (int x = 0; x < data.length; x++) {
            result[x] = new boolean[data[x].length];
            for (int y = 0; y < data[x].length; y++) {
                boolean value = !dilation;
                for (int dx = -1; dx <= 1; dx++) {
                    for (int dy = -1; dy <= 1; dy++) {
                        if (isInside(x + dx, y + dy) && data[x + dx][y + dy] == dilation) {
                            value = dilation;
                        }
                    }
                }
                result[x][y] = value;
            }
        }
        return result;
    }

    private boolean isInside(int x, int y) {
        return x >= 0 && y >= 0 && x < data.length && y < data[x].length;
    }
}
