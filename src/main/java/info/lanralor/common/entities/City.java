package info.lanralor.common.entities;

import info.lanralor.common.MapBase;
import info.lanralor.common.utils.JsonUtils;
import info.lanralor.common.utils.NullSafe;

import java.io.Serializable;
import java.util.Date;
import java.util.UUID;

import javax.validation.constraints.Max;
import javax.validation.constraints.Min;
import javax.validation.constraints.NotNull;
import javax.validation.constraints.Size;

/**
 * Represents a city in a map.
 */
public class City extends MapBase implements Serializable {
    public static final int NAME_MAX_LENGTH = 256;
    public static final int NAME_MIN_LENGTH = 3;

    /**
     * The setters in this class do not check these constraint annotations. They are checked only
     * when an instance is run through Bean Validation, so any value can be stored until then.
     */
    @Min(0L)
    @NotNull
    private Integer buildings;
    @NotNull
    private String citizensMorale;
    @NotNull
    private Float corruption;
    @NotNull
    private Float corruptionBase;
    @NotNull
    private Float food;
    @NotNull
    private String governor;
    @NotNull
    private Float granary;
    @Min(0L)
    @NotNull
    private Float granaryCapacity;
    @NotNull
    private UUID id;
    /**
     * luxuryRate, scienceRate and taxRate are each bounded to 0..100 on their own; nothing here
     * requires them to add up to any total.
     */
    @Max(100L)
    @Min(0L)
    @NotNull
    private Float luxuryRate;
    @NotNull
    @Size(max = NAME_MAX_LENGTH, min = NAME_MIN_LENGTH)
    private String name;
    /**
     * Unlike lastUpdate and nextWorkQueuePurchase, this field has no initial value, so it stays
     * null until a setter runs.
     */
    private Date nextScheduled;
    
    @NotNull
    private String playerId;

    @Size(max = 256, min = 2)
    private String playerName;

    @Min(0L)
    @NotNull
    private Integer population;
    @Min(0L)
    @NotNull
    private Float production;
    @Min(0L)
    @NotNull
    private Float rebellion;
    @Max(100L)
    @Min(0L)
    @NotNull
    private Float scienceRate;
    /**
     * May be null, in which case unboxing isSeaConnect() into a boolean throws
     * NullPointerException.
     */
    private Boolean seaConnect;
    @Min(0L)
    @NotNull
    private Integer settlers;
    @Max(100L)
    @Min(0L)
    @NotNull
    private Float taxRate;
    @Min(0L)
    @NotNull
    private Float trade;
    @Min(0L)
    @NotNull
    private Float tradeRoute;
    @NotNull
    private String type;
    private String wonder;
    /**
     * Defaults to construction time, so two cities built separately with the same data hold
     * different lastUpdate values until one is copied over.
     */
    @NotNull
    private Date lastUpdate = new Date();
    private Date nextWorkQueuePurchase = new Date();

    /**
     * Get unique city identifier.
     *
     * @return city identifier.
     */
    public UUID getId() {
        return id;
    }

    /**
     * Set unique city identifier.
     *
     * @param id city identifier.
     */
    public void setId(UUID id) {
        this.id = id;
    }

    /**
     * Get the number of buildings in a city.
     *
     * @return buildings in a city.
     */
    public Integer getBuildings() {
        return buildings;
    }

    /**
     * Set the number of buildings in a city.
     *
     * @param buildings the number of buildings.
     */
    public void setBuildings(Integer buildings) {
        this.buildings = buildings;
    }

    /**
     * Gets the morale of the citizens.
     *
     * @return a string with the citizens' morale.
     */
    public String getCitizensMorale() {
        return citizensMorale;
    }

    /**
     * Sets the morale of the citizens.
     *
     * @param citizensMorale a string with the citizens' morale.
     */
    public void setCitizensMorale(String citizensMorale) {
        this.citizensMorale = citizensMorale;
    }

    /**
     * The corruption of the city.
     *
     * @return corruption
     */
    public Float getCorruption() {
        return corruption;
    }

    /**
     * Set the corruption of a city.
     *
     * @param corruption the corruption in a city.
     */
    public void setCorruption(Float corruption) {
        this.corruption = corruption;
    }

    /**
     * Get the corruption base.
     *
     * @return corruption base.
     */
    public Float getCorruptionBase() {
        return corruptionBase;
    }

    /**
     * Set the corruption base
     *
     * @param corruptionBase the corruption. 
     */
    public void setCorruptionBase(Float corruptionBase) {
        this.corruptionBase = corruptionBase;
    }

    /**
     * Get amount of food in a city.
     *
     * @return the food in a city.
     */
    public Float getFood() {
        return food;
    }

    /**
     * Set amount of food in a city.
     *
     * @param food the amount of food.
     */
    public void setFood(Float food) {
        this.food = food;
    }

    /**
     * Returns the governor for a city.
     *
     * @return a string with a governor' name.
     */
    public String getGovernor() {
        return governor;
    }

