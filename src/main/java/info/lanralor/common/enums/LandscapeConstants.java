/*
 * Holds defense bonus, movement cost and yields for landscape features, keyed by one map
 * character. Each static getter looks the character up in a shared table and returns one field.
 * Unknown codes fall back to 0, except movement cost, which falls back to 1.
 */
package info.lanralor.common.enums;

import java.util.HashMap;
import java.util.Map;

public enum LandscapeConstants {
    /**
     * Arguments run defense bonus, move cost, food, production, trade, e.g. MOUNTAINS gives
     * defense 2, move 2, food 0, production 1 and trade 0.
     */
    FORESTS(0.5f, 1.5f, 1f, 2f, 0f),
    HILLS(1f, 1.5f, 1f, 0f, 0f),
    JUNGLES(1f, 2f, 1f, 0f, 0f),
    MOUNTAINS(2f, 2f, 0f, 1f, 0f),
    RIVERS(0.5f, 0.5f, 1f, 0f, 1f),
    SWAMPS(0.5f, 2f, 1f, 0f, 0f);

    private static final Map<Character, LandscapeConstants> LOOKUP;

    static {
        // Populated here rather than in the constructor, since the map is still null while the
        // constants are being built. The codes 'f' and 's' mean different things in ExtraConstants
        // and TerrainConstants.
        LOOKUP = new HashMap<>();
        LandscapeConstants.LOOKUP.put('f', FORESTS);
        LandscapeConstants.LOOKUP.put('h', HILLS);
        LandscapeConstants.LOOKUP.put('j', JUNGLES);
        LandscapeConstants.LOOKUP.put('m', MOUNTAINS);
        LandscapeConstants.LOOKUP.put('r', RIVERS);
        LandscapeConstants.LOOKUP.put('s', SWAMPS);
    }

    private final Float defenseBonus;
    private final Float moveCost;
    private final Float food;
    private final Float production;
    private final Float trade;


    LandscapeConstants(Float defenseBonus, Float moveCost, Float food, Float production, Float trade) {
        this.defenseBonus = defenseBonus;
        this.moveCost = moveCost;
        this.food = food;
        this.production = production;
        this.trade = trade;
    }

    public static final float getDefenseBonus(char terraChar) {
        LandscapeConstants landscapeConstants = getByCode(terraChar);
        return landscapeConstants == null ? 0 : landscapeConstants.defenseBonus;
    }

    public static final float getFood(char terraChar) {
        LandscapeConstants landscapeConstants = getByCode(terraChar);
        return landscapeConstants == null ? 0 : landscapeConstants.food;
    }

    public static final float getMoveCost(char terraChar) {
        LandscapeConstants landscapeConstants = getByCode(terraChar);
        // A missing code costs 1 rather than 0, so an unknown character keeps a plain step cost
        // instead of free movement.
        return landscapeConstants == null ? 1 : landscapeConstants.moveCost;
    }

    public static final float getProduction(char terraChar) {
        LandscapeConstants landscapeConstants = getByCode(terraChar);
        return landscapeConstants == null ? 0 : landscapeConstants.production;
    }

    public static final float getTrade(char terraChar) {
        LandscapeConstants landscapeConstants = getByCode(terraChar);
        return landscapeConstants == null ? 0 : landscapeConstants.trade;
    }

    private static LandscapeConstants getByCode(char terraChar) {
        return LandscapeConstants.LOOKUP.get(terraChar);
    }
}
