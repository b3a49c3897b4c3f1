package info.lanralor.common.entities;

import info.lanralor.common.utils.JsonUtils;
import info.lanralor.common.utils.NullSafe;

import java.io.Serializable;
import java.util.Date;

import javax.validation.constraints.NotNull;
import javax.validation.constraints.Size;

/**
 * Entity representing the product's purchases made in this application by players.
 */
public class Purchase implements Serializable
{
    // the purchase's time
    @NotNull
    private Date purchaseTime;
    @NotNull
    private Date expiryTime;
    @NotNull
    private Date lastUpdate = new Date();
    // the name of the player associated to this purchase
    @Size(min = 2, max = 256)
    private String playerName;
    // the ID of the player associated to this purchase
    @NotNull
    private String playerId;
    // the ProductID of this purchase/subscription
    @NotNull
    private String productId;
    // the token of the purchase/subscription
    private String token;

    /**
     * @return the playerID
     */
    public String getPlayerId()
    {
        return playerId;
    }

    /**
     * @param playerId
     *            the playerID to set
     */
    public void setPlayerId(String playerId)
    {
        this.playerId = playerId;
    }

    /**
     * @return the productId
     */
    public String getProductId()
    {
        return productId;
    }

    /**
     * @param productId
     *            the productId to set
     */
    public void setProductId(String productId)
    {
        this.productId = productId;
    }

    /**
     * @return the expiryTime
     */
    public Date getExpiryTime()
    {
        // Date is mutable, so callers get a copy and cannot change the stored time through it.
        return expiryTime == null ? null : (Date) expiryTime.clone();
    }

    /**
     * @param expiryTime
     *            the expiryTime to set
     */
    public void setExpiryTime(Date expiryTime)
    {
        this.expiryTime = expiryTime == null ? null : (Date) expiryTime.clone();
    }

    /**
     * @return the lastUpdate
     */
    public Date getLastUpdate()
    {
        return (Date) lastUpdate.clone();
    }

    /**
     * @param lastUpdate
     *            the lastUpdate to set
     */
    public void setLastUpdate(Date lastUpdate)
    {
        // Null becomes the current time, so lastUpdate is never null after this call and
        // getLastUpdate can clone it without a check.
        this.lastUpdate = lastUpdate == null ? new Date() : (Date) lastUpdate.clone();
    }

    /**
     * @return the playerName
     */
    public String getPlayerName()
    {
        return playerName;
    }

    /**
     * @param playerName
     *            the playerName to set
     */
    public void setPlayerName(String playerName)
    {
        this.playerName = playerName;
    }

    /**
     * @return the purchaseTime
     */
    public Date getPurchaseTime()
    {
        return purchaseTime == null ? null : (Date) purchaseTime.clone();
    }

    /**
     * @param purchaseTime
     *            the purchaseTime to set
     */
    public void setPurchaseTime(Date purchaseTime)
    {
        this.purchaseTime = purchaseTime == null ? null : (Date) purchaseTime.clone();
    }

    /**
     * @return the token
     */
    public String getToken()
    {
        return token;
    }

    /**
     * @param token
     *            the token to set
     */
    public void setToken(String token)
    {
        this.token = token;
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
        result = prime * result + NullSafe.hashCode(productId);
        result = prime * result + NullSafe.hashCode(expiryTime);
        result = prime * result + NullSafe.hashCode(lastUpdate);
        result = prime * result + NullSafe.hashCode(playerName);
        result = prime * result + NullSafe.hashCode(purchaseTime);
        result = prime * result + NullSafe.hashCode(token);
        return result;
    }

    /**
     * Fast test of the object against another. Two purchases are considered equal if their json representation is the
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
        // Equality means identical JSON text from toString, so every serialized field counts,
        // lastUpdate included. instanceof also lets a subclass instance match.
        if (obj instanceof Purchase)
        {
            Purchase other = (Purchase) obj;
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
    public static Purchase fromString(String source)
    {
        return JsonUtils.fromJson(Purchase.class, source);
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
