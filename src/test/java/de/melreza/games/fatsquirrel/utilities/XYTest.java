/*
 * Checks XY arithmetic, its direction and distance helpers, equality and formatting, then the
 * bounds and seeding of its random helpers.
 */
package de.melreza.games.fatsquirrel.utilities;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashSet;
import java.util.Random;
import java.util.Set;

import org.junit.jupiter.api.Test;

class XYTest {

    @Test
    void arithmeticAndDirections() {
        XY a = new XY(7, -4);
        // RIGHT_DOWN is (1,1) here, so y grows downward.
        assertEquals(new XY(8, -3), a.plus(XY.RIGHT_DOWN));
        assertEquals(new XY(7, -3), a.minus(XY.UP));
        assertEquals(new XY(-14, 8), a.times(-2));
        // Each component is reduced to its sign: (7,-4) becomes (1,-1), the same as RIGHT_UP.
        assertEquals(new XY(1, -1), a.toDirection());
        assertEquals(XY.RIGHT_UP, a.toDirection());
        assertEquals(XY.ZERO_ZERO, XY.ZERO_ZERO.toDirection());
        assertEquals(5.0, new XY(3, 4).length());
        assertEquals(Math.sqrt(2), XY.LEFT_DOWN.length());
        assertEquals(XY.LEFT, XY.RIGHT.times(-1));
        assertEquals(new XY(0, 1), XY.DOWN);
        // A distance of exactly 5 counts as close, so the bound is inclusive.
        assertTrue(new XY(3, 4).isCloseTo(XY.ZERO_ZERO, 5));
        assertFalse(new XY(3, 4).isCloseTo(XY.ZERO_ZERO, 4.9));
        assertEquals(new XY(2, 3).hashCode(), new XY(2, 3).hashCode());
        assertNotEquals(new XY(2, 3), new XY(3, 2));
        assertEquals("(2,3)", new XY(2, 3).toString());
    }

    @Test
    void randomValuesStayInTheirRangeAndFollowTheSeed() {
        Set<XY> drawn = new HashSet<>();
        for (int i = 0; i < 500; i++) {
            // x can be 1 to 3 and y 1 to 2, six points in all, which 500 draws are expected to
            // hit.
            XY xy = XY.randomXYBetween(new XY(1, 1), new XY(4, 3));
            assertTrue(xy.x >= 1 && xy.x < 4 && xy.y >= 1 && xy.y < 3, xy.toString());
            drawn.add(xy);
            XY direction = XY.randomDirection();
            // A random direction already has components in -1 to 1, so toDirection leaves it
            // unchanged.
            assertEquals(direction, direction.toDirection());
            assertNotEquals(XY.ZERO_ZERO, direction);
        }
        assertEquals(6, drawn.size(), "max is exclusive");

        // setRandom swaps the shared generator, and setting the same seed again repeats the draw.
        XY.setRandom(new Random(7));
        XY first = XY.randomXYBetween(XY.ZERO_ZERO, new XY(1000, 1000));
        XY.setRandom(new Random(7));
        assertEquals(first, XY.randomXYBetween(XY.ZERO_ZERO, new XY(1000, 1000)));
    }
}
