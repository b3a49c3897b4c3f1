/*
 * Serializable step on a map path, holding x and y coordinates, a duration, a fog string and a
 * reference to another PathItem in from, so items can link into a chain. A new item starts with
 * duration Integer.MAX_VALUE, the largest int, so any real duration set later is smaller. Equality
 * and JSON conversion go through JsonUtils.
 */
package info.lanralor.common.dtos;

import info.lanralor.common.utils.JsonUtils;
import info.lanralor.common.utils.NullSafe;

import java.io.Serializable;

public class PathItem implements Serializable {
    private Integer duration;
    private String fog;
    /**
     * Refers to another PathItem so that items can form a chain; null means there is no earlier
     * item.
     */
    private PathItem from;
    private Integer x;
    private Integer y;

    /**
     * Adding a positive step to this default wraps to a negative int; for example,
     * Integer.MAX_VALUE + 1 is -2147483648.
     */
    public PathItem() {
        duration = Integer.MAX_VALUE;
    }

    public final Integer getDuration() {
        return duration;
    }

    public final void setDuration(final Integer duration) {
        this.duration = duration;
    }

    public final String getFog() {
        return fog;
    }

    public final void setFog(final String fog) {
        this.fog = fog;
    }

    public final PathItem getFrom() {
        return from;
    }

    public final void setFrom(final PathItem from) {
        this.from = from;
    }

    public final Integer getX() {
        return x;
    }

    public final void setX(final Integer x) {
        this.x = x;
    }

    public final Integer getY() {
        return y;
    }

    public final void setY(final Integer y) {
        this.y = y;
    }

    @Override
    public boolean equals(final Object obj) {
        if (obj == null) {
            return false;
        } else if (obj instanceof PathItem) {
            PathItem that = (PathItem) obj;
            if (toString().equals(that.toString())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        int hash = 5;
        hash = 7 * hash + NullSafe.hashCode(duration);
        hash = 7 * hash + NullSafe.hashCode(fog);
        // Each field is folded in as 7 * hash + field hash, starting from 5; if all five field
        // hashes are 0, the result is 5 * 7^5 = 84035.
        hash = 7 * hash + NullSafe.hashCode(from);
        hash = 7 * hash + NullSafe.hashCode(x);
        hash = 7 * hash + NullSafe.hashCode(y);
        return hash;
    }

    public static PathItem fromString(final String json) {
        return JsonUtils.fromJson(PathItem.class, json);
    }

    @Override
    public final String toString() {
        return JsonUtils.toJson(this);
    }
}
