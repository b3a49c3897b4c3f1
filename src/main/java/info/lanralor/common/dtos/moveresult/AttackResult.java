package info.lanralor.common.dtos.moveresult;

import info.lanralor.common.utils.JsonUtils;
import info.lanralor.common.utils.NullSafe;

import java.io.Serializable;

/**
 * An Attack Result
 */
public class AttackResult implements Serializable {

    /**
     * All four fields are boxed, so each one stays null until it is set. The setters store null as
     * given.
     */
    private Float  damage;
    private String result;
    private Float  targetDamage;
    private String targetResult;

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
     * Gets the result
     *
     * @return the result
     */
    public final String getResult() {
        return this.result;
    }

    /**
     * Sets the result
     *
     * @param result The result
     */
    public final void setResult(final String result) {
        this.result = result;
    }

    /**
     * Gets the target result
     *
     * @return the target result
     */
    public final String getTargetResult() {
        return this.targetResult;
    }

    /**
     * Sets the target result
     *
     * @param targetResult The target result
     */
    public final void setTargetResult(final String targetResult) {
        this.targetResult = targetResult;
    }

    /**
     * Gets the target damage
     *
     * @return the target damage
     */
    public final Float getTargetDamage() {
        return this.targetDamage;
    }

    /**
     * Sets the target damage
     *
     * @param targetDamage The target damage
     */
    public final void setTargetDamage(final Float targetDamage) {
        this.targetDamage = targetDamage;
    }

    /**
     * Two results are equal when their toString JSON texts match exactly. Equality therefore
     * follows whatever JsonUtils writes for every field.
     */
    @Override
    public boolean equals(Object o) {

        if (o == null) {
            return false;
        }

        // Only an AttackResult (or a subclass) can match. Any other type falls through to false.
        if (o instanceof AttackResult) {
            AttackResult that = (AttackResult) o;
            if (this.toString().equals(that.toString())) {
                return true;
            }
        }

        return false;
    }

    @Override
    public int hashCode() {

        int result = 35;

        result = result + NullSafe.hashCode(damage);
        result = (7 * result) + NullSafe.hashCode(this.result);
        result = (7 * result) + NullSafe.hashCode(targetDamage);
        result = (7 * result) + NullSafe.hashCode(targetResult);

        return result;

    }

    /**
     * Parse an AttackResult from a JSON string
     *
     * @param jsonString The JSON string
     * @return The parsed data as an AttackResult
     */
    public static AttackResult fromString(final String jsonString) {

        // Each call builds a new instance through JsonUtils, which decides what null or malformed
        // input yields.
        return JsonUtils.fromJson(AttackResult.class, jsonString);

    }

    /**
     * Final, so a subclass cannot change the JSON text that equals compares.
     */
    @Override
    public final String toString() {
        return JsonUtils.toJson(this);
    }

}
