package info.lanralor.common;

import info.lanralor.common.utils.NullSafe;

import java.io.Serializable;
import java.util.Objects;

/**
 * A place on the world map, in world tile coordinates. Two places are equal when they are of the
 * same class and stand at the same x and y.
 */
public abstract class MapBase implements Serializable {

    private Integer x;

    private Integer y;

    public MapBase() {
    }

    public MapBase(Integer x, Integer y) {
        this.x = x;
        this.y = y;
    }

    public Integer getX() {
        return x;
    }

    public void setX(Integer x) {
        this.x = x;
    }

    public Integer getY() {
        return y;
    }

    public void setY(Integer y) {
        this.y = y;
    }

    @Override
    public boolean equals(Object o) {
        if (o == null || o.getClass() != getClass()) {
            return false;
        }
        MapBase that = (MapBase) o;
        return Objects.equals(x, that.x) && Objects.equals(y, that.y);
    }

    @Override
    public int hashCode() {
        int hash = 35;
        hash = 7 * hash + NullSafe.hashCode(x);
        hash = 7 * hash + NullSafe.hashCode(y);
        return hash;
    }
}
