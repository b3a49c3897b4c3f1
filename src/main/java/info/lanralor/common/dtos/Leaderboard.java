/*
 * Holds one leaderboard row as a JSON-mapped bean; equality and toString both go through
 * JsonUtils, and fromString reads the same text back.
 */
package info.lanralor.common.dtos;

import info.lanralor.common.utils.JsonUtils;
import info.lanralor.common.utils.NullSafe;

import java.io.Serializable;

import javax.validation.constraints.NotNull;

/**
 * A player's value in one leaderboard category.
 */
public class Leaderboard implements Serializable {

    /**
     * The category key, e.g. units or technology.
     */
    @NotNull
    private String type;

    private String playerName;

    private Long value;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPlayerName() {
        return playerName;
    }

    public void setPlayerName(String playerName) {
        this.playerName = playerName;
    }

    public Long getValue() {
        return value;
    }

    public void setValue(Long value) {
        this.value = value;
    }

    /**
     * Equal when the JSON texts match.
     */
    @Override
    public boolean equals(Object o) {
        // Compares the whole JSON, so every field must match, null ones included.
        return o instanceof Leaderboard && toString().equals(o.toString());
    }

    @Override
    public int hashCode() {
        // Folds type, playerName and value in that order, multiplying by 7 at each step; with all
        // three field hashes zero the result is 35 × 7 × 7 × 7 = 12005.
        int hash = 35;
        hash = 7 * hash + NullSafe.hashCode(this.type);
        hash = 7 * hash + NullSafe.hashCode(this.playerName);
        hash = 7 * hash + NullSafe.hashCode(this.value);
        return hash;
    }

    public static Leaderboard fromString(String jsonString) {
        // Returns null for null or unreadable JSON, because JsonUtils.fromJson catches parse
        // errors.
        return JsonUtils.fromJson(Leaderboard.class, jsonString);
    }

    @Override
    public final String toString() {
        return JsonUtils.toJson(this);
    }
}
