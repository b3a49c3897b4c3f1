package info.lanralor.common.entities;

import info.lanralor.common.MapBase;
import info.lanralor.common.Point2D;
import info.lanralor.common.enums.Units;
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
 * Base class of the game's armies.
 */
public class Unit extends MapBase implements Serializable
{
    // the Identifier associated to this army
    @NotNull
    private UUID id;
    
    private Boolean automatic = false;

    // Total health point of this army
    @NotNull
    @Max(value=100)
    @Min(value=0)
    private Float healthPoint = 100f;

    // The date of the last update
    @NotNull
    private Date lastUpdate = new Date();
    
    // the level of this army
    @NotNull
    private Integer level = 0;

    // The date of army next move operation
    @NotNull
    private Date nextMove = new Date();
    
    /**
     * A floor of 0 with no cap. level has neither bound.
     */
    @Min(0)
    @NotNull
    private Integer veteran = 0;

    // the ID of the city owning this unit
    private UUID cityId;
    
    /** fog radius */
    @Min(0)
    @NotNull
    private Integer fogRadius;
    
    @NotNull
    private Units type;
    
    // the name of the city owning this unit
    private String cityName;

    /**
     * Kept by reference: neither the setter nor the getter copies it, unlike the Date fields.
     */
    private Point2D gotoXY;

    // the ID of the city this unit is in
    private UUID inCityId;

    // the name of the city this unit is in
    private String inCityName;
    
    /**
     * The date of next scheduled operation.
     */
    private Date nextScheduled;

    // the name of the player owning this unit
    @Size(min = 2, max = 256)
    private String playerName;
    
    // the state of this unit
    private String state;
    
    // the ID of the player owning this unit
    @NotNull
    private String playerId;

    // the ID of the transport unit carrying this one, or null
    private UUID transportId;

    /**
     * @return the id
     */
    public UUID getId()
    {
        return id;
    }

    /**
     * @param id the id to set
     */
    public void setId(UUID id)
    {
        this.id = id;
    }
    
    /**
     * @return the automatic
     */
    public Boolean getAutomatic()
    {
        return automatic;
    }

    /**
     * @param automatic the automatic to set
     */
    public void setAutomatic(Boolean automatic)
    {
        this.automatic = automatic;
    }
    /**
     * @return the cityId
     */
    public UUID getCityId()
    {
        return cityId;
    }

    /**
     * @param cityId
     *            the cityId to set
     */
    public void setCityId(UUID cityId)
    {
        this.cityId = cityId;
    }

    /**
     * @return the cityName
     */
    public String getCityName()
    {
        return cityName;
    }

    /**
     * @param cityName the cityName to set
     */
    public void setCityName(String cityName)
    {
        this.cityName = cityName;
    }

    /**
     * @return the fogRadius
     */
    public Integer getFogRadius()
    {
        return this.fogRadius;
    }

    /**
     * @param fogRadius the fogRadius to set
     */
    public void setFogRadius(Integer fogRadius)
    {
        this.fogRadius = fogRadius;
    }

    /**
     * @return the gotoXY
     */
    public Point2D getGotoXY()
    {
        return gotoXY;
    }

    /**
     * @param gotoXY
     *            the gotoXY to set
     */
    public void setGotoXY(Point2D gotoXY)
    {
        this.gotoXY = gotoXY;
    }

    /**
     * @return the healthPoint
     */
    public Float getHealthPoint()
    {
        return healthPoint;
    }

    /**
     * @param healthPoint the healthPoint to set
     */
    public void setHealthPoint(Float healthPoint)
    {
        // The 0 to 100 range is checked only by a validator. Any Float, including null, is stored
        // as given.
        this.healthPoint = healthPoint;
    }
    
    /**
     * @return the inCityId
     */
    public UUID getInCityId()
    {
        return inCityId;
    }

    /**
     * @param inCityId
     *            the inCityId to set
     */
    public void setInCityId(UUID inCityId)
    {
        this.inCityId = inCityId;
    }

    /**
     * @return the inCityName
     */
    public String getInCityName()
    {
        return inCityName;
    }

    /**
     * @param inCityName
     *            the inCityName to set
     */
    public void setInCityName(String inCityName)
    {
        this.inCityName = inCityName;
    }

    /**
     * @return the lastUpdate
     */
    public Date getLastUpdate()
    {
        // lastUpdate and nextMove start at creation time and their setters turn null into the
        // current time, so these getters clone without a null check.
        return (Date) this.lastUpdate.clone();
    }

    /**
     * @param lastUpdate
     *            the lastUpdate to set
     */
    public void setLastUpdate(Date lastUpdate)
    {
        this.lastUpdate = lastUpdate == null ? new Date() : (Date) lastUpdate.clone();
    }
    
    /**
     * @return the level
     */
    public Integer getLevel()
    {
        return level;
    }

