/*
 * Holds one construction job of a city's queue as a JSON bean. Its two dates are copied on every
 * get and set, so callers never share a Date with the item. Equality is its JSON text, where dates
 * appear as epoch milliseconds.
 */
package info.lanralor.common.entities;

import info.lanralor.common.utils.JsonUtils;
import info.lanralor.common.utils.NullSafe;

import java.io.Serializable;
import java.util.Date;
import java.util.UUID;

import javax.validation.constraints.NotNull;

/**
 * An item of a city's work queue: a unit, building or wonder under construction.
 */
public class WorkQueueItem implements Serializable {

    @NotNull
    private UUID id;

    private String cityName;

    @NotNull
    private String playerId;

    /**
     * "unit", "building" or "wonder".
     */
    @NotNull
    private String type;

    /**
     * The Units, Buildings or Wonders constant name.
     */
    @NotNull
    private String name;

    /**
     * Production points gathered so far.
     */
    @NotNull
    private Float productPoints;

    /**
     * Null until the city tick first processes the item.
     */
    private Date lastUpdate;

    /**
     * When the item is expected to be finished, if known.
     */
    private Date finish;

    public UUID getId() {
        return id;
    }

    public void setId(UUID id) {
        this.id = id;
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

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * A Float object, possibly null; Gson can write NaN or infinities here because JsonUtils
     * enables special floating values.
     */
    public Float getProductPoints() {
        return productPoints;
    }

    public void setProductPoints(Float productPoints) {
        this.productPoints = productPoints;
    }

    public Date getLastUpdate() {
        // Null stays null; otherwise a clone is handed out, so changing the returned Date leaves
        // the item untouched.
        return lastUpdate == null ? null : (Date) lastUpdate.clone();
    }

    public void setLastUpdate(Date lastUpdate) {
        // Stores a copy, so the caller may reuse its Date afterwards.
        this.lastUpdate = lastUpdate == null ? null : (Date) lastUpdate.clone();
    }

    public Date getFinish() {
        return finish == null ? null : (Date) finish.clone();
    }

    public void setFinish(Date finish) {
        this.finish = finish == null ? null : (Date) finish.clone();
    }

    /**
     * Equal when the JSON texts match.
     */
    @Override
    public boolean equals(Object o) {
        // Compares dates to the millisecond through their JSON numbers, and productPoints by its
        // printed float.
        return o instanceof WorkQueueItem && toString().equals(o.toString());
    }

    @Override
    public int hashCode() {
        // With eight fields the seed becomes 35 × 7^8 = 201768035 before any field hash is added;
        // further additions may wrap past the int range, which a hash tolerates.
        int hash = 35;
        hash = 7 * hash + NullSafe.hashCode(this.id);
        hash = 7 * hash + NullSafe.hashCode(this.cityName);
        hash = 7 * hash + NullSafe.hashCode(this.playerId);
        hash = 7 * hash + NullSafe.hashCode(this.type);
        hash = 7 * hash + NullSafe.hashCode(this.name);
        hash = 7 * hash + NullSafe.hashCode(this.productPoints);
        // Uses the Date's own hash, read straight from the field rather than through the cloning
        // getter.
        hash = 7 * hash + NullSafe.hashCode(this.lastUpdate);
        hash = 7 * hash + NullSafe.hashCode(this.finish);
        return hash;
    }

    public static WorkQueueItem fromString(String jsonString) {
        return JsonUtils.fromJson(WorkQueueItem.class, jsonString);
    }

    @Override
    public final String toString() {
        return JsonUtils.toJson(this);
    }
}
