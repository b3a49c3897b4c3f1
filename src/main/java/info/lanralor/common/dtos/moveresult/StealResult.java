package info.lanralor.common.dtos.moveresult;

import info.lanralor.common.entities.City;
import info.lanralor.common.utils.JsonUtils;
import info.lanralor.common.utils.NullSafe;

import java.io.Serializable;

/**
 * A Steal Result
 */
public class StealResult implements Serializable {

    /**
     * The city and both loot amounts may be null. A loot that was never set is null, not zero.
     */
    private City  city;
    private Float scienceLoot;
    private Float treasuryLoot;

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
     * Two results are equal when their toString JSON texts match. The city's serialized form is
     * included in that text.
     */
    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }

        // Only a StealResult (or a subclass) can match. Any other type falls through to false.
        if (o instanceof StealResult) {
            StealResult that = (StealResult) o;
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
        result = (7 * result) + NullSafe.hashCode(scienceLoot);
        result = (7 * result) + NullSafe.hashCode(treasuryLoot);

        return result;

    }

    /**
     * Parse an StealResult from a JSON string
     *
     * @param jsonString The JSON string
     * @return The parsed data as an StealResult
     */
    public static StealResult fromString(final String jsonString) {

        // Each call returns a new instance parsed by JsonUtils.
        return JsonUtils.fromJson(StealResult.class, jsonString);

    }

    @Override
    public final String toString() {
        // Final, so the JSON text used by equals stays fixed for subclasses.
        return JsonUtils.toJson(this);
    }

}
