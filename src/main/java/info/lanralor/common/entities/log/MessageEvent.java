/*
 * Adds a title and text to the base event, so a sent message can be logged, stored and compared as
 * JSON.
 */
package info.lanralor.common.entities.log;

import info.lanralor.common.Event;
import info.lanralor.common.utils.JsonUtils;
import info.lanralor.common.utils.NullSafe;

/**
 * Log event for a message sent to a player.
 */
public class MessageEvent extends Event {

    private String title;

    private String message;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Equal when the JSON texts match.
     */
    @Override
    public boolean equals(Object o) {
        // The JSON also holds the inherited timestamp and result, so two messages with the same
        // words but different times are unequal.
        return o instanceof MessageEvent && toString().equals(o.toString());
    }

    @Override
    public int hashCode() {
        int hash = 35;
        hash = 7 * hash + NullSafe.hashCode(getResult());
        // getTimestamp returns a clone with the same hash as the stored Date, so the hash changes
        // with the event time.
        hash = 7 * hash + NullSafe.hashCode(getTimestamp());
        hash = 7 * hash + NullSafe.hashCode(this.title);
        hash = 7 * hash + NullSafe.hashCode(this.message);
        return hash;
    }

    public static MessageEvent fromString(String jsonString) {
        return JsonUtils.fromJson(MessageEvent.class, jsonString);
    }

    @Override
    public final String toString() {
        return JsonUtils.toJson(this);
    }
}
