/*
 * Serializable snapshot of map content: bound tiles, map entries and units, each held as an array.
 * Every accessor copies the array on the way in and on the way out, so the stored arrays are never
 * shared with callers, although their elements are. JsonUtils backs toString and fromString, and
 * equals compares the resulting JSON strings.
 */
package info.lanralor.common.dtos;

import info.lanralor.common.entities.BoundTile;
import info.lanralor.common.entities.EmpireMap;
import info.lanralor.common.entities.Unit;
import info.lanralor.common.utils.JsonUtils;
import info.lanralor.common.utils.NullSafe;

import java.io.Serializable;
import java.util.Arrays;

import javax.validation.constraints.NotNull;

public class MapTile implements Serializable {
    @NotNull
    private BoundTile[] boundTiles;
    @NotNull
    private EmpireMap[] maps;
    @NotNull
    private Unit[] units;

    /**
     * Returns null when unset, and otherwise a shallow copy of the array, so writes to the result
     * leave this tile unchanged.
     */
    public final BoundTile[] getBoundTiles() {
        if (boundTiles == null) {
            return null;
        } else {
            return Arrays.copyOf(boundTiles, boundTiles.length);
        }
    }

    public final void setBoundTiles(final BoundTile[] boundTiles) {
        if (boundTiles == null) {
            this.boundTiles = null;
        } else {
            this.boundTiles = Arrays.copyOf(boundTiles, boundTiles.length);
        }
    }

    /**
     * Unlike the bound-tile accessors, this getter and the setters and getter below are not final,
     * so a subclass can override them.
     */
    public EmpireMap[] getMaps() {
        if (maps == null) {
            return null;
        } else {
            return Arrays.copyOf(maps, maps.length);
        }
    }

    public void setMaps(EmpireMap[] maps) {
        if (maps == null) {
            this.maps = null;
        } else {
            this.maps = Arrays.copyOf(maps, maps.length);
        }
    }

    public Unit[] getUnits() {
        if (units == null) {
            return null;
        } else {
            return Arrays.copyOf(units, units.length);
        }
    }

    public void setUnits(Unit[] units) {
        if (units == null) {
            this.units = null;
        } else {
            this.units = Arrays.copyOf(units, units.length);
        }
    }

    @Override
    public boolean equals(final Object obj) {
        if (obj == null) {
            return false;
        } else if (obj instanceof MapTile) {
            MapTile that = (MapTile) obj;
            if (toString().equals(that.toString())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        int hash = 5;
        // The hash starts at 5 and, for each field, multiplies by 7 and adds that field's NullSafe
        // hash; if all three field hashes are 0, the result is 5 * 343 = 1715.
        hash = 7 * hash + NullSafe.hashCode(boundTiles);
        hash = 7 * hash + NullSafe.hashCode(maps);
        hash = 7 * hash + NullSafe.hashCode(units);
        return hash;
    }

    public static MapTile fromString(final String json) {
        return JsonUtils.fromJson(MapTile.class, json);
    }

    @Override
    public final String toString() {
        return JsonUtils.toJson(this);
    }
}
