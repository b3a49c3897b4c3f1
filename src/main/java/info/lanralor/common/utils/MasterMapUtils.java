/*
 * Computes the food, production and trade of one cell. Each is the sum of table values for the
 * cell's terrain, both landscape layers and extra character, plus fixed bonuses for some
 * artificial markers. Each yield has two forms. One takes world coordinates, which getMapOffset
 * and getOffset turn into a map from the array and a cell index; the other takes the map and index
 * directly.
 */
package info.lanralor.common.utils;

import info.lanralor.common.entities.MasterMap;
import info.lanralor.common.enums.ExtraConstants;
import info.lanralor.common.enums.LandscapeConstants;
import info.lanralor.common.enums.TerrainConstants;

public final class MasterMapUtils extends MapUtils {

    /**
     * The index from getMapOffset must lie within the array; a null entry yields 0 through the
     * overload.
     */
    public static Float getFood(final MasterMap[] maps, final Integer x, final Integer y) {
        return getFood(maps[getMapOffset(x, y)], getOffset(x, y));
    }

    /**
     * Returns 0 for a null map or a location outside 0 to SIZE-1. Low artificial 'i' adds 1 and
     * 'f' adds 4, so a cell with 'f' whose four table lookups sum to 2 yields 6. The high
     * artificial layer is not read.
     */
    public static Float getFood(final MasterMap map, final Integer location) {
        // Every layer string read here must be at least SIZE long, otherwise charAt throws for a
        // high location.
        if (map != null && location >= 0 && location < MapUtils.SIZE) {
            final char terrain = map.getTerrain().charAt(location);
            final char artificalLow = map.getArtificalLow().charAt(location);
            final char landscapeHigh = map.getLandscapeHigh().charAt(location);
            final char landscapeLow = map.getLandscapeLow().charAt(location);
            final char extra = map.getExtra().charAt(location);
            final Float value = TerrainConstants.getFood(terrain) //
                    + LandscapeConstants.getFood(landscapeHigh) //
                    + LandscapeConstants.getFood(landscapeLow) //
                    + ExtraConstants.getFood(extra) //
                    + ((artificalLow == 'i') ? 1 : 0) //
                    + ((artificalLow == 'f') ? 4 : 0);
            if (map.getX() == 0 && map.getY() <= 19) {
            }
            return value;
        }
        return 0.0f;
    }

    public static Float getProduction(final MasterMap[] maps, final Integer x, final Integer y) {
        return getProduction(maps[getMapOffset(x, y)], getOffset(x, y));
    }

    /**
     * Returns 0 for a null map or a location outside 0 to SIZE-1. A mine (low artificial 'm') or a
     * railroad (high artificial 'r') adds 2.
     */
    public static Float getProduction(final MasterMap map, final Integer location) {
        if (map != null && location >= 0 && location < MapUtils.SIZE) {
            final char terrain = map.getTerrain().charAt(location);
            final char artificalHigh = map.getArtificalHigh().charAt(location);
            final char artificalLow = map.getArtificalLow().charAt(location);
            final char landscapeHigh = map.getLandscapeHigh().charAt(location);
            final char landscapeLow = map.getLandscapeLow().charAt(location);
            final char extra = map.getExtra().charAt(location);
            final Float value = TerrainConstants.getProduction(terrain) //
                    + LandscapeConstants.getProduction(landscapeHigh) //
                    + LandscapeConstants.getProduction(landscapeLow) //
                    + ExtraConstants.getProduction(extra) //
                    + ((artificalLow == 'm') ? 2 : 0) //
                    + ((artificalHigh == 'r') ? 2 : 0);
            if (map.getX() == 0 && map.getY() <= 19) {
            }
            return value;
        }
        return 0.0f;
    }

    public static Float getTrade(final MasterMap[] maps, final Integer x, final Integer y) {
        return getTrade(maps[getMapOffset(x, y)], getOffset(x, y));
    }

    /**
     * Follows the same bounds rule as food. High artificial 'p' adds 1 and 'r' adds 4. The low
     * artificial layer is not read, so a mine changes production but not trade.
     */
    public static Float getTrade(final MasterMap map, final Integer location) {
        if (map != null && location >= 0 && location < MapUtils.SIZE) {
            final char terrain = map.getTerrain().charAt(location);
            final char artificalHigh = map.getArtificalHigh().charAt(location);
            final char landscapeHigh = map.getLandscapeHigh().charAt(location);
            final char landscapeLow = map.getLandscapeLow().charAt(location);
            final char extra = map.getExtra().charAt(location);
            final Float value = TerrainConstants.getTrade(terrain) //
                    + LandscapeConstants.getTrade(landscapeHigh) //
                    + LandscapeConstants.getTrade(landscapeLow) //
                    + ExtraConstants.getTrade(extra) //
                    + ((artificalHigh == 'p') ? 1 : 0) //
                    + ((artificalHigh == 'r') ? 4 : 0);
            if (map.getX() == 0 && map.getY() <= 19) {
            }
            return value;
        }
        return 0.0f;
    }
}
