package info.lanralor.common.entities;

import info.lanralor.common.utils.JsonUtils;
import info.lanralor.common.utils.NullSafe;

import java.io.Serializable;
import java.util.Date;
import java.util.UUID;

import javax.validation.constraints.NotNull;

/**
 * Represents an offer by a player.
 */
public class Offer implements Serializable {
    /**
     * experience, science and treasury must be non-null, but they have no range limits, so
     * negative amounts pass validation.
     */
    @NotNull
    private Float experience;
    @NotNull
    private UUID id;
    /**
     * playerId and playerName carry no constraint and may stay null.
     */
    private String playerId;
    private String playerName;
    @NotNull
    private Float science;
    @NotNull
    private String subject;
    private Date taken;
    @NotNull
    private Float treasury;
    @NotNull
    private String type;

    /**
     * Get the id for a given offer.
     *
     * @return offer identifier
     */
    public UUID getId() {
        return id;
    }

    /**
     * Set the id for a given offer.
     *
     * @param id offer identifier
     */
    public void setId(UUID id) {
        this.id = id;
    }

    /**
     * Get the type of the offer.
     *
     * @return offer type
     */
    public String getType() {
        return type;
    }

    /**
     * Set the type of the offer.
     *
     * @param type offer type
     */
    public void setType(String type) {
        this.type = type;
    }

    /**
     * Get the experience granted by the offer.
     *
     * @return experience granted;
     */
    public Float getExperience() {
        return experience;
    }

    /**
     * Set the experience points granted by the offer.
     *
     * @param experience experience points granted by the offer.
     */
    public void setExperience(Float experience) {
        this.experience = experience;
    }

    /**
     * Get the player which offered the offer.
     *
     * @return player identifier
     */
    public String getPlayerId() {
        return playerId;
    }

    /**
     * Set the player that offers the offer.
     *
     * @param playerId player identifier
     */
    public void setPlayerId(String playerId) {
        this.playerId = playerId;
    }

    /**
     * Get the player that offered the offer.
     *
     * @return player name
     */
    public String getPlayerName() {
        return playerName;
    }

    /**
     * Set the player that offered the offer.
     *
     * @param playerName player name
     */
    public void setPlayerName(String playerName) {
        this.playerName = playerName;
    }

    /**
     * Get the science points for the offer.
     *
     * @return science points granted by offer
     */
    public Float getScience() {
        return science;
    }

    /**
     * Set the science points granted by offer.
     *
     * @param science science points granted by offer
     */
    public void setScience(Float science) {
        this.science = science;
    }

    /**
     * Get the subject/topic for the offer.
     *
     * @return the topic of the offer
     */
    public String getSubject() {
        return subject;
    }

    /**
     * Set the subject/topic of the offer.
     *
     * @param subject subject/topic of the offer
     */
    public void setSubject(String subject) {
        this.subject = subject;
    }

    /**
     * Get the date when the offer was taken.
     *
     * @return date of the granted offer
     */
    public Date getTaken() {
        // Unlike the date getters in the other classes of this package, null is returned as null
        // rather than replaced by the current time, so callers must check for it.
        return null == taken ? null : (Date) taken.clone();
    }

    /**
     * Set the date when the offer was taken.
     *
     * @param taken date of the granted offer
     */
    public void setTaken(Date taken) {
        // Null is stored as null; any other date is copied so that later changes to the argument
        // do not reach this offer.
        this.taken = null == taken ? null : (Date) taken.clone();
    }

    /**
     * Get the treasury points granted by offer.
     *
     * @return treasury points granted by offer
     */
    public Float getTreasury() {
        return treasury;
    }

    /**
     * Set the treasury points granted by offer.
     *
     * @param treasury treasury points granted by offer.
     */
    public void setTreasury(Float treasury) {
        this.treasury = treasury;
    }

    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        if (o instanceof Offer) {
            Offer obj = (Offer) o;
            if (this.toString().equals(obj.toString())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Every field is mixed in, so mutating an offer that is used as a hash key leaves it
        // unreachable.
        int hash = 5 * 7 + NullSafe.hashCode(this.id);
        hash = 7 * hash + NullSafe.hashCode(this.type);
        hash = 7 * hash + NullSafe.hashCode(this.experience);
        hash = 7 * hash + NullSafe.hashCode(this.playerId);
        hash = 7 * hash + NullSafe.hashCode(this.playerName);
        hash = 7 * hash + NullSafe.hashCode(this.science);
        hash = 7 * hash + NullSafe.hashCode(this.subject);
        hash = 7 * hash + NullSafe.hashCode(this.taken);
        hash = 7 * hash + NullSafe.hashCode(this.treasury);
        return hash;
    }
    
    public static Offer fromString(String json) {
        return JsonUtils.fromJson(Offer.class, json);
    }

    @Override
    public final String toString() {
        return JsonUtils.toJson(this);
    }
}
