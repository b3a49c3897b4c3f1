/*
 * Keeps an empire's own copy of one map section up to date from the master map. mergeMask stamps
 * circular sight areas into a char mask, where ' ' is unseen, '1' the outer ring and '2' the inner
 * circle. mergeMap copies master tiles wherever that mask is marked or the empire's border code is
 * 'o', sets fog 'k' on currently seen tiles and turns older 'k' into 'f'. isVisible reads the fog
 * back, either for one map or for a 3x3 neighbourhood indexed like getMapOffset.
 */
package info.lanralor.common.utils;

import info.lanralor.common.entities.City;
import info.lanralor.common.entities.EmpireMap;
import info.lanralor.common.entities.MasterMap;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public final class EmpireMapUtils extends MapUtils {

    /**
     * A string of SIZE spaces, used by fill for every blank tile layer, and with each space
     * replaced by 'u' for the fog.
     */
    public final static String EMPTY;

    static {
        char[] chars = new char[SIZE];
        Arrays.fill(chars, ' ');
        EMPTY = new String(chars);
    }

    protected EmpireMapUtils() {
    }

    /**
     * Returns the first non-blank code at offset in the borders map's iteration order, so where
     * several borders have a code the result depends on that order.
     */
    public static char borderCode(EmpireMap em, Integer offset) {
        for (Map.Entry<String, String> es : em.getBorders().entrySet()) {
            char c = borderCode(es.getValue(), offset);
            if (c != ' ') {
                return c;
            }
        }
        return ' ';
    }

    public static char borderCode(EmpireMap em, String code, Integer offset) {
        return borderCode(em.getBorders().get(code), offset);
    }

    /**
     * A null border and any out-of-range offset, negative ones included, read as ' ' instead of
     * failing.
     */
    public static char borderCode(String border, Integer offset) {
        if (border == null) {
            return ' ';
        }

        try {
            return border.charAt(offset);
        } catch (IndexOutOfBoundsException ex) {
            // Offset outside the border string
            return ' ';
        }
    }

    /**
     * Marks a ring of radius clearingRadius + 2 with '1' and the inner circle with '2'; cells only
     * ever rise (' ' < '1' < '2'), so the pass order does not matter and higher marks from earlier
     * calls are kept.
     */
    public static void mergeMask(char[] mask, Integer mapX, Integer mapY, Integer x, Integer y, Integer clearingRadius) {
        mergeMask(mask, mapX, mapY, x, y, clearingRadius + 2, '1');
        mergeMask(mask, mapX, mapY, x, y, clearingRadius, '2');
    }

    protected static void mergeMask(char[] mask, Integer mapX, Integer mapY, Integer x, Integer y, Integer clearingRadius, char pass) {
        boolean[][] bmap = circleMask(clearingRadius);

        // Box bounds are local to the section: mapX = mapY = 0, x = 10, y = 5 and radius 3 give
        // local x 7..13 and y 2..8.
        Integer startX = x - mapX * X_SIZE - clearingRadius;
        Integer startY = y - mapY * Y_SIZE - clearingRadius;
        Integer maxX = x - mapX * X_SIZE + clearingRadius;
        Integer maxY = y - mapY * Y_SIZE + clearingRadius;

        for (int eox = startX; eox <= maxX; eox++) {
            for (int eoy = startY; eoy <= maxY; eoy++) {
                int boxx = eox - startX;
                int boxy = eoy - startY;
                int offset = eoy * X_SIZE + eox;
                // Cells outside this section give a getMapOffset other than 4 and are skipped,
                // which keeps offset inside the section.
                if (getMapOffset(eox, eoy) == 4 && bmap[boxx][boxy]) {
                    if (mask[offset] < pass) {
                        mask[offset] = pass;
                    }
                }
            }
        }
    }

    /**
     * maps[4] is the centre; a point left of it with y in range gets local x < 0, so index 3, and
     * its offset is then taken within that neighbour.
     */
    public static Boolean isVisible(EmpireMap[] maps, Integer x, Integer y) {
        EmpireMap current = maps[4];
        if (current == null) {
            return false;
        }

        // If the map can see the location
        int mapX = x - current.getX() * EmpireMap.X_SIZE;
        int mapY = y - current.getY() * EmpireMap.Y_SIZE;
        EmpireMap m = maps[getMapOffset(mapX, mapY)];
        if (m == null) {
            return false;
        }
        Integer offset = toOffset(x, y, m.getX(), m.getY());
        if (offset < 0 || offset >= EmpireMapUtils.SIZE) {
            return false;
        }

        return (m.getFog().charAt(offset) == 'k');
    }

    public static Boolean isVisible(EmpireMap current, Integer x, Integer y) {
        if (current == null) {
            return false;
        }

        // If the map can see the location
        Integer offset = toOffset(x, y, current.getX(), current.getY());
        if (offset < 0 || offset >= EmpireMapUtils.SIZE) {
            return false;
        }

        return (current.getFog().charAt(offset) == 'k');
    }

    /**
     * A null current is replaced by a blank map from fill, so callers must use the return value; a
     * null own border counts as no border at all.
     */
    public static EmpireMap mergeMap(String empire, EmpireMap current, MasterMap map, char[] mask) {
        current = fill(current);

        // Set x/y
        current.setX(map.getX());
        current.setY(map.getY());

        // Get tiles
        char[] arths = current.getArtificalHigh().toCharArray();
        char[] artls = current.getArtificalLow().toCharArray();
        char[] exs = current.getExtra().toCharArray();
        char[] fogs = current.getFog().toCharArray();
        char[] lshs = current.getLandscapeHigh().toCharArray();
        char[] lsls = current.getLandscapeLow().toCharArray();
        char[] ts = current.getTerrain().toCharArray();

        String border = current.getBorders().get(empire);

        // Fog rules apply in order: mask '2' sets 'k', anything below '2' turns 'k' into 'f', and
        // own border 'o' ends as 'k'. Example: mask '1' with old fog 'k' refreshes the tiles but
        // leaves 'f'.
        for (int i = 0; i < mask.length; i++) {
            if (mask[i] != ' ' || borderCode(border, i) == 'o') {
                arths[i] = map.getArtificalHigh().charAt(i);
                artls[i] = map.getArtificalLow().charAt(i);
                exs[i] = map.getExtra().charAt(i);
                lshs[i] = map.getLandscapeHigh().charAt(i);
                lsls[i] = map.getLandscapeLow().charAt(i);
                ts[i] = map.getTerrain().charAt(i);
                if (mask[i] == '2') {
                    fogs[i] = 'k';
                }
            }

            if (mask[i] < '2') {
                if (fogs[i] == 'k') {
                    fogs[i] = 'f';
                }
            }

            // Own border tiles are always visible
            if (borderCode(border, i) == 'o') {
                fogs[i] = 'k';
            }
        }

        // Replace original
        current.setArtificalHigh(new String(arths));
        current.setArtificalLow(new String(artls));
        current.setExtra(new String(exs));
        current.setFog(new String(fogs));
        current.setLandscapeHigh(new String(lshs));
        current.setLandscapeLow(new String(lsls));
        current.setTerrain(new String(ts));

        return current;
    }

    /**
     * Filled circle mask built with the midpoint circle algorithm.
     */
    protected static boolean[][] circleMask(Integer clearingRadius) {
        // The bitmap is (2r+1) square with its centre at [r][r], filled in spans between symmetric
        // octant points; for r = 1 err starts at 0, the loop runs once, and the result is a
        // five-cell plus.
        int dim2 = clearingRadius * 2 + 1;
        boolean bmap[][] = new boolean[dim2][dim2];
        int x = clearingRadius;
        int y = 0;
        int err = 1 - x;

        while (x >= y) {
            for (int i = clearingRadius - x; i <= clearingRadius + x; i++) {
                bmap[i][clearingRadius + y] = true;
                bmap[i][clearingRadius - y] = true;
            }
            for (int i = clearingRadius - y; i <= clearingRadius + y; i++) {
                bmap[i][clearingRadius + x] = true;
                bmap[i][clearingRadius - x] = true;
            }
            y += 1;
            if (err < 0) {
                err += y * 2 + 1;
            } else {
                x -= 1;
                err += (y - x + 1) * 2;
            }
        }

        return bmap;
    }

    /**
     * A null map becomes a blank section with empty border and city maps; any other map is
     * returned as it is.
     */
    protected static EmpireMap fill(EmpireMap map) {
        // Could be null
        if (map == null) {
            map = new EmpireMap();
            map.setArtificalHigh(EMPTY);
            map.setArtificalLow(EMPTY);
            map.setBorders(new HashMap<String, String>());
            map.setCities(new HashMap<String, City>());
            map.setExtra(EMPTY);
            map.setFog(EMPTY.replace(' ', 'u'));
            map.setLandscapeHigh(EMPTY);
            map.setLandscapeLow(EMPTY);
            map.setTerrain(EMPTY);
        }
        return map;
    }
}
