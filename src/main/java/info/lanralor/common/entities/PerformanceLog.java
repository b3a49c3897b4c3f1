/*
 * Holds one performance measurement: a data center, a node, a created UUID, an id and a float
 * result. fromString builds an instance from JSON and toString writes it back through JsonUtils.
 * equals compares those JSON strings, while hashCode folds the same five fields directly.
 */
package info.lanralor.common.entities;

import info.lanralor.common.utils.JsonUtils;
import info.lanralor.common.utils.NullSafe;

import java.io.Serializable;
import java.util.UUID;

import javax.validation.constraints.NotNull;

public class PerformanceLog implements Serializable {
    private UUID created;
    @NotNull
    private String dataCenter;
    private String id;
    @NotNull
    private String node;
    private Float result;

    public String getDataCenter() {
        return dataCenter;
    }

    public void setDataCenter(String dataCenter) {
        this.dataCenter = dataCenter;
    }

    public String getNode() {
        return node;
    }

    public void setNode(String node) {
        this.node = node;
    }

    public UUID getCreated() {
        return created;
    }

    public void setCreated(UUID created) {
        this.created = created;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Float getResult() {
        return result;
    }

    public void setResult(Float result) {
        this.result = result;
    }

    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        if (o instanceof PerformanceLog) {
            PerformanceLog obj = (PerformanceLog) o;
            // Two logs are equal only when every field renders the same in their serialized JSON
            // text.
            if (this.toString().equals(obj.toString())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Starts from 35, then for each field multiplies by 7 and adds that field's hash, so
        // reordering these lines changes the result.
        int hash = 5 * 7 + NullSafe.hashCode(this.dataCenter);
        hash = 7 * hash + NullSafe.hashCode(this.node);
        hash = 7 * hash + NullSafe.hashCode(this.created);
        hash = 7 * hash + NullSafe.hashCode(this.id);
        hash = 7 * hash + NullSafe.hashCode(this.result);
        return hash;
    }
    
    public static PerformanceLog fromString(String json) {
        return JsonUtils.fromJson(PerformanceLog.class, json);
    }

    @Override
    public final String toString() {
        // Declared final so that subclasses cannot change the text that equals compares.
        return JsonUtils.toJson(this);
    }

}
