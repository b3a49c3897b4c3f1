package info.lanralor.common.entities;

import info.lanralor.common.utils.JsonUtils;
import info.lanralor.common.utils.NullSafe;

import java.io.Serializable;
import java.util.Date;

import javax.validation.constraints.Max;
import javax.validation.constraints.Min;
import javax.validation.constraints.NotNull;

/**
 * The skills of the player, keyed by ID.
 */
public class Skill
        implements
            Serializable
{
    @NotNull
    private String playerId;

    @NotNull
    @Min(0)
    @Max(250)
    private Integer cumulation = 0;

    @NotNull
    @Min(0)
    @Max(1000)
    private Integer defensive = 0;

    @NotNull
    @Min(0)
    @Max(1000)
    private Integer experience = 0;

    /**
     * Only a lower bound applies here. Unlike experience, which its annotation caps at 1000, this
     * Float has no cap.
     */
    @NotNull
    @Min(0)
    private Float experiencePoints = 0f;

    @NotNull
    @Min(0)
    @Max(250)
    private Integer food = 0;

    /**
     * lastUpdate and nextUpdate both start at creation time, and their setters turn null into the
     * current time, so the getters can clone without a null check.
     */
    @NotNull
    private Date lastUpdate = new Date();

    @NotNull
    private Date nextUpdate = new Date();

    @NotNull
    @Min(0)
    @Max(1000)
    private Integer offensive = 0;

    @NotNull
    @Min(0)
    @Max(200)
    private Integer production = 0;

    /**
     * purchased, refer and social likewise have a floor of 0 and no cap.
     */
    @NotNull
    @Min(0)
    private Integer purchased = 0;

    @NotNull
    @Min(0)
    @Max(50)
    private Integer redistribution = 0;

    @NotNull
    @Min(0)
    private Integer refer = 0;

    @NotNull
    @Min(0)
    private Integer social = 0;

    @NotNull
    @Min(0)
    @Max(50)
    private Integer speed = 0;

    @NotNull
    @Min(0)
    @Max(200)
    private Integer trade = 0;

    
    /**
     * @return the playerId
     */
    public String getPlayerId()
    {
        return playerId;
    }

    /**
     * @param playerId the playerId to set
     */
    public void setPlayerId(String playerId)
    {
        this.playerId = playerId;
    }

    /**
     * @return the cumulation
     */
    public Integer getCumulation()
    {
        return cumulation;
    }

    /**
     * @param cumulation the cumulation to set
     */
    public void setCumulation(Integer cumulation)
    {
        this.cumulation = cumulation;
    }

    /**
     * @return the defensive
     */
    public Integer getDefensive()
    {
        return defensive;
    }

    /**
     * @param defensive the defensive to set
     */
    public void setDefensive(Integer defensive)
    {
        this.defensive = defensive;
    }

    /**
     * @return the experience
     */
    public Integer getExperience()
    {
        return experience;
    }

    /**
     * @param experience the experience to set
     */
    public void setExperience(Integer experience)
    {
        this.experience = experience;
    }

    /**
     * @return the experiencePoints
     */
    public Float getExperiencePoints()
    {
        return experiencePoints;
    }

    /**
     * @param experiencePoints the experiencePoints to set
     */
    public void setExperiencePoints(Float experiencePoints)
    {
        this.experiencePoints = experiencePoints;
    }

    /**
     * @return the food
     */
    public Integer getFood()
    {
        return food;
    }

    /**
     * @param food the food to set
     */
    public void setFood(Integer food)
    {
        this.food = food;
    }

    /**
     * @return the lastUpdate
     */
    public Date getLastUpdate()
    {
        // Copied out, so callers cannot shift the stored time by mutating the result.
        return (Date) lastUpdate.clone();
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
     * @return the nextUpdate
     */
    public Date getNextUpdate()
    {
        return (Date) this.nextUpdate.clone();
    }

    /**
     * @param nextUpdate
     *            the nextUpdate to set
     */
    public void setNextUpdate(Date nextUpdate)
    {
        // A null argument stores the current time rather than null.
        this.nextUpdate = nextUpdate == null ? new Date() : (Date) nextUpdate.clone();
    }
    
    /**
     * @return the offensive
     */
    public Integer getOffensive()
    {
        return offensive;
    }

    /**
     * @param offensive the offensive to set
     */
    public void setOffensive(Integer offensive)
    {
        this.offensive = offensive;
    }

    
    /**
     * @return the production
     */
    public Integer getProduction()
    {
        return production;
    }

    /**
     * @param production the production to set
     */
    public void setProduction(Integer production)
    {
        this.production = production;
    }

    public Integer getPurchased()
    {
        return purchased;
    }

    public void setPurchased(Integer purchased)
    {
        this.purchased = purchased;
    }

    /**
     * @return the redistribution
     */
    public Integer getRedistribution()
    {
        return redistribution;
    }

    /**
     * @param redistribution the redistribution to set
     */
    public void setRedistribution(Integer redistribution)
    {
        this.redistribution = redistribution;
    }

    public Integer getRefer()
    {
        return refer;
    }

    public void setRefer(Integer refer)
    {
        this.refer = refer;
    }

    /**
     * @return the social
     */
    public Integer getSocial()
    {
        return social;
    }

    /**
     * @param social the social to set
     */
    public void setSocial(Integer social)
    {
        this.social = social;
    }

    /**
     * @return the speed
     */
    public Integer getSpeed()
    {
        return speed;
    }

    /**
     * @param speed the speed to set
     */
    public void setSpeed(Integer speed)
    {
        this.speed = speed;
    }

    /**
     * @return the trade
     */
    public Integer getTrade()
    {
        return trade;
    }

    /**
     * @param trade the trade to set
     */
    public void setTrade(Integer trade)
    {
        this.trade = trade;
    }

    /*
     * (non-Javadoc)
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode()
    {
        int seed = 35;
        int prime = 7;
        int result = seed;
        result = prime * result + NullSafe.hashCode(playerId);
        result = prime * result + NullSafe.hashCode(cumulation);
        result = prime * result + NullSafe.hashCode(defensive);
        result = prime * result + NullSafe.hashCode(experience);
        result = prime * result + NullSafe.hashCode(experiencePoints);
        result = prime * result + NullSafe.hashCode(food);
        result = prime * result + NullSafe.hashCode(lastUpdate);
        result = prime * result + NullSafe.hashCode(nextUpdate);
        result = prime * result + NullSafe.hashCode(offensive);
        result = prime * result + NullSafe.hashCode(production);
        result = prime * result + NullSafe.hashCode(purchased);
        result = prime * result + NullSafe.hashCode(redistribution);
        result = prime * result + NullSafe.hashCode(refer);
        result = prime * result + NullSafe.hashCode(social);
        result = prime * result + NullSafe.hashCode(speed);
        result = prime * result + NullSafe.hashCode(trade);
        
        return result;
    } 

    /**
     * Fast test of the object against another. Two skill are considered equals if their json representation is the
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
        // Equality means identical JSON text, so skills that differ only in lastUpdate or
        // nextUpdate are not equal.
        if (obj instanceof Skill)
        {
            Skill other = (Skill) obj;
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
    public static Skill fromString(String source)
    {
        // Reads the JSON form that toString writes.
        return JsonUtils.fromJson(Skill.class, source);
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
