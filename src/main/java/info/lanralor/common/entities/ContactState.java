package info.lanralor.common.entities;

import info.lanralor.common.utils.JsonUtils;
import info.lanralor.common.utils.NullSafe;

import java.io.Serializable;
import java.util.Date;

import javax.validation.constraints.NotNull;

/**
 * Represents a contact between players.
 */
public class ContactState implements Serializable {
    @NotNull
    private String initiator;
    @NotNull
    private String initiatorName;
    /**
     * These counts carry no constraints, so null or negative values pass validation, and nothing
     * here keeps unread at or below total.
     */
    private Integer messagesTotal;
    private Integer messagesUnread;
    @NotNull
    private String partner;
    @NotNull
    private String partnerName;
    /**
     * The two vision flags are held independently of each other, and either one may be null.
     */
    private Boolean shareVision;
    private Boolean sharedVision;
    private String state;
    /**
     * Starts at the epoch (time 0), not now. setMessagesLast(null) stores the current time, so
     * resetting does not bring back the initial value.
     */
    private Date messagesLast = new Date(0L);
    @NotNull
    private Date since = new Date();
    @NotNull
    private Date updated = new Date();

    /**
     * Get the initiator of the contact
     *
     * @return the player who started the contact
     */
    public String getInitiator() {
        return initiator;
    }

    /**
     * Set the initiator of the contact
     *
     * @param initiator the player who started the contact.
     */
    public void setInitiator(String initiator) {
        this.initiator = initiator;
    }

    /**
     * Get the partner to whom the initiator sent the contact.
     *
     * @return partner.
     */
    public String getPartner() {
        return partner;
    }

    /**
     * Set the partner whom the initiator wants to contact.
     *
     * @param partner partner.
     */
    public void setPartner(String partner) {
        this.partner = partner;
    }

    /**
     * Get the initiator name in a contact state.
     *
     * @return initiator name.
     */
    public String getInitiatorName() {
        return initiatorName;
    }

    /**
     * Set the name of the initiator.
     *
     * @param initiatorName the initiator name in the contact state.
     */
    public void setInitiatorName(String initiatorName) {
        this.initiatorName = initiatorName;
    }

    /**
     * Get the partner name in a contact state.
     *
     * @return the partner name.
     */
    public String getPartnerName() {
        return partnerName;
    }

    /**
     * Set the partner name in a contact state
     *
     * @param partnerName the partner name.
     */
    public void setPartnerName(String partnerName) {
        this.partnerName = partnerName;
    }

    /**
     * Return the date when the last message was sent.
     *
     * @return date of the last sent message.
     */
    public Date getMessagesLast() {
        // Returns a copy so that callers cannot change the stored date through the returned
        // object.
        return (Date) messagesLast.clone();
    }

    /**
     * Set the date when the last message was sent.
     *
     * @param messagesLast date of the last sent message.
     */
    public void setMessagesLast(Date messagesLast) {
        // Null becomes the current time, so the field never becomes null and the getter's clone
        // cannot fail.
        this.messagesLast = messagesLast == null ? new Date() : (Date) messagesLast.clone();
    }

    /**
     * Get the total number of messages.
     *
     * @return messages total number.
     */
    public Integer getMessagesTotal() {
        return messagesTotal;
    }

    /**
     * Set the total number of messages.
     *
     * @param messagesTotal number of messages.
     */
    public void setMessagesTotal(Integer messagesTotal) {
        this.messagesTotal = messagesTotal;
    }

    /**
     * Get the number of unread messages.
     *
     * @return unread messages.
     */
    public Integer getMessagesUnread() {
        return messagesUnread;
    }

    /**
     * Set the number of unread messages.
     *
     * @param messagesUnread number of messages.
     */
    public void setMessagesUnread(Integer messagesUnread) {
        this.messagesUnread = messagesUnread;
    }

    /**
     * @return true if permission to see the map is given.
     */
    public Boolean getShareVision() {
        return shareVision;
    }

    /**
     * Tells if permission to see the map is given.
     *
     * @param shareVision boolean for share vision.
     */
    public void setShareVision(Boolean shareVision) {
        this.shareVision = shareVision;
    }

    /**
     * Tells if the map was shared
     *
     * @return boolean value when TRUE is granted.
     */
    public Boolean getSharedVision() {
        return sharedVision;
    }

    /**
     * Set if the map was shared.
     *
     * @param sharedVision boolean for shared vision.
     */
    public void setSharedVision(Boolean sharedVision) {
        this.sharedVision = sharedVision;
    }

    /**
     * Get the date when a contact state has started.
     *
     * @return date when contact started.
     */
    public Date getSince() {
        return (Date) since.clone();
    }

    /**
     * Set the date when a contact state has started.
     *
     * @param since date when contact started.
     */
    public void setSince(Date since) {
        // Null becomes the current time, so since is never null.
        this.since = since == null ? new Date() : (Date) since.clone();
    }

    /**
     * Return the state of the contact.
     *
     * @return state of the contact.
     */
    public String getState() {
        return state;
    }

    /**
     * Set the state of the contact.
     *
     * @param state state of contact.
     */
    public void setState(String state) {
        this.state = state;
    }

    /**
     * Return the date when last update of the contact happened.
     *
     * @return date of last update on contact.
     */
    public Date getUpdated() {
        return (Date) updated.clone();
    }

    /**
     * Set date when a contact was updated.
     *
     * @param updated date of the contact update.
     */
    public void setUpdated(Date updated) {
        this.updated = updated == null ? new Date() : (Date) updated.clone();
    }

    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        if (o instanceof ContactState) {
            ContactState obj = (ContactState) o;
            if (this.toString().equals(obj.toString())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        // There is no superclass hash to fold in, so the chain starts from the constant 35 (5 *
        // 7). Every field is mixed in, so mutating a contact used as a hash key leaves it
        // unreachable.
        int hash = 5 * 7 + NullSafe.hashCode(this.initiator);
        hash = 7 * hash + NullSafe.hashCode(this.partner);
        hash = 7 * hash + NullSafe.hashCode(this.initiatorName);
        hash = 7 * hash + NullSafe.hashCode(this.messagesLast);
        hash = 7 * hash + NullSafe.hashCode(this.messagesTotal);
        hash = 7 * hash + NullSafe.hashCode(this.messagesUnread);
        hash = 7 * hash + NullSafe.hashCode(this.partnerName);
        hash = 7 * hash + NullSafe.hashCode(this.shareVision);
        hash = 7 * hash + NullSafe.hashCode(this.sharedVision);
        hash = 7 * hash + NullSafe.hashCode(this.since);
        hash = 7 * hash + NullSafe.hashCode(this.state);
        hash = 7 * hash + NullSafe.hashCode(this.updated);
        return hash;
    }
    
    public static ContactState fromString(String json) {
        return JsonUtils.fromJson(ContactState.class, json);
    }
    

    /**
     * final stops subclasses from changing the text that equals compares.
     */
    @Override
    public final String toString() {
        return JsonUtils.toJson(this);
    }
}
