/*
 * Eight eras in declaration order, each holding a multiplier that is 1 in every entry.
 */
package info.lanralor.common.enums;

import lombok.Getter;

public enum Era {
    BRONZE(1f),
    IRON(1f),
    EXPLORATION(1f),
    GUNPOWDER(1f),
    INDUSTRIAL(1f),
    MODERN(1f),
    HIGHTECH(1f),
    SPACE(1f);

    @Getter
    private final Float multiplier;

    Era(Float multiplier) {
        this.multiplier = multiplier;
    }

}
