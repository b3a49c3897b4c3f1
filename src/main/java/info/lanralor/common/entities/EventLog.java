package info.lanralor.common.entities;

import info.lanralor.common.utils.JsonUtils;
import info.lanralor.common.utils.NullSafe;

import java.io.Serializable;

import javax.validation.constraints.NotNull;

/**
 * An entry of a player's event log: the simple class name of the event and its JSON.
 */
public class EventLog implements Serializable {

    /**
     * The simple class name of the event, e.g. AttackUnitEvent.
     */
    @NotNull
    private String type;

    /**
     * The JSON of the event.
     */
    @NotNull
    private String payload;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPayload() {
        return payload;
    }

    public void setPayload(String payload) {
        this.payload = payload;
    }

    /**
     * Equal when the JSON texts match.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof EventLog && toString().equals(o.toString());
    }

    @Override
    public int hashCode() {
        int hash = 35;
        hash = 7 * hash + NullSafe.hashCode(this.type);
        hash = 7 * hash + NullSafe.hashCode(this.payload);
        return hash;
    }

    public static EventLog fromString(String jsonString) {
        return JsonUtils.fromJson(EventLog.class, jsonString);
    }

    @Override
    public final String toString() {
        return JsonUtils.toJson(this);
    }
}
