package info.lanralor.common.entities;

import info.lanralor.common.utils.JsonUtils;
import info.lanralor.common.utils.NullSafe;

import java.io.Serializable;
import java.util.Date;

import javax.validation.constraints.NotNull;
import javax.validation.constraints.Size;

/**
 * A Chat Message
 */
public class ChatMessage implements Serializable {

    /**
     * Maximum length for a message
     */
    public static final int MSG_MAX_LENGTH = 256;

    /**
     * Minimal length for a message
     */
    public static final int MSG_MIN_LENGTH = 2;

    /**
     * fromId is required but has no length rule, unlike fromName, message and toName.
     */
    @NotNull
    private String  fromId;
    /**
     * The sender's name uses the message length limits, so it must be 2 to 256 characters.
     */
    @NotNull
    @Size(max = MSG_MAX_LENGTH, min = MSG_MIN_LENGTH)
    private String fromName;

    @NotNull
    @Size(max = MSG_MAX_LENGTH, min = MSG_MIN_LENGTH)
    private String  message;

    /**
     * By default a message is addressed to this fixed identifier, paired with the default toName
     * "System".
     */
    @NotNull
    private String toId = "00000000-0000-1180-8080-808080808080";

    /**
     * timestamp defaults to the moment the object is created.
     */
    @NotNull
    private Date    timestamp = new Date();
    private Boolean read = false;

    /**
     * The default "System" is 6 characters long, within the 2 to 256 limit.
     */
    @NotNull
    @Size(max = MSG_MAX_LENGTH, min = MSG_MIN_LENGTH)
    private String  toName  = "System";
    /**
     * type defaults to "chat" and has no validation rule.
     */
    private String  type    = "chat";

    /**
     * Gets the To Player identifier
     *
     * @return the To Player identifier
     */
    public final String getToId() {
        return this.toId;
    }

    /**
     * Sets the To Player identifier
     *
     * @param toId The To Player's identifier
     */
    public final void setToId(final String toId) {
        // Stores null as given, even though toId is @NotNull. Only a validator run catches that.
        this.toId = toId;
    }

    /**
     * Gets the timestamp
     *
     * @return the timestamp
     */
    public final Date getTimestamp() {
        // Returns a copy, so callers cannot change the stored timestamp.
        return (Date) this.timestamp.clone();
    }

    /**
     * Sets the timestamp
     *
     * @param timestamp The timestamp
     */
    public final void setTimestamp(final Date timestamp) {
        // A null argument becomes the current time, and any other date is copied in.
        this.timestamp = timestamp == null ? new Date() : (Date) timestamp.clone();
    }

    /**
     * Gets the From Player's identifier
     *
     * @return the From Player's identifier
     */
    public final String getFromId() {
        return this.fromId;
    }

    /**
     * Sets the From Player's identifier
     *
     * @param fromId The From Player's identifier
     */
    public final void setFromId(final String fromId) {
        this.fromId = fromId;
    }

    /**
     * Gets the From Player's name (nick)
     *
     * @return the From Player's name
     */
    public final String getFromName() {
        return this.fromName;
    }

    /**
     * Sets the From Player's name (nick)
     *
     * @param fromName The From Player's name
     */
    public final void setFromName(final String fromName) {
        this.fromName = fromName;
    }

    /**
     * Gets the message
     *
     * @return the message
     */
    public final String getMessage() {
        return this.message;
    }

    /**
     * Sets the message
     *
     * @param message The message
     */
    public final void setMessage(final String message) {
        this.message = message;
    }

    /**
     * Gets the read status
     *
     * @return the read status
     */
    public final Boolean isRead() {
        // Returns the boxed value, which is null if setRead(null) was called.
        return this.read;
    }

    /**
     * Sets the read status
     *
     * @param read The read status
     */
    public final void setRead(final Boolean read) {
        this.read = read;
    }

    /**
     * Gets the To Player's name
     *
     * @return the To Player's name
     */
    public final String getToName() {
        return this.toName;
    }

    /**
     * Sets the To Player's name
     *
     * @param toName The To Player's name
     */
    public final void setToName(final String toName) {
        this.toName = toName;
    }

    /**
     * Gets the type
     *
     * @return the type
     */
    public final String getType() {
        return this.type;
    }

    /**
     * Sets the type
     *
     * @param type The type
     */
    public final void setType(final String type) {
        this.type = type;
    }

    /**
     * Messages are equal when their toString JSON texts match, timestamp included. Identical text
     * sent at different times is therefore not equal.
     */
    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }

        // Only a ChatMessage (or a subclass) can match. Any other type falls through to false.
        if (o instanceof ChatMessage) {
            ChatMessage that = (ChatMessage) o;
            if (this.toString().equals(that.toString())) {
                return true;
            }
        }

        return false;
    }

    @Override
    public int hashCode() {

        int result = 35;

        result = result + NullSafe.hashCode(toId);
        result = (7 * result) + NullSafe.hashCode(timestamp);
        result = (7 * result) + NullSafe.hashCode(fromId);
        result = (7 * result) + NullSafe.hashCode(fromName);
        result = (7 * result) + NullSafe.hashCode(message);
        result = (7 * result) + NullSafe.hashCode(read);
        result = (7 * result) + NullSafe.hashCode(toName);
        result = (7 * result) + NullSafe.hashCode(type);

        return result;

    }

    /**
     * Parse a ChatMessage from a JSON string
     *
     * @param jsonString The JSON string
     * @return The parsed data as a ChatMessage
     */
    public static ChatMessage fromString(final String jsonString) {

        // Each call returns a new ChatMessage parsed by JsonUtils.
        return JsonUtils.fromJson(ChatMessage.class, jsonString);

    }

    /**
     * Final, so the JSON text used by equals cannot be changed by a subclass.
     */
    @Override
    public final String toString() {
        return JsonUtils.toJson(this);
    }

}
