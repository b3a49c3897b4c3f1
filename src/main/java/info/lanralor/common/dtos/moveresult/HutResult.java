package info.lanralor.common.dtos.moveresult;

import info.lanralor.common.entities.Unit;
import info.lanralor.common.utils.JsonUtils;
import info.lanralor.common.utils.NullSafe;

import java.io.Serializable;

/**
 * A Hut Result
 */
public class HutResult implements Serializable {

    /**
     * Every field is boxed and may be null. A reward that was never set is null, not zero.
     */
    private Float damage;
    private Float science;
    private Float skill;
    private Float treasury;
    /**
     * The unit takes part in both the JSON text and the hash, so a change to how Unit serializes
     * or hashes changes equality here.
     */
    private Unit  unit;

    /**
     * Gets the damage
     *
     * @return the damage
     */
    public final Float getDamage() {
        return this.damage;
    }

    /**
     * Sets the damage
     *
     * @param damage The damage
     */
    public final void setDamage(final Float damage) {
        this.damage = damage;
    }

    /**
     * Gets the science reward
     *
     * @return the science reward
     */
    public final Float getScience() {
        return this.science;
    }

    /**
     * Sets the science reward
     *
     * @param science The science reward
     */
    public final void setScience(final Float science) {
        this.science = science;
    }

    /**
     * Gets the skill
     *
     * @return the skill
     */
    public final Float getSkill() {
        return this.skill;
    }

    /**
     * Sets the skill
     *
     * @param skill The skill
     */
    public final void setSkill(final Float skill) {
        this.skill = skill;
    }

    /**
     * Gets the treasury reward
     *
     * @return the treasury reward
     */
    public final Float getTreasury() {
        return this.treasury;
    }

    /**
     * Sets the treasury reward
     *
     * @param treasury The treasury reward
     */
    public final void setTreasury(final Float treasury) {
        this.treasury = treasury;
    }

    /**
     * Gets the unit
     *
     * @return the unit
     */
    public final Unit getUnit() {
        return this.unit;
    }

    /**
     * Sets the unit
     *
     * @param unit The unit
     */
    public final void setUnit(final Unit unit) {
        this.unit = unit;
    }

    /**
     * Instances compare by their toString JSON text, so two results are equal exactly when
     * JsonUtils writes the same text for both.
     */
    @Override
    public boolean equals(Object o) {

        if (o == null) {
            return false;
        }

        // Only a HutResult (or a subclass) can match. Any other type falls through to false.
        if (o instanceof HutResult) {
            HutResult that = (HutResult) o;
            if (this.toString().equals(that.toString())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int hashCode() {

        int result = 35;

        result = result + NullSafe.hashCode(this.damage);
        result = (7 * result) + NullSafe.hashCode(this.science);
        result = (7 * result) + NullSafe.hashCode(this.skill);
        result = (7 * result) + NullSafe.hashCode(this.treasury);
        result = (7 * result) + NullSafe.hashCode(this.unit);

        return result;
    }

    /**
     * Parse an HutResult from a JSON string
     *
     * @param jsonString The JSON string
     * @return The parsed data as an HutResult
     */
    public static HutResult fromString(final String jsonString) {

        // Each call returns a new instance parsed by JsonUtils.
        return JsonUtils.fromJson(HutResult.class, jsonString);

    }

    /**
     * Final, so the JSON text that equals relies on cannot be changed by a subclass.
     */
    @Override
    public final String toString() {
        return JsonUtils.toJson(this);
    }

}
