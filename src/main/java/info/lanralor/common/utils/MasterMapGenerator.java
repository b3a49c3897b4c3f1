/*
 * Builds the random layer strings of one map from one shared Random: each string holds SIZE
 * characters, one per cell. Terrain comes first. fillTerrainMatrix seeds the row at index 4 of a
 * char[][] and grows it by copying random neighbours. Where a neighbour lies across a map edge, it
 * reads the row that getMapOffset picks. The extra and landscape layers are then scattered over a
 * finished terrain string, keyed on its characters and mostly skipping sea 's'. In those layers a
 * blank cell is a space, while in the terrain row an empty cell is the char 0.
 */
package info.lanralor.common.utils;

import info.lanralor.common.Point2D;
import info.lanralor.common.entities.MasterMap;

import java.util.Arrays;
import java.util.Random;

public final class MasterMapGenerator extends MapUtils {

    /**
     * One unseeded generator serves every method, so each run gives a different map and all calls
     * draw from one shared sequence.
     */
    private static final Random RANDOM = new Random();

    private static final char[] SEA = { 's' };

    private static final char[] TERRAINS = { 'a', 'd', 'g', 'p', 't' };

    /**
     * Number of seeds placed before growth. Two draws can hit the same cell, so fewer distinct
     * cells may be seeded.
     */
    private static final Integer NUMBER_OF_SEEDS = 32;

    private static final char[] HIGH_LANDSCAPES = { 'f', 'j', 'm' };

    private static final char[] LOW_LANDSCAPES = { 'h', 'r' };

    protected MasterMapGenerator() {
    }

    /**
     * Returns SIZE spaces; the layers argument is not read.
     */
    public static String fillArtificalHighMatrix(final String layers) {
        final char[] matrix = new char[SIZE];
        Arrays.fill(matrix, ' ');
        return new String(matrix);
    }

    public static String fillArtificalLowMatrix(final String layers) {
        final char[] matrix = new char[SIZE];
        Arrays.fill(matrix, ' ');
        return new String(matrix);
    }

    /**
     * Makes 4 * 32 = 128 random draws, each writing a choice from the list that matches the
     * terrain character at that cell. A cell drawn twice keeps the later choice, so fewer than 128
     * cells may be set. Sea cells get one of four options. 't', and any character other than 'a',
     * 'd', 'g', 'p' and 's', uses the others list.
     */
    public static String fillExtraMatrix(final String layers) {
        final char[] matrix = new char[SIZE];
        Arrays.fill(matrix, ' ');
        final char[] aOptions = { 'b', 'c', 'k', 'm', 's', 'y' };
        final char[] dOptions = { 'a', 'b', 'e', 'h', 'm', 't', 'u', 'y' };
        final char[] gOptions = { 'd', 'e', 'f', 'g', 'h', 'i', 'j', 'l', 'm', 'o', 'p', 't', 'w', 'x', 'y', 'z' };
        final char[] pOptions = { 'd', 'e', 'f', 'g', 'h', 'i', 'j', 'l', 'm', 'o', 'p', 't', 'w', 'x', 'y', 'z' };
        final char[] sOptions = { 'b', 'y', '1', '2' };
        final char[] others = { 'd', 'e', 'f', 'g', 'h', 'i', 'j', 'l', 'm', 'o', 'p', 't', 'w', 'x', 'y', 'z' };
        for (var i = 0; i < (4 * 32); i++) {
            Integer position = RANDOM.nextInt(SIZE);
            switch (layers.charAt(position)) {
                case 'a':
                    matrix[position] = aOptions[RANDOM.nextInt(aOptions.length)];
                    break;
                case 'd':
                    matrix[position] = dOptions[RANDOM.nextInt(dOptions.length)];
                    break;
                case 'g':
                    matrix[position] = gOptions[RANDOM.nextInt(gOptions.length)];
                    break;
                case 'p':
                    matrix[position] = pOptions[RANDOM.nextInt(pOptions.length)];
                    break;
                case 's':
                    matrix[position] = sOptions[RANDOM.nextInt(sOptions.length)];
                    break;
                default:
                    matrix[position] = others[RANDOM.nextInt(others.length)];
                    break;
            }
        }
        return new String(matrix);
    }

    /**
     * The first 128 draws put a random f, j or m on non-sea cells. Then 64 draws force 'f',
     * overwriting whatever the first pass left there. A draw that lands on sea is skipped, not
     * retried.
     */
    public static String fillLandscapeHighMatrix(final String terrain) {
        final char[] matrix = new char[SIZE];
        Arrays.fill(matrix, ' ');
        for (var i = 0; i < 32 * 2 * 2; i++) {
            final Integer position = RANDOM.nextInt(SIZE);
            if (terrain.charAt(position) != 's') {
                matrix[position] = HIGH_LANDSCAPES[RANDOM.nextInt(HIGH_LANDSCAPES.length)];
            }
        }
        for (var i = 0; i < 32 * 2; i++) {
            final Integer position = RANDOM.nextInt(SIZE);
            if (terrain.charAt(position) != 's') {
                matrix[position] = 'f';
            }
        }
        return new String(matrix);
    }

