package info.lanralor.common.entities;

import info.lanralor.common.enums.Governments;
import info.lanralor.common.utils.JsonUtils;
import info.lanralor.common.utils.NullSafe;

import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;
import java.util.UUID;

import javax.validation.constraints.NotNull;
import javax.validation.constraints.Size;

/**
 * An Account (i.e. Player data)
 */
public class Account implements Serializable {

    /**
     * Maximum length for the Avatar
     */
    public static final int AVATAR_MAX_LENGTH = 65535;

    /**
     * Maximum length for a name
     */
    public static final int NAME_MAX_LENGTH = 256;

    /**
     * Minimum length for a name
     */
    public static final int NAME_MIN_LENGTH = 2;

    private String                avatar;
    private UUID                  capitalCityId;
    private String                capitalCityName;
    private Governments           government;

    @NotNull
    private String id;

    @Size(max = NAME_MAX_LENGTH, min = NAME_MIN_LENGTH)
    private String  name;

    /**
     * The map is stored and returned as the same object, so changes made through it show up in
     * this account and in its hash.
     */
    private HashMap<String, Float> preferredNodes;
    private String                 referred;
    private Float                  science;
    private Integer                technology;
    private Float                  treasury;
    private Integer                tutorial;

    /**
     * Each required date defaults to the moment the account object is created.
     */
    @NotNull
    private Date    created         = new Date();
    @NotNull
    private Boolean expert          = false;
    @NotNull
    private Integer lastSequence    = 0;
    @NotNull
    private Date    nextOffer       = new Date();
    @NotNull
    private Date    nextRevolution  = new Date();
    @NotNull
    private Date    nextSequence    = new Date();
    @NotNull
    private Date    protection      = new Date();

    /**
     * Gets the id
     *
     * @return the id
     */
    public String getId() {
        return this.id;
    }

    /**
     * Sets the id
     *
     * @param id The id
     */
    public void setId(final String id) {
        this.id = id;
    }

    /**
     * Gets the Avatar image
     *
     * @return The Avatar image
     */
    public String getAvatar() {
        return this.avatar;
    }

    /**
     * Sets the Avatar image
     *
     * @param avatar The Avatar image
     */
    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    /**
     * Gets the capital City ID
     *
     * @return the capital City ID
     */
    public UUID getCapitalCityId() {
        return this.capitalCityId;
    }

    /**
     * Sets the capital City ID
     *
     * @param capitalCityId The capital
     *                      City ID
     */
    public void setCapitalCityId(final UUID capitalCityId) {
        this.capitalCityId = capitalCityId;
    }

    /**
     * Gets the capital City's Name
     *
     * @return the capital City's Name
     */
    public String getCapitalCityName() {
        return this.capitalCityName;
    }

    /**
     * Sets the capital City's Name
     *
     * @param capitalCityName The capital City's Name
     */
    public void setCapitalCityName(String capitalCityName) {
        this.capitalCityName = capitalCityName;
    }

    /**
     * Gets the creation date
     *
     * @return the creation date
     */
    public Date getCreated() {
        // Returns a copy, so callers cannot change the stored date through the returned object.
        return (Date) this.created.clone();
    }

    /**
     * Sets the creation date
     *
     * @param created The creation date
     */
    public void setCreated(final Date created) {
        // A null argument becomes the current time, which keeps the @NotNull rule. Any other date
        // is copied, so later changes to the caller's object do not reach this field.
        this.created = created == null ? new Date() : (Date) created.clone();
    }

    /**
     * Gets the expert state
     *
     * @return the expert state
     */
    public Boolean getExpert() {
        return this.expert;
    }

    /**
     * Sets the expert state (True) if the account should
     * have the "expert" mode on.
     *
     * @param expert The expert state
     */
    public void setExpert(final Boolean expert) {
        // Unlike the date setters, this stores null as given, which breaks the @NotNull default.
        this.expert = expert;
    }

    /**
     * Gets the government
     *
     * @return the government
     */
    public Governments getGovernment() {
        return this.government;
    }

    /**
     * Sets the government
     *
     * @param government The government
     */
    public void setGovernment(final Governments government) {
        this.government = government;
    }

    /**
     * Gets the last sequence
     *
     * @return the last sequence
     */
    public Integer getLastSequence() {
        return this.lastSequence;
    }

    /**
     * Sets the last sequence
     *
     * @param lastSequence The last sequence
     */
    public void setLastSequence(final Integer lastSequence) {
        // Stores null as given, just like setExpert.
        this.lastSequence = lastSequence;
    }

    /**
     * Gets the name
     *
     * @return the name
     */
    public String getName() {
        return this.name;
    }

    /**
     * Sets the name
     *
     * @param name The name
     */
    public void setName(final String name) {
        this.name = name;
    }

    /**
     * Gets the next offer
     *
     * @return the next offer
     */
    public Date getNextOffer() {
        // Returns a copy, so callers cannot change the stored date.
        return (Date) this.nextOffer.clone();
    }

    /**
     * Sets the next offer
     *
     * @param nextOffer The next offer
     */
    public void setNextOffer(final Date nextOffer) {
        // A null argument becomes the current time, and any other date is copied. The same rule
        // applies to nextRevolution, nextSequence and protection.
        this.nextOffer = nextOffer == null ? new Date() : (Date) nextOffer.clone();
    }

    /**
     * Gets the next (possible) Revolution time
     *
     * @return the next (possible) revolution time
     */
    public Date getNextRevolution() {
        return (Date) this.nextRevolution.clone();
    }

