/*
 * Message envelope for the WebSocket channel, holding a command name, an id, a duration and a
 * payload string that itself contains JSON. The typed getPayload decodes that inner text into a
 * chosen class, while toString and fromString convert the whole frame through JsonUtils. Equality
 * compares the serialized forms.
 */
package info.lanralor.common.dtos;

import info.lanralor.common.utils.JsonUtils;
import info.lanralor.common.utils.NullSafe;

import javax.validation.constraints.NotNull;

/**
 * WebSocket message.
 * <p>
 * use toString method to get Json
 */
public class WebSocketFrame {

    private Float duration;
    /**
     * NotNull applies only under Bean Validation; the constructors and setCommand do not check it.
     */
    @NotNull
    private String command;
    private String id;
    private String payload;

    /**
     * The no-argument constructor sets duration to 0, but the three-argument one leaves it null.
     */
    public WebSocketFrame() {
        duration = 0F;
    }

    /**
     * The authorization argument is stored as id, and setId takes the same kind of value.
     */
    public WebSocketFrame(final String command, final String authorization, final String payload) {
        this.command = command;
        id = authorization;
        this.payload = payload;
    }

    public String getCommand() {
        return command;
    }

    public void setCommand(final String command) {
        this.command = command;
    }

    public Float getDuration() {
        return duration;
    }

    public void setDuration(final Float duration) {
        this.duration = duration;
    }

    public String getId() {
        return id;
    }

    public void setId(final String authorization) {
        this.id = authorization;
    }

    public String getPayload() {
        return payload;
    }

    public void setPayload(final String payload) {
        this.payload = payload;
    }

    /**
     * Decodes the payload string with JsonUtils into an instance of t; the raw payload string is
     * left as it is.
     */
    public <T> T getPayload(final Class<T> t) {
        return JsonUtils.fromJson(t, payload);
    }

    @Override
    public boolean equals(final Object obj) {
        if (obj == null) {
            return false;
        } else if (obj instanceof WebSocketFrame) {
            WebSocketFrame that = (WebSocketFrame) obj;
            if (toString().equals(that.toString())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        int hash = 5;
        // Folds command, duration, id and payload as 7 * hash + field hash from a seed of 5.
        hash = 7 * hash + NullSafe.hashCode(command);
        hash = 7 * hash + NullSafe.hashCode(duration);
        hash = 7 * hash + NullSafe.hashCode(id);
        hash = 7 * hash + NullSafe.hashCode(payload);
        return hash;
    }

    public static WebSocketFrame fromString(final String json) {
        return JsonUtils.fromJson(WebSocketFrame.class, json);
    }

    @Override
    public final String toString() {
        return JsonUtils.toJson(this);
    }
}
