package info.lanralor.common.dtos.moveresult;

import info.lanralor.common.entities.City;
import info.lanralor.common.utils.JsonUtils;
import info.lanralor.common.utils.NullSafe;

import java.io.Serializable;

/**
 * An Occupy Move Result
 */
public class OccupyResult implements Serializable {

    private City    city;
    private String  mood;
    /**
     * occupied is a Boolean, so it can be true, false or null. Check for null before unboxing it.
     */
    private Boolean occupied;
    /**
     * The loot amounts are boxed and stay null until set, which is distinct from a loot of zero.
     */
    private Float   scienceLoot;
    private Float   treasuryLoot;

    /**
     * Gets the city
     *
     * @return the city
     */
    public final City getCity() {
        return this.city;
    }

    /**
     * Sets the city
     *
     * @param city The city
     */
    public final void setCity(final City city) {
        this.city = city;
    }

    /**
     * Gets the mood
     *
     * @return the mood
     */
    public String getMood() {
        return this.mood;
    }

    /**
     * Sets the mood
     *
     * @param mood The mood
     */
    public void setMood(final String mood) {
        this.mood = mood;
    }

    /**
     * Gets the occupied state
     *
     * @return the occupied state
     */
    public Boolean getOccupied() {
        // Returns the stored Boolean, which may be null if it was never set.
        return this.occupied;
    }

    /**
     * Sets the occupied state (True) if the
     * city has been occupied.
     *
     * @param occupied The occupied state
     */
    public void setOccupied(final Boolean occupied) {
        this.occupied = occupied;
    }

    /**
     * Gets the amount of Science looted.
     *
     * @return The amount of Science looted.
     */
    public Float getScienceLoot() {
        return this.scienceLoot;
    }

    /**
     * Sets the amount of Science looted.
     *
     * @param scienceLoot The amount of Science looted.
     */
    public void setScienceLoot(final Float scienceLoot) {
        this.scienceLoot = scienceLoot;
    }

    /**
     * Gets the amount of Treasury looted.
     *
     * @return The amount of Treasury looted.
     */
    public Float getTreasuryLoot() {
        return this.treasuryLoot;
    }

    /**
     * Sets the amount of Treasury looted.
     *
     * @param treasuryLoot The amount of Treasury looted.
     */
    public void setTreasuryLoot(final Float treasuryLoot) {
        this.treasuryLoot = treasuryLoot;
    }

    /**
     * Equality is decided by comparing the toString JSON texts. The city's serialized form is part
     * of that text.
     */
    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }

        // Only an OccupyResult (or a subclass) can match. Any other type falls through to false.
        if (o instanceof OccupyResult) {
            OccupyResult that = (OccupyResult) o;
            if (this.toString().equals(that.toString())) {
                return true;
            }
        }

        return false;
    }

    @Override
    public int hashCode() {

        int result = 35;

        result = result + NullSafe.hashCode(city);
        result = (7 * result) + NullSafe.hashCode(mood);
        result = (7 * result) + NullSafe.hashCode(occupied);
        result = (7 * result) + NullSafe.hashCode(scienceLoot);
        result = (7 * result) + NullSafe.hashCode(treasuryLoot);

        return result;

    }

    /**
     * Parse an OccupyResult from a JSON string
     *
     * @param jsonString The JSON string
     * @return The parsed data as an OccupyResult
     */
    public static OccupyResult fromString(final String jsonString) {

        // Each call returns a new instance parsed by JsonUtils.
        return JsonUtils.fromJson(OccupyResult.class, jsonString);

    }

    /**
     * Final, so a subclass cannot alter the JSON text that equals compares.
     */
    @Override
    public final String toString() {
        return JsonUtils.toJson(this);
    }

}