    /**
     * Scatters h or r over 128 random draws, skipping sea, then lays 'r' along random walks.
     */
    public static String fillLandscapeLowMatrix(final String terrain) {
        final char[] matrix = new char[SIZE];
        Arrays.fill(matrix, ' ');
        for (var i = 0; i < 32 * 2 * 2; i++) {
            final Integer position = RANDOM.nextInt(SIZE);
            if (terrain.charAt(position) != 's') {
                matrix[position] = LOW_LANDSCAPES[RANDOM.nextInt(LOW_LANDSCAPES.length)];
            }
        }
        // nextInt(4) gives 0 to 3, so there are 4 to 7 walks, each 8 to 23 steps long.
        final var rivers = 4 + RANDOM.nextInt(4);
        for (var i = 0; i < rivers; i++) {
            Integer offset;
            final Integer length = 8 + RANDOM.nextInt(16);
            Integer position = RANDOM.nextInt(SIZE);
            for (var j = 0; j < length; j++) {
                // Each step adds or subtracts Y_SIZE and then adds or subtracts 1, so the walk
                // never stays on its cell. Sea cells are left alone, but the walk goes on past
                // them.
                offset = RANDOM.nextBoolean() ? Y_SIZE : -Y_SIZE;
                position += offset.intValue();
                offset = RANDOM.nextBoolean() ? 1 : -1;
                position += offset.intValue();
                // The floor modulo turns any negative position back into a valid index. A walk
                // past the end wraps to the start.
                if (terrain.charAt(Math.floorMod(position, SIZE)) != 's') {
                    matrix[Math.floorMod(position, SIZE)] = 'r';
                }
            }
        }
        return new String(matrix);
    }

    /**
     * Expects row 4 to hold 0 in every cell still to fill; the other rows supply neighbour cells
     * at the edges and are only read. A ground tile gets 32 seeds drawn from the five terrains;
     * any other tile gets 32 sea seeds plus three land seeds. The loop then picks a random empty
     * cell and copies a random non-empty neighbour into it. A cell with no filled neighbour stays
     * 0 and may be picked again later, and the loop ends only when no 0 cell is left.
     */
    public static String fillTerrainMatrix(final char[][] matrix, final Integer x, final Integer y) {
        if (isGroundMapTile(x, y)) {
            for (var i = 0; i < NUMBER_OF_SEEDS; i++) {
                matrix[4][RANDOM.nextInt(SIZE)] = TERRAINS[RANDOM.nextInt(TERRAINS.length)];
            }
        } else {
            for (var i = 0; i < NUMBER_OF_SEEDS; i++) {
                matrix[4][RANDOM.nextInt(SIZE)] = SEA[0];
            }
            matrix[4][RANDOM.nextInt(SIZE)] = TERRAINS[RANDOM.nextInt(TERRAINS.length)];
            matrix[4][RANDOM.nextInt(SIZE)] = TERRAINS[RANDOM.nextInt(TERRAINS.length)];
            matrix[4][RANDOM.nextInt(SIZE)] = TERRAINS[RANDOM.nextInt(TERRAINS.length)];
        }
        Integer next = getNextEmptyTile(matrix[4]);
        while (next != null) {
            final char mapLocation = getTileFromNeighborhood(matrix, next);
            if (mapLocation != 0) {
                matrix[4][next] = mapLocation;
            }
            next = getNextEmptyTile(matrix[4]);
        }
        return new String(matrix[4]);
    }

    /**
     * True when neither coordinate is a multiple of 3, or at the origin. For example, (1, 2) is
     * ground, (3, 1) and (0, 5) are not, and (0, 0) is.
     */
    public static Boolean isGroundMapTile(final Integer x, final Integer y) {
        return (x % 3 != 0 && y % 3 != 0) || (x == 0 && y == 0);
    }

