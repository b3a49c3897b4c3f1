package info.lanralor.common;

import info.lanralor.common.utils.JsonUtils;

import java.io.Serializable;
import java.util.Date;

import javax.validation.constraints.NotNull;

/**
 * Base of the events in the player's log: when it happened and how it ended.
 */
public abstract class Event implements Serializable {

    /**
     * timestamp defaults to the moment the event is created.
     */
    @NotNull
    private Date timestamp = new Date();

    private String result;

    public Date getTimestamp() {
        return (Date) timestamp.clone();
    }

    public void setTimestamp(Date timestamp) {
        this.timestamp = timestamp == null ? new Date() : (Date) timestamp.clone();
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    @Override
    public String toString() {
        return JsonUtils.toJson(this);
    }
}
