/*
 * Wraps one technology name for JSON transfer, with equality on its JSON text.
 */
package info.lanralor.common.dtos;

import info.lanralor.common.utils.JsonUtils;
import info.lanralor.common.utils.NullSafe;

import java.io.Serializable;

import javax.validation.constraints.NotNull;

/**
 * A discovered technology, by its Technologies constant name.
 */
public class TechnologyName implements Serializable {

    @NotNull
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Equal when the JSON texts match.
     */
    @Override
    public boolean equals(Object o) {
        // Two instances are equal exactly when their names serialize alike, null included.
        return o instanceof TechnologyName && toString().equals(o.toString());
    }

    @Override
    public int hashCode() {
        // A name that hashes to h gives 7 × 35 + h = 245 + h.
        int hash = 35;
        hash = 7 * hash + NullSafe.hashCode(this.name);
        return hash;
    }

    public static TechnologyName fromString(String jsonString) {
        // Gives null, not a parse exception, on null or malformed input.
        return JsonUtils.fromJson(TechnologyName.class, jsonString);
    }

    @Override
    public final String toString() {
        return JsonUtils.toJson(this);
    }
}
