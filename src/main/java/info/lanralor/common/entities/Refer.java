package info.lanralor.common.entities;

import info.lanralor.common.utils.JsonUtils;
import info.lanralor.common.utils.NullSafe;

import java.io.Serializable;
import java.util.Date;

import javax.validation.constraints.NotNull;

/**
 * Entity representing the reference associated to a player by another player.
 */
public class Refer implements Serializable
{
    @NotNull
    private String referred;
    @NotNull
    private String referredBy;
    @NotNull
    private String referredByName;
    @NotNull
    private Date lastLogin = new Date();

    /**
     * @return the lastLogin
     */
    public Date getLastLogin()
    {
        // A copy, so changes to the returned Date do not reach this refer.
        return (Date) lastLogin.clone();
    }

    /**
     * @param lastLogin
     *            the lastLogin to set
     */
    public void setLastLogin(Date lastLogin)
    {
        // Null becomes the current time and any other value is copied, so getLastLogin can clone
        // without a null check.
        this.lastLogin = lastLogin == null ? new Date() : (Date) lastLogin.clone();
    }

    /**
     * @return the referred
     */
    public String getReferred()
    {
        return referred;
    }

    /**
     * @param referred
     *            the referred to set
     */
    public void setReferred(String referred)
    {
        this.referred = referred;
    }

    /**
     * @return the referredBy
     */
    public String getReferredBy()
    {
        return referredBy;
    }

    /**
     * @param referredBy
     *            the referredBy to set
     */
    public void setReferredBy(String referredBy)
    {
        this.referredBy = referredBy;
    }

    /**
     * @return the referredByName
     */
    public String getReferredByName()
    {
        return referredByName;
    }

    /**
     * @param referredByName
     *            the referredByName to set
     */
    public void setReferredByName(String referredByName)
    {
        this.referredByName = referredByName;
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
        result = prime * result + NullSafe.hashCode(referred);
        result = prime * result + NullSafe.hashCode(referredBy);
        result = prime * result + NullSafe.hashCode(referredByName);
        result = prime * result + NullSafe.hashCode(lastLogin);
        return result;
    }

    /**
     * Fast test of the object against another. Two refers are considered equal if their json representation is the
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
        // Equality means identical JSON text from toString, so two refers naming the same players
        // but with different lastLogin values are not equal.
        if (obj instanceof Refer)
        {
            Refer other = (Refer) obj;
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
    public static Refer fromString(String source)
    {
        return JsonUtils.fromJson(Refer.class, source);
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