    /**
     * Set the governor for a city.
     *
     * @param governor a string with governor's name.
     */
    public void setGovernor(String governor) {
        this.governor = governor;
    }

    /**
     * Get the granary of a city.
     *
     * @return a float value with the granary of a city.
     */
    public Float getGranary() {
        return granary;
    }

    /**
     * Set the granary of a city.
     *
     * @param granary a float value.
     */
    public void setGranary(Float granary) {
        this.granary = granary;
    }

    /**
     * Get the granary capacity set.
     *
     * @return a float value of the capacity.
     */
    public Float getGranaryCapacity() {
        return granaryCapacity;
    }

    /**
     * Set the granary capacity for a city.
     *
     * @param granaryCapacity a float value with the capacity.
     */
    public void setGranaryCapacity(Float granaryCapacity) {
        this.granaryCapacity = granaryCapacity;
    }

    /**
     * Get date when the last time a city was updated.
     *
     * @return the date of the last update.
     */
    public Date getLastUpdate() {
        // Returns a copy so that callers cannot change the stored date through the returned
        // object.
        return (Date) lastUpdate.clone();
    }

    /**
     * Set the last time a city was updated.
     *
     * @param date date value.
     */
    public void setLastUpdate(Date date) {
        // A null argument becomes the current time instead of being stored, so the clone in the
        // getter always has a date to copy.
        this.lastUpdate = date == null ? new Date() : (Date) date.clone();
    }

    /**
     * Get the luxury rate.
     *
     * @return float value of luxury rate.
     */
    public Float getLuxuryRate() {
        return luxuryRate;
    }

    /**
     * Set luxury rate for a city.
     *
     * @param luxuryRate float value of luxury rate.
     */
    public void setLuxuryRate(Float luxuryRate) {
        this.luxuryRate = luxuryRate;
    }

    /**
     * Get the city name.
     *
     * @return city name.
     */
    public String getName() {
        return name;
    }

    /**
     * Set the city name.
     *
     * @param name the city name.
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Return the date when a task is scheduled.
     *
     * @return the date.
     */
    public Date getNextScheduled() {
        // While the field is unset, each call returns a new current-time Date, so two calls can
        // return different values.
        return nextScheduled == null ? new Date() : (Date) nextScheduled.clone();
    }

    /**
     * Set the date when a task is scheduled.
     *
     * @param date date
     */
    public void setNextScheduled(Date date) {
        // Null becomes the current time, so after any call to this setter the field is never null
        // again.
        this.nextScheduled = date == null ? new Date() : (Date) date.clone();
    }
    
    /**
     * Return the date/time when a work queue was schedule
     * @return the date.
     */
    public Date getNextWorkQueuePurchase(){
        return (Date) nextWorkQueuePurchase.clone();
    }

    /**
     * Set the date when a work queue was scheduled.
     * @param date queue purchase.
     */
    public void setNextWorkQueuePurchase(Date date){
        this.nextWorkQueuePurchase = date == null ? new Date() : (Date) date.clone();
    }

    /**
     * Returns the player identifier for a city.
     *
     * @return player identifier
     */
    public String getPlayerId() {
        return playerId;
    }

    /**
     * Set the Player identifier for a city
     *
     * @param playerId player identifier.
     */
    public void setPlayerId(String playerId) {
        this.playerId = playerId;
    }

    /**
     * Get the player name to whom a city belongs.
     *
     * @return player name
     */
    public String getPlayerName() {
        return playerName;
    }

    /**
     * Set the player name to whom a city belongs.
     *
     * @param playerName player name.
     */
    public void setPlayerName(String playerName) {
        this.playerName = playerName;
    }

    /**
     * Get the population in a City.
     *
     * @return city population.
     */
    public Integer getPopulation() {
        return population;
    }

    /**
     * Set the population in a city.
     *
     * @param population city population.
     */
    public void setPopulation(Integer population) {
        this.population = population;
    }

    /**
     * Get how much production exist in a city.
     *
     * @return city production.
     */
    public Float getProduction() {
        return production;
    }

    /**
     * Set the coefficient of production in a city.
     *
     * @param production city production.
     */
    public void setProduction(Float production) {
        this.production = production;
    }

    /**
     * Get the degree of anarchy in a city.
     *
     * @return float value of anarchy.
     */
    public Float getRebellion() {
        return rebellion;
    }

    /**
     * Set the degree of anarchy in a city.
     *
     * @param rebellion float value of rebellion.
     */
    public void setRebellion(Float rebellion) {
        this.rebellion = rebellion;
    }

    /**
     * Get the citizens rate of science (research).
     *
     * @return float value of the science rate.
     */
    public Float getScienceRate() {
        return scienceRate;
    }

    /**
     * Set the citizens rate of science (research).
     *
     * @param scienceRate float with a value.
     */
    public void setScienceRate(Float scienceRate) {
        this.scienceRate = scienceRate;
    }

