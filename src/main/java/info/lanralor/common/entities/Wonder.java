/*
 * Describes a wonder standing in a city, with the display names of the city and owning player
 * alongside their ids, as a JSON bean equal by its JSON text.
 */
package info.lanralor.common.entities;

import info.lanralor.common.utils.JsonUtils;
import info.lanralor.common.utils.NullSafe;

import java.io.Serializable;
import java.util.UUID;

import javax.validation.constraints.NotNull;

/**
 * A wonder built in a city. name is the Wonders constant name.
 */
public class Wonder implements Serializable {

    /**
     * The Wonders constant name.
     */
    @NotNull
    private String name;

    @NotNull
    private UUID cityId;

    /**
     * A display name only, yet part of equality, so the same wonder in a renamed city is a
     * different value.
     */
    private String cityName;

    /**
     * A plain string, unlike the UUID city id.
     */
    @NotNull
    private String playerId;

    private String playerName;

    /**
     * A disabled wonder gives no bonus; always sent.
     */
    @NotNull
    private Boolean enabled;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public UUID getCityId() {
        return cityId;
    }

    public void setCityId(UUID cityId) {
        this.cityId = cityId;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getPlayerId() {
        return playerId;
    }

    public void setPlayerId(String playerId) {
        this.playerId = playerId;
    }

    public String getPlayerName() {
        return playerName;
    }

    public void setPlayerName(String playerName) {
        this.playerName = playerName;
    }

    /**
     * Returns the Boolean object, which is null when the JSON lacks it; unboxing it then throws.
     */
    public Boolean getEnabled() {
        return enabled;
    }

    public void setEnabled(Boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Equal when the JSON texts match.
     */
    @Override
    public boolean equals(Object o) {
        // All six fields count, enabled included, so switching a wonder on makes it unequal to its
        // earlier copy.
        return o instanceof Wonder && toString().equals(o.toString());
    }

    @Override
    public int hashCode() {
        // Six fields in declaration order, and reordering these lines changes every hash; the seed
        // alone reaches 35 × 7^6 = 4117715.
        int hash = 35;
        hash = 7 * hash + NullSafe.hashCode(this.name);
        hash = 7 * hash + NullSafe.hashCode(this.cityId);
        hash = 7 * hash + NullSafe.hashCode(this.cityName);
        hash = 7 * hash + NullSafe.hashCode(this.playerId);
        hash = 7 * hash + NullSafe.hashCode(this.playerName);
        hash = 7 * hash + NullSafe.hashCode(this.enabled);
        return hash;
    }

    public static Wonder fromString(String jsonString) {
        return JsonUtils.fromJson(Wonder.class, jsonString);
    }

    @Override
    public final String toString() {
        return JsonUtils.toJson(this);
    }
}