    /**
     * Every 8 sequence numbers share one period. Periods are laid out ring by ring: since ring =
     * floor(sqrt(period / 4)), ring r holds periods 4r² to 4(r+1)² - 1. Within a ring, sidePeriod
     * picks one of four branches; periods 4, 5 and 6 give column 1 with rows 1, 0 and -1.
     */
    public static Point2D positionBySequence(final Integer sequence) {
        final var size = 8;
        final var period = sequence / size;
        final var ring = (int) Math.floor(Math.sqrt(period / 4f));
        final var sideLength = (2 * ring) + 1;
        final var sidePeriod = period - (4 * ring * ring);
        int column;
        int row;

        if (sidePeriod < sideLength) {
            column = ring;
            row = ring - sidePeriod;
        } else if (sidePeriod < sideLength * 2) {
            column = ring - (sidePeriod - sideLength);
            row = ring - sideLength;
        } else if (sidePeriod < sideLength * 3) {
            column = ring - sideLength;
            row = ring - (sideLength * 3 - sidePeriod);
        } else {
            column = ring - (sideLength * 4 - sidePeriod);
            row = ring;
        }

        // One ring step spans three map widths or heights, plus one. Sequence 0 has column and row
        // 0, so its center is (X_SIZE, Y_SIZE) in MasterMap units.
        column = (column * 3) + 1;
        row = (row * 3) + 1;
        final Point2D center = new Point2D(column, row);
        center.setX(center.getX() * MasterMap.X_SIZE);
        center.setY(center.getY() * MasterMap.Y_SIZE);

        final var columns = 3;
        final var offset = sequence % size;
        // the middle cell of the 3x3 grid is skipped
        final var cell = offset < 4 ? offset : offset + 1;

        // With columns = 3, the factor (c + 1) * 2 / 4 gives a half, one and one and a half map
        // sizes for grid columns 0, 1 and 2, in integer arithmetic. So sequence 0 ends at (X_SIZE
        // + X_SIZE / 2, Y_SIZE + Y_SIZE / 2).
        final Integer valueX = ((cell % columns) + 1) * 2 * MasterMap.X_SIZE / (columns + 1);
        final Integer valueY = ((cell / columns) + 1) * 2 * MasterMap.Y_SIZE / (columns + 1);

        return new Point2D(center.getX() + valueX, center.getY() + valueY);
    }

    /**
     * Scans from start for one of the five terrain characters, wrapping to 0 after SIZE - 1, and
     * returns -1 when the string has none. A start beyond SIZE shortens the scan.
     */
    public static Integer getNextGroundTile(final String terrain, final Integer start) {
        for (var i = start.intValue(); i < (SIZE * 2); i++) {
            final Integer next = i % SIZE;
            if ("adgpt".indexOf(terrain.charAt(next)) > -1) {
                return next;
            }
        }
        return -1;
    }

    /**
     * Starts at a random index so the growth order varies. It runs at least SIZE + 1 steps with
     * wrap-around, so every cell is checked, and it returns null only when no 0 cell remains.
     */
    private static Integer getNextEmptyTile(final char[] matrix) {
        for (var i = RANDOM.nextInt(SIZE); i < SIZE * 2; i++) {
            final var next = i % SIZE;
            if (matrix[next] == 0) {
                return next;
            }
        }
        return null;
    }

    /**
     * Non-zero neighbours are collected with repeats, so a terrain on three of the eight
     * neighbours is three times as likely as one on a single neighbour. Returns 0 when all
     * neighbours are empty. A list of 8 suffices because entry 4 of the neighbourhood is always 0.
     */
    private static char getTileFromNeighborhood(final char[][] matrix, final Integer mapLocation) {
        final char[] values = getNeighborhoods(matrix, mapLocation);
        final char[] list = new char[8];
        var i = 0;
        for (var value : values) {
            if (value != 0) {
                list[i++] = value;
            }
        }
        if (i == 0) {
            return 0;
        }
        return list[RANDOM.nextInt(i)];
    }

    /**
     * x and y are the column and row of the cell. The array row comes from getMapOffset of the
     * neighbour coordinate, which may lie off this map. Diagonal and side neighbours are indexed
     * through wrap, while straight up and down use the index minus or plus X_SIZE, modulo SIZE.
     * Entry 4, the cell itself, is set to 0 so it is never copied.
     */
    private static char[] getNeighborhoods(final char[][] matrix, final Integer mapLocation) {
        final char[] values = new char[9];
        final int x = mapLocation % X_SIZE;
        final int y = mapLocation / X_SIZE;
        values[0] = matrix[getMapOffset(x - 1, y - 1)][wrap(x - 1, y - 1)];
        values[1] = matrix[getMapOffset(x + 0, y - 1)][(mapLocation + SIZE - X_SIZE + 0) % SIZE];
        values[2] = matrix[getMapOffset(x + 1, y - 1)][wrap(x + 1, y - 1)];
        values[3] = matrix[getMapOffset(x - 1, y + 0)][wrap(x - 1, y + 0)];
        values[4] = 0;
        values[5] = matrix[getMapOffset(x + 1, y + 0)][wrap(x + 1, y + 0)];
        values[6] = matrix[getMapOffset(x - 1, y + 1)][wrap(x - 1, y + 1)];
        values[7] = matrix[getMapOffset(x + 0, y + 1)][(mapLocation + SIZE + X_SIZE + 0) % SIZE];
        values[8] = matrix[getMapOffset(x + 1, y + 1)][wrap(x + 1, y + 1)];
        return values;
    }

    /**
     * Index of the cell (x, y) inside the map that getMapOffset picks for it: both coordinates
     * wrap across the map edge, so x = -1 is column 15 of the same row of the left map.
     */
    private static int wrap(final int x, final int y) {
        return (y + Y_SIZE) % Y_SIZE * X_SIZE + (x + X_SIZE) % X_SIZE;
    }
}
