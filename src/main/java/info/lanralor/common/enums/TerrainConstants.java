/*
 * Base terrain types keyed by one map character, each with defense bonus, move cost, food,
 * production and trade. Static getters read these fields through one shared lookup table.
 */
package info.lanralor.common.enums;

import java.util.HashMap;
import java.util.Map;

public enum TerrainConstants {
    /**
     * Same argument order as LandscapeConstants, e.g. SEA gives 0 defense, move 1, food 1,
     * production 0 and trade 2.
     */
    ARCTIC(0.5f, 2f, 0f, 0f, 0f),
    DESERT(0f, 1.5f, 0f, 1f, 0f),
    GRASS(0f, 1f, 2f, 0f, 0f),
    PLAIN(0f, 1f, 1f, 1f, 0f),
    SEA(0f, 1f, 1f, 0f, 2f),
    TUNDRA(0.5f, 1.5f, 1f, 0f, 0f);

    private static final Map<Character, TerrainConstants> LOOKUP;

    static {
        // Only six lowercase codes are mapped, so any other character, including an uppercase one,
        // resolves to null.
        LOOKUP = new HashMap<>();
        TerrainConstants.LOOKUP.put('a', ARCTIC);
        TerrainConstants.LOOKUP.put('d', DESERT);
        TerrainConstants.LOOKUP.put('g', GRASS);
        TerrainConstants.LOOKUP.put('p', PLAIN);
        TerrainConstants.LOOKUP.put('s', SEA);
        TerrainConstants.LOOKUP.put('t', TUNDRA);
    }


    private final Float defenseBonus;
    private final Float moveCost;
    private final Float food;
    private final Float production;
    private final Float trade;

    TerrainConstants(Float defenseBonus, Float moveCost, Float food, Float production, Float trade) {
        this.defenseBonus = defenseBonus;
        this.moveCost = moveCost;
        this.food = food;
        this.production = production;
        this.trade = trade;
    }

    /**
     * Unknown codes give 0 for defense, food, production and trade but 1 for move cost, e.g.
     * getMoveCost('x') is 1 while getMoveCost('t') is 1.5.
     */
    public static final float getDefenseBonus(char terraChar) {
        TerrainConstants terrain = getByCode(terraChar);
        return terrain == null ? 0 : terrain.defenseBonus;
    }

    public static final float getFood(char terraChar) {
        TerrainConstants terrain = getByCode(terraChar);
        return terrain == null ? 0 : terrain.food;
    }

    public static final float getMoveCost(char terraChar) {
        TerrainConstants terrain = getByCode(terraChar);
        return terrain == null ? 1 : terrain.moveCost;
    }

    public static final float getProduction(char terraChar) {
        TerrainConstants terrain = getByCode(terraChar);
        return terrain == null ? 0 : terrain.production;
    }

    public static final float getTrade(char terraChar) {
        TerrainConstants terrain = getByCode(terraChar);
        return terrain == null ? 0 : terrain.trade;
    }

    /**
     * The char is boxed into a Character key, and Character equality matches by value, so any 't'
     * finds TUNDRA.
     */
    private static TerrainConstants getByCode(char terraChar) {
        return TerrainConstants.LOOKUP.get(terraChar);
    }

}