    /**
     * Tells if the city is connected with sea.
     *
     * @return false if it is not connected.
     */
    public Boolean isSeaConnect() {
        // May return null, because seaConnect has no default and no @NotNull.
        return seaConnect;
    }

    /**
     * Set if a city is connected with sea.
     *
     * @param seaConnect decides if there is connection between city and sea.
     */
    public void setSeaConnect(Boolean seaConnect) {
        this.seaConnect = seaConnect;
    }

    /**
     * Get the number of settlers in a city.
     *
     * @return the number of settlers.
     */
    public Integer getSettlers() {
        return settlers;
    }

    /**
     * Set a number of settlers in a City.
     *
     * @param settlers the number of settlers.
     */
    public void setSettlers(Integer settlers) {
        this.settlers = settlers;
    }

    /**
     * Get the tax rate in a city.
     *
     * @return a float with tax rate.
     */
    public Float getTaxRate() {
        return taxRate;
    }

    /**
     * Set the tax rate in a city.
     *
     * @param taxRate float with a value of tax rate.
     */
    public void setTaxRate(Float taxRate) {
        this.taxRate = taxRate;
    }

    /**
     * Get the trade coefficient.
     *
     * @return float value of a trade coefficient.
     */
    public Float getTrade() {
        return trade;
    }

    /**
     * Set the trade coefficient for a city.
     *
     * @param trade float value of a trade coefficient.
     */
    public void setTrade(Float trade) {
        this.trade = trade;
    }
    
    /**
     * Returns the trade route.
     *
     * @return a float with the trade.
     */
    public Float getTradeRoute() {
        return tradeRoute;
    }

    /**
     * Set the trade route.
     *
     * @param tradeRoute float with the trade route.
     */
    public void setTradeRoute(Float tradeRoute) {
        this.tradeRoute = tradeRoute;
    }

    /**
     * Get the type of city.
     *
     * @return the type of city. 
     */
    public String getType() {
        return type;
    }

    /**
     * Set the type of a city.
     *
     * @param type type of a city.
     */
    public void setType(String type) {
        this.type = type;
    }
    
    /**
     * Returns the wonder in a city.
     *
     * @return a string
     */
    public String getWonder() {
        return wonder;
    }

    /**
     * Set wonder in a city.
     *
     * @param wonder a string wonder.
     */
    public void setWonder(String wonder) {
        this.wonder = wonder;
    }

    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        if (o instanceof City) {
            City obj = (City) o;
            if (this.toString().equals(obj.toString())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Every field is mixed in, including the mutable dates, so changing any field after using
        // the city as a HashMap key or HashSet element leaves it unreachable there. Overflow wraps
        // silently in int arithmetic.
        int hash = 7 * super.hashCode() + NullSafe.hashCode(this.id);
        hash = 7 * hash + NullSafe.hashCode(this.buildings);
        hash = 7 * hash + NullSafe.hashCode(this.citizensMorale);
        hash = 7 * hash + NullSafe.hashCode(this.corruption);
        hash = 7 * hash + NullSafe.hashCode(this.corruptionBase);
        hash = 7 * hash + NullSafe.hashCode(this.food);
        hash = 7 * hash + NullSafe.hashCode(this.governor);
        hash = 7 * hash + NullSafe.hashCode(this.granary);
        hash = 7 * hash + NullSafe.hashCode(this.granaryCapacity);
        hash = 7 * hash + NullSafe.hashCode(this.lastUpdate);
        hash = 7 * hash + NullSafe.hashCode(this.luxuryRate);
        hash = 7 * hash + NullSafe.hashCode(this.name);
        hash = 7 * hash + NullSafe.hashCode(this.nextScheduled);
        hash = 7 * hash + NullSafe.hashCode(this.nextWorkQueuePurchase);
        hash = 7 * hash + NullSafe.hashCode(this.playerId);
        hash = 7 * hash + NullSafe.hashCode(this.playerName);
        hash = 7 * hash + NullSafe.hashCode(this.population);
        hash = 7 * hash + NullSafe.hashCode(this.production);
        hash = 7 * hash + NullSafe.hashCode(this.rebellion);
        hash = 7 * hash + NullSafe.hashCode(this.scienceRate);
        hash = 7 * hash + NullSafe.hashCode(this.seaConnect);
        hash = 7 * hash + NullSafe.hashCode(this.settlers);
        hash = 7 * hash + NullSafe.hashCode(this.taxRate);
        hash = 7 * hash + NullSafe.hashCode(this.trade);
        hash = 7 * hash + NullSafe.hashCode(this.tradeRoute);
        hash = 7 * hash + NullSafe.hashCode(this.type);
        hash = 7 * hash + NullSafe.hashCode(this.wonder);
        return hash;
    }
    
    public static City fromString(String json) {
        return JsonUtils.fromJson(City.class, json);
    }

    /**
     * final stops subclasses from changing the text that equals compares.
     */
    @Override
    public final String toString() {
        return JsonUtils.toJson(this);
    }
}
