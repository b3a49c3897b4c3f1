/*
 * Records which city built which space ship part, as a JSON bean whose equality is its JSON text.
 */
package info.lanralor.common.entities;

import info.lanralor.common.utils.JsonUtils;
import info.lanralor.common.utils.NullSafe;

import java.io.Serializable;
import java.util.UUID;

import javax.validation.constraints.NotNull;

/**
 * A space ship part built by a city. type is the Buildings constant name of the part.
 */
public class SpaceShipPart implements Serializable {

    /**
     * A UUID, which Gson writes in its string form.
     */
    @NotNull
    private UUID cityId;

    @NotNull
    private String type;

    public UUID getCityId() {
        return cityId;
    }

    public void setCityId(UUID cityId) {
        this.cityId = cityId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Equal when the JSON texts match.
     */
    @Override
    public boolean equals(Object o) {
        // Two parts from the same city with the same type are equal, so a set keeps only one of
        // them.
        return o instanceof SpaceShipPart && toString().equals(o.toString());
    }

    @Override
    public int hashCode() {
        int hash = 35;
        // The city id is folded first, then the type; the seed 35 is multiplied by 7 twice, to
        // 1715.
        hash = 7 * hash + NullSafe.hashCode(this.cityId);
        hash = 7 * hash + NullSafe.hashCode(this.type);
        return hash;
    }

    public static SpaceShipPart fromString(String jsonString) {
        return JsonUtils.fromJson(SpaceShipPart.class, jsonString);
    }

    @Override
    public final String toString() {
        return JsonUtils.toJson(this);
    }
}
