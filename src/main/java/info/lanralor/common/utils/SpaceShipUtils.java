/*
 * Turns a list of spaceship parts into build progress from 0 to 1, weighting each part by its
 * production points.
 */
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
     * Counts are capped at 40 structurals, 16 components and 8 modules before weighting, so extra
     * parts add nothing and a full set gives 1.0. For example, 20 structurals alone give 20·S /
     * (40·S + 16·C + 8·M), where S, C and M are the production points. An empty list gives 0. A
     * part whose type is not one of the three names makes counts.get return null, and the unboxing
     * then throws.
     */
    public static Float percentage(final List<SpaceShipPart> parts) {
        Float total = 0f;
        Float built = 0f;
        final Map<String, Integer> counts = new HashMap<>();
        counts.put(Buildings.SPACE_COMPONENT.toString(), 0);
        counts.put(Buildings.SPACE_MODULE.toString(), 0);
        counts.put(Buildings.SPACE_STRUCTURAL.toString(), 0);
        for (final var part : parts) {
            counts.put(part.getType(), counts.get(part.getType()) + 1);
        }
        if (counts.get(Buildings.SPACE_STRUCTURAL.toString()) > 40) {
            counts.put(Buildings.SPACE_STRUCTURAL.toString(), 40);
        }
        if (counts.get(Buildings.SPACE_COMPONENT.toString()) > 16) {
            counts.put(Buildings.SPACE_COMPONENT.toString(), 16);
        }
        if (counts.get(Buildings.SPACE_MODULE.toString()) > 8) {
            counts.put(Buildings.SPACE_MODULE.toString(), 8);
        }
        total += (Buildings.SPACE_STRUCTURAL.getProductionPoints() * 40);
        total += (Buildings.SPACE_COMPONENT.getProductionPoints() * 16);
        total += (Buildings.SPACE_MODULE.getProductionPoints() * 8);
        built += counts.get(Buildings.SPACE_STRUCTURAL.toString()) * Buildings.SPACE_STRUCTURAL.getProductionPoints();
        built += counts.get(Buildings.SPACE_COMPONENT.toString()) * Buildings.SPACE_COMPONENT.getProductionPoints();
        built += counts.get(Buildings.SPACE_MODULE.toString()) * Buildings.SPACE_MODULE.getProductionPoints();
        return built / total;
    }

}
