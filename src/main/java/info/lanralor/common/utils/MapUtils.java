/*
 * Coordinate helpers for row-major map sections, shared with subclasses: world points become
 * offsets inside a section, and getMapOffset places a local point in a 3x3 grid of sections
 * indexed 0..8 with the centre at 4.
 */
package info.lanralor.common.utils;

import info.lanralor.common.entities.MasterMap;

import java.util.Map;

public class MapUtils {

    public final static Integer SIZE = 256;
    public final static Integer X_SIZE = MasterMap.X_SIZE;
    public final static Integer Y_SIZE = MasterMap.Y_SIZE;

    protected MapUtils() {
    }

    /**
     * Columns move the index by 1 and rows by 3, so local x = -1 with y = Y_SIZE gives 4 - 1 + 3 =
     * 6.
     */
    public static Integer getMapOffset(Integer x, Integer y) {
        Integer offset = 4;

        // If offset relative to center
        if (x < 0) {
            offset--;
        } else if (x >= X_SIZE) {
            offset++;
        }

        // If offset relative to center
        if (y < 0) {
            offset -= 3;
        } else if (y >= Y_SIZE) {
            offset += 3;
        }

        return offset;
    }

    public static Integer getOffset(Integer x, Integer y) {
        x = (x + X_SIZE) % X_SIZE;
        y = (y + Y_SIZE) % Y_SIZE;

        return y * X_SIZE + x;
    }

    public static final Integer toOffset(Integer x, Integer y, Integer mapX, Integer mapY) {
        x -= mapX * X_SIZE;
        y -= mapY * Y_SIZE;

        return y * X_SIZE + x;
    }

    /**
     * Coordinates wrap for any sign; the result is the row key followed by its tile, or " " when
     * every row is blank there.
     */
    public static final String getCharAt(Map<String, String> rows, Integer x, Integer y) {
        x = (x % MasterMap.X_SIZE + MasterMap.X_SIZE) % MasterMap.X_SIZE;
        y = (y % MasterMap.Y_SIZE + MasterMap.Y_SIZE) % MasterMap.Y_SIZE;

        // First entry with a non-blank tile wins
        for (Map.Entry<String, String> row : rows.entrySet()) {
            if (row.getValue().charAt(y * MasterMap.X_SIZE + x) == ' ') {
                continue;
            }

            return row.getKey() + row.getValue().charAt(y * MasterMap.X_SIZE + x);
        }

        return " ";
    }

}
