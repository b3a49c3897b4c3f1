package info.lanralor.common.utils;

import info.lanralor.common.entities.SpaceShipPart;
import info.lanralor.common.enums.Buildings;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class SpaceShipUtils {

    protected SpaceShipUtils() {
    }

    /**
     * Returns completion between 0 and 1, weighted by production points. Counts above 40
     * structural, 16 components and 8 modules are capped, so a full set gives 1.0 and an empty
     * list gives 0.
     */
    public static Float percentage(final List<SpaceShipPart> parts) {
        Float left = 0f;
        Float right = 0f;
        final Map<String, Integer> cache = new HashMap<>();
        cache.put(Buildings.SPACE_COMPONENT.toString(), 0);
        cache.put(Buildings.SPACE_MODULE.toString(), 0);
        cache.put(Buildings.SPACE_STRUCTURAL.toString(), 0);
        for (final var part : parts) {
            // Every part type must be one of the three keys above. Any other type makes get return
            // null, and adding to it throws.
            cache.put(part.getType(), cache.get(part.getType()) + 1);
        }
        if (cache.get(Buildings.SPACE_STRUCTURAL.toString()) > 40) {
            cache.put(Buildings.SPACE_STRUCTURAL.toString(), 40);
        }
        if (cache.get(Buildings.SPACE_COMPONENT.toString()) > 16) {
            cache.put(Buildings.SPACE_COMPONENT.toString(), 16);
        }
        if (cache.get(Buildings.SPACE_MODULE.toString()) > 8) {
            cache.put(Buildings.SPACE_MODULE.toString(), 8);
        }
        left += (Buildings.SPACE_STRUCTURAL.getProductionPoints() * 40);
        left += (Buildings.SPACE_COMPONENT.getProductionPoints() * 16);
        left += (Buildings.SPACE_MODULE.getProductionPoints() * 8);
        right += cache.get(Buildings.SPACE_STRUCTURAL.toString()) * Buildings.SPACE_STRUCTURAL.getProductionPoints();
        right += cache.get(Buildings.SPACE_COMPONENT.toString()) * Buildings.SPACE_COMPONENT.getProductionPoints();
        right += cache.get(Buildings.SPACE_MODULE.toString()) * Buildings.SPACE_MODULE.getProductionPoints();
        return right / left;
    }

}
