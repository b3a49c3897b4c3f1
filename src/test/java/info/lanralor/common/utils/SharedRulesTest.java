/*
 * Checks game rules shared by client and server: production from a mine, clamping of a seeded
 * gaussian draw, neighbour reads at the edges of a map row, river drawing, visibility across
 * neighbouring maps, and NullSafe hashing. Several cases reach private members by reflection,
 * either to fix a random seed or to call a private helper, so their results can be repeated.
 */
package info.lanralor.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import info.lanralor.common.entities.EmpireMap;
import info.lanralor.common.entities.MasterMap;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Random;

import org.junit.Test;

public class SharedRulesTest {

    /**
     * Builds a map layer of MapUtils.SIZE copies of fill, with one cell changed to value.
     */
    private static String layer(char fill, int location, char value) {
        char[] chars = new char[MapUtils.SIZE];
        Arrays.fill(chars, fill);
        chars[location] = value;
        return new String(chars);
    }

    @Test
    public void aMineInTheLowArtificialLayerAddsTwoProduction() {
        MasterMap map = new MasterMap();
        map.setX(1);
        map.setY(1);
        // Every layer is set to a full-size string so that production can be read at any location.
        // Only the low artificial layer differs, with an 'm' at location 5.
        map.setTerrain(layer('g', 0, 'g'));
        map.setLandscapeHigh(layer(' ', 0, ' '));
        map.setLandscapeLow(layer(' ', 0, ' '));
        map.setExtra(layer(' ', 0, ' '));
        map.setArtificalHigh(layer(' ', 0, ' '));
        map.setArtificalLow(layer(' ', 5, 'm'));

        // Locations 5 and 6 are both grass, and only 5 has the mine. Their difference must
        // therefore be exactly the mine's 2.
        assertEquals(2f, MasterMapUtils.getProduction(map, 5) - MasterMapUtils.getProduction(map, 6), 0.001f);
    }

    @Test
    public void aHighGaussianDrawIsClampedToTheSeparation() throws Exception {
        // The test overwrites the seed of UnitUtils' private static random source, which fixes the
        // next draw.
        Field field = UnitUtils.class.getDeclaredField("RANDOM");
        field.setAccessible(true);
        // The first gaussian drawn after this seed lies above +4 sigma.
        ((Random) field.get(null)).setSeed(16802L);

        Float value = UnitUtils.nextGaussianRandom(10f);

        // The draw passed in 10 as the separation. A value above +4 sigma must come back just
        // under or at 10, never above it.
        assertTrue("got " + value, value > 9.9f && value <= 10f);
    }

    @Test
    public void terrainNeighboursAcrossTheLeftAndRightEdgeAreReadInTheSameRow() throws Exception {
        // Every cell holds a letter for its row, so a read from the wrong row shows.
        char[][] matrix = new char[9][MapUtils.SIZE];
        for (char[] map : matrix) {
            for (int i = 0; i < MapUtils.SIZE; i++) {
                // Cells in row 0 hold 'A', cells in row 1 hold 'B', and so on.
                map[i] = (char) ('A' + i / MapUtils.X_SIZE);
            }
        }
        Method neighbours = MasterMapGenerator.class.getDeclaredMethod("getNeighborhoods", char[][].class, Integer.class);
        neighbours.setAccessible(true);

        // This cell is the first cell of row 5, which holds 'F'. Its left neighbours must still
        // come from row 5, not from the row above.
        char[] left = (char[]) neighbours.invoke(null, matrix, 5 * MapUtils.X_SIZE);
        char[] right = (char[]) neighbours.invoke(null, matrix, 5 * MapUtils.X_SIZE + 15);

        // Each result lists the row above, the cell's own row and the row below. The centre
        // character is \0, so only 'E', 'F' and 'G' may appear.
        assertEquals("EEE" + "F\0F" + "GGG", new String(left));
        assertEquals("EEE" + "F\0F" + "GGG", new String(right));
    }

    @Test
    public void aRiverDriftingMoreThanAMapAboveItsStartStaysOnTheMap() throws Exception {
        // Fixes the private random source of MasterMapGenerator so that the same river path is
        // drawn on every run.
        Field field = MasterMapGenerator.class.getDeclaredField("RANDOM");
        field.setAccessible(true);
        // After this seed one river walks from the top rows to more than SIZE below zero.
        ((Random) field.get(null)).setSeed(205672L);

        // A river that wanders out of range must still leave at least one 'r' in the layer, and
        // building it must not throw.
        assertTrue(MasterMapGenerator.fillLandscapeLowMatrix(layer('g', 0, 'g')).indexOf('r') > -1);
    }

    @Test
    public void aLocationInAMissingNeighbourMapIsNotVisible() {
        // The centre map at (1, 1) is fogged 'k' everywhere, and it sits in slot 4 of the nine
        // neighbour slots.
        EmpireMap centre = new EmpireMap();
        centre.setX(1);
        centre.setY(1);
        centre.setFog(layer('k', 0, 'k'));
        EmpireMap[] maps = new EmpireMap[9];
        maps[4] = centre;

        // Location (X_SIZE, Y_SIZE) falls inside the centre map, so it is visible.
        assertTrue(EmpireMapUtils.isVisible(maps, MapUtils.X_SIZE, MapUtils.Y_SIZE));
        // One column to the left falls into a neighbour slot that holds null. Such a location
        // reads as not visible, and the call does not fail.
        assertFalse(EmpireMapUtils.isVisible(maps, MapUtils.X_SIZE - 1, MapUtils.Y_SIZE));
    }

    @Test
    public void primitiveArraysHashByTheirElements() {
        // Two distinct int arrays with the same elements must hash alike, so hashing cannot be by
        // identity.
        assertEquals(NullSafe.hashCode(new int[] { 1, 2 }), NullSafe.hashCode(new int[] { 1, 2 }));
        // For object arrays, NullSafe must agree with Arrays.hashCode.
        assertEquals(NullSafe.hashCode(new Object[] { "a" }), Arrays.hashCode(new Object[] { "a" }));
    }
}