    /**
     * @param level
     *            the level to set
     */
    public void setLevel(Integer level)
    {
        this.level = level;
    }
    
    /**
     * @return the nextMove
     */
    public Date getNextMove()
    {
        // Copied out, so callers cannot move the stored time by mutating the result.
        return (Date) this.nextMove.clone();
    }

    /**
     * @param nextMove
     *            the nextMove to set
     */
    public void setNextMove(Date nextMove)
    {
        this.nextMove = nextMove == null ? new Date() : (Date) nextMove.clone();
    }

    /**
     * @return the nextScheduled, or the current date if none is set
     */
    public Date getNextScheduled()
    {
        // With nothing set, each call returns a new current time, so two calls can differ. The
        // field itself stays null, and hashCode reads the field, not this getter.
        return this.nextScheduled == null ? new Date() : (Date) this.nextScheduled.clone();
    }

    /**
     * @param nextScheduled
     * the nextScheduled to set
     */
    public void setNextScheduled(Date nextScheduled)
    {
        // Unlike the field's initial null, a null argument stores the current time, so after any
        // call to this setter the field is non-null.
        this.nextScheduled = nextScheduled == null ? new Date() : (Date) nextScheduled.clone();
    }
    
    /**
     * @return the playerId
     */
    public String getPlayerId()
    {
        return playerId;
    }

    /**
     * @param playerId
     *            the playerId to set
     */
    public void setPlayerId(String playerId)
    {
        this.playerId = playerId;
    }
    
    /**
     * @return the playerName
     */
    public String getPlayerName()
    {
        return playerName;
    }

    /**
     * @param playerName the playerName to set
     */
    public void setPlayerName(String playerName)
    {
        this.playerName = playerName;
    }

    /**
     * @return the state
     */
    public String getState()
    {
        return state;
    }

    /**
     * @param state the state to set
     */
    public void setState(String state)
    {
        this.state = state;
    }    
    
    /**
     * @return the transportId
     */
    public UUID getTransportId()
    {
        return this.transportId;
    }

    /**
     * @param transportId the transportId to set
     */
    public void setTransportId(UUID transportId)
    {
        this.transportId = transportId;
    }
    
    /**
     * @return the type
     */
    public Units getType()
    {
        return type;
    }

    /**
     * @param type
     *            the type to set
     */
    public void setType(Units type)
    {
        this.type = type;
    }

    /**
     * @return the veteran
     */
    public Integer getVeteran()
    {
        return veteran;
    }

    /**
     * @param veteran
     *            the veteran to set
     */
    public void setVeteran(Integer veteran)
    {
        this.veteran = veteran;
    }
    
    /*
     * (non-Javadoc)
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode()
    {
        int prime = 7;
        int result = super.hashCode();
        result = prime * result + NullSafe.hashCode(id);
        result = prime * result + NullSafe.hashCode(automatic);
        result = prime * result + NullSafe.hashCode(cityId);
        result = prime * result + NullSafe.hashCode(cityName);
        result = prime * result + NullSafe.hashCode(fogRadius);
        result = prime * result + NullSafe.hashCode(gotoXY);
        result = prime * result + NullSafe.hashCode(healthPoint);
        result = prime * result + NullSafe.hashCode(inCityId);
        result = prime * result + NullSafe.hashCode(inCityName);
        result = prime * result + NullSafe.hashCode(lastUpdate);
        result = prime * result + NullSafe.hashCode(level);
        result = prime * result + NullSafe.hashCode(nextMove);
        result = prime * result + NullSafe.hashCode(nextScheduled);
        result = prime * result + NullSafe.hashCode(playerId);
        result = prime * result + NullSafe.hashCode(playerName);
        result = prime * result + NullSafe.hashCode(state);
        result = prime * result + NullSafe.hashCode(transportId);
        result = prime * result + NullSafe.hashCode(type);
        result = prime * result + NullSafe.hashCode(veteran);
        return result;
    }

    /**
     * Fast test of the object against another. Two Units are considered equals if their json representation is the
     * same.
     *
     * @param obj
     * @return true if the json representation of the two objects is the same, false otherwise.
     */
    @Override
    public boolean equals(Object obj)
    {
        if (obj == null)
        {
            return false;
        }
        // Equality means identical JSON text from toString. instanceof admits subclasses, and
        // because toString is final they cannot override the text used.
        if (obj instanceof Unit)
        {
            Unit other = (Unit) obj;
            String json1 = toString();
            String json2 = other.toString();
            if (json1.equals(json2))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * @param source
     *            the json string
     * @return a new instance with data initialized from the json string
     */
    public static Unit fromString(String source)
    {
        // Reads the JSON form that toString writes.
        return JsonUtils.fromJson(Unit.class, source);
    }

    /**
     * @return a String representation of this object.
     */
    @Override
    final public String toString()
    {
        // Final, so a subclass cannot override the text that equals compares.
        return JsonUtils.toJson(this);
    }
}
