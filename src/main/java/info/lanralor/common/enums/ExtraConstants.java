/*
 * Maps one map character for a special resource to its food, production and trade yields. Each
 * static getter resolves the character through a shared lookup table and returns one yield, or 0
 * when the character has no resource.
 */
package info.lanralor.common.enums;

import java.util.HashMap;
import java.util.Map;

/**
 * Arguments are food, production, trade, e.g. GOLD yields 0 food, 1 production and 6 trade.
 */
public enum ExtraConstants {
    BUFFALO(1f, 3f, 0f),
    COAL(1f, 2f, 0f),
    DEER(3f, 1f, 0f),
    FISH(3f, 0f, 2f),
    FRUITS(4f, 0f, 1f),
    FURS(2f, 0f, 3f),
    GAME(3f, 1f, 0f),
    GEMS(1f, 0f, 4f),
    GOLD(0f, 1f, 6f),
    HORSE(1f, 2f, 1f),
    IRON(0f, 4f, 0f),
    IVORY(1f, 1f, 4f),
    OASIS(3f, 1f, 0f),
    OIL(0f, 4f, 0f),
    PEAT(1f, 4f, 0f),
    PHEASANT(3f, 2f, 0f),
    RESOURCES(2f, 1f, 0f),
    SEAL(3f, 2f, 1f),
    SILK(1f, 2f, 3f),
    SPICE(3f, 0f, 4f),
    WHALES(2f, 1f, 2f),
    WHEAT(3f, 1f, 0f),
    WINE(1f, 0f, 4f);

    /**
     * Keys are case-sensitive, and they overlap the codes of the terrain and landscape tables with
     * other meanings, e.g. 'a' is OASIS here but ARCTIC in TerrainConstants. A character must
     * therefore go to the table it belongs to.
     */
    private static final Map<Character, ExtraConstants> LOOKUP;

    static {
        // Filled in the static block because enum constants are built before other static fields,
        // so a constructor would still see this map as null.
        LOOKUP = new HashMap<>();
        ExtraConstants.LOOKUP.put('a', OASIS);
        ExtraConstants.LOOKUP.put('b', OIL);
        ExtraConstants.LOOKUP.put('c', SEAL);
        ExtraConstants.LOOKUP.put('d', DEER);
        ExtraConstants.LOOKUP.put('e', BUFFALO);
        ExtraConstants.LOOKUP.put('f', WHEAT);
        ExtraConstants.LOOKUP.put('g', HORSE);
        ExtraConstants.LOOKUP.put('h', RESOURCES);
        ExtraConstants.LOOKUP.put('i', PHEASANT);
        ExtraConstants.LOOKUP.put('j', SILK);
        ExtraConstants.LOOKUP.put('k', COAL);
        ExtraConstants.LOOKUP.put('l', WINE);
        // Codes stored with a null value behave like absent ones: get returns null and each getter
        // yields 0.
        ExtraConstants.LOOKUP.put('m', null);
        ExtraConstants.LOOKUP.put('n', null);
        ExtraConstants.LOOKUP.put('o', GOLD);
        ExtraConstants.LOOKUP.put('p', IRON);
        ExtraConstants.LOOKUP.put('q', null);
        ExtraConstants.LOOKUP.put('r', null);
        ExtraConstants.LOOKUP.put('s', GAME);
        ExtraConstants.LOOKUP.put('t', FURS);
        ExtraConstants.LOOKUP.put('u', IVORY);
        ExtraConstants.LOOKUP.put('v', null);
        ExtraConstants.LOOKUP.put('w', PEAT);
        ExtraConstants.LOOKUP.put('x', SPICE);
        ExtraConstants.LOOKUP.put('y', GEMS);
        ExtraConstants.LOOKUP.put('z', FRUITS);
        ExtraConstants.LOOKUP.put('1', FISH);
        ExtraConstants.LOOKUP.put('2', WHALES);
        ExtraConstants.LOOKUP.put('3', null);
        ExtraConstants.LOOKUP.put('4', null);
    }

    private final Float food;
    private final Float production;
    private final Float trade;

    ExtraConstants(Float food, Float production, Float trade) {
        this.food = food;
        this.production = production;
        this.trade = trade;
    }

    /**
     * Example: getFood('1') finds FISH and returns 3, while getFood('m') and getFood('A') both
     * find nothing and return 0.
     */
    public static final float getFood(char terraChar) {
        ExtraConstants extra = getByCode(terraChar);
        return extra == null ? 0 : extra.food;
    }

    public static final float getProduction(char terraChar) {
        ExtraConstants extra = getByCode(terraChar);
        return extra == null ? 0 : extra.production;
    }

    public static final float getTrade(char terraChar) {
        ExtraConstants extra = getByCode(terraChar);
        return extra == null ? 0 : extra.trade;
    }

    private static ExtraConstants getByCode(char terraChar) {
        return ExtraConstants.LOOKUP.get(terraChar);
    }

}
