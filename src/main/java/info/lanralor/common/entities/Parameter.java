/*
 * Carries one key-value setting as JSON, compared by its JSON text and rebuilt with fromString.
 */
package info.lanralor.common.entities;

import info.lanralor.common.utils.JsonUtils;
import info.lanralor.common.utils.NullSafe;

import java.io.Serializable;

import javax.validation.constraints.NotNull;

/**
 * A named setting of the game world, such as the minimum client version.
 */
public class Parameter implements Serializable {

    @NotNull
    private String key;

    /**
     * May be null; Gson then leaves it out of the JSON, so equality still tells a null value from
     * an empty one.
     */
    private String value;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    /**
     * Equal when the JSON texts match.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof Parameter && toString().equals(o.toString());
    }

    @Override
    public int hashCode() {
        int hash = 35;
        // Key before value: the result is 7 × (7 × 35 + k) + v, so the key is weighted by 7 and
        // swapping the two fields changes the hash.
        hash = 7 * hash + NullSafe.hashCode(this.key);
        hash = 7 * hash + NullSafe.hashCode(this.value);
        return hash;
    }

    public static Parameter fromString(String jsonString) {
        return JsonUtils.fromJson(Parameter.class, jsonString);
    }

    @Override
    public final String toString() {
        // Final, so a subclass cannot change the text that equals compares.
        return JsonUtils.toJson(this);
    }
}