    /**
     * Sets the next (possible) Revolution time
     *
     * @param nextRevolution The next (possible) Revolution time
     */
    public void setNextRevolution(final Date nextRevolution) {
        this.nextRevolution = nextRevolution == null ? new Date() : (Date) nextRevolution.clone();
    }

    /**
     * Gets the next (allowed) sequence
     *
     * @return the next (allowed) sequence
     */
    public Date getNextSequence() {
        return (Date) this.nextSequence.clone();
    }

    /**
     * Sets the next (allowed) sequence
     *
     * @param nextSequence The next (allowed) sequence
     */
    public void setNextSequence(final Date nextSequence) {
        this.nextSequence = nextSequence == null ? new Date() : (Date) nextSequence.clone();
    }

    /**
     * Gets the preferred Nodes
     *
     * @return the preferred Nodes
     */
    public HashMap<String, Float> getPreferredNodes() {
        // Returns the live map, not a copy.
        return this.preferredNodes;
    }

    /**
     * Sets the preferred Nodes
     *
     * @param preferredNodes The preferred Nodes
     */
    public void setPreferredNodes(final HashMap<String, Float> preferredNodes) {
        this.preferredNodes = preferredNodes;
    }

    /**
     * Gets the protection time
     *
     * @return the protection time
     */
    public Date getProtection() {
        return (Date) this.protection.clone();
    }

    /**
     * Sets the protection time
     *
     * @param protection The protection time
     */
    public void setProtection(final Date protection) {
        this.protection = protection == null ? new Date() : (Date) protection.clone();
    }

    /**
     * Gets the referred account ID
     *
     * @return the referred account ID
     */
    public String getReferred() {
        return this.referred;
    }

    /**
     * Sets the referred account ID
     *
     * @param referred The referred account ID
     */
    public void setReferred(String referred) {
        this.referred = referred;
    }

    /**
     * Gets the amount of Science.
     *
     * @return The amount of Science.
     */
    public Float getScience() {
        return this.science;
    }

    /**
     * Sets the amount of Science.
     *
     * @param science The amount of Science.
     */
    public void setScience(final Float science) {
        this.science = science;
    }

    /**
     * Gets the current technology level.
     *
     * @return The current technology level.
     */
    public Integer getTechnology() {
        return this.technology;
    }

    /**
     * Sets the current technology level.
     *
     * @param technology The current technology level.
     */
    public void setTechnology(final Integer technology) {
        this.technology = technology;
    }

    /**
     * Gets the amount of Treasury.
     *
     * @return The amount of Treasury.
     */
    public Float getTreasury() {
        return this.treasury;
    }

    /**
     * Sets the amount of Treasury.
     *
     * @param treasury The amount of Treasury.
     */
    public void setTreasury(final Float treasury) {
        this.treasury = treasury;
    }

    /**
     * Gets the current tutorial step.
     *
     * @return The current tutorial step.
     */
    public Integer getTutorial() {
        return this.tutorial;
    }

    /**
     * Sets the current tutorial step.
     *
     * @param tutorial The current tutorial step.
     */
    public void setTutorial(final Integer tutorial) {
        this.tutorial = tutorial;
    }

    /**
     * Accounts are equal when their toString JSON texts match. That covers every serialized field,
     * so two accounts with the same id but different data are not equal.
     */
    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }

        // Only an Account (or a subclass) can match. Any other type falls through to false.
        if (o instanceof Account) {
            Account that = (Account) o;
            if (this.toString().equals(that.toString())) {
                return true;
            }
        }

        return false;
    }

    @Override
    public int hashCode() {

        int result = 35;

        result = result + NullSafe.hashCode(id);
        result = (7 * result) + NullSafe.hashCode(avatar);
        result = (7 * result) + NullSafe.hashCode(capitalCityId);
        result = (7 * result) + NullSafe.hashCode(capitalCityName);
        // The Date fields are hashed by their stored values, so the hash changes whenever a setter
        // stores a new time.
        result = (7 * result) + NullSafe.hashCode(created);
        result = (7 * result) + NullSafe.hashCode(expert);
        result = (7 * result) + NullSafe.hashCode(government);
        result = (7 * result) + NullSafe.hashCode(lastSequence);
        result = (7 * result) + NullSafe.hashCode(name);
        result = (7 * result) + NullSafe.hashCode(nextOffer);
        result = (7 * result) + NullSafe.hashCode(nextRevolution);
        result = (7 * result) + NullSafe.hashCode(nextSequence);
        // The map's hash depends on its current entries, so changing the map after the account is
        // placed in a hash-based collection changes this value.
        result = (7 * result) + NullSafe.hashCode(preferredNodes);
        result = (7 * result) + NullSafe.hashCode(protection);
        result = (7 * result) + NullSafe.hashCode(referred);
        result = (7 * result) + NullSafe.hashCode(science);
        result = (7 * result) + NullSafe.hashCode(technology);
        result = (7 * result) + NullSafe.hashCode(treasury);
        result = (7 * result) + NullSafe.hashCode(tutorial);

        return result;

    }

    /**
     * Parse a Account from a JSON string
     *
     * @param jsonString The JSON string
     * @return The parsed data as an Account
     */
    public static Account fromString(final String jsonString) {

        // Each call returns a new Account parsed by JsonUtils.
        return JsonUtils.fromJson(Account.class, jsonString);

    }

    /**
     * Final, so a subclass cannot change the JSON text used by equals.
     */
    @Override
    public final String toString() {
        return JsonUtils.toJson(this);
    }

}
