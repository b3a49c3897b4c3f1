/*
 * Serializable bundle describing one city: the city entity, its bound tiles, its buildings and its
 * work queue items. The three arrays are copied on every get and set, so changing an array passed
 * in or handed back does not change the one held here. The copies are shallow, so the elements
 * themselves are still shared. JsonUtils drives toString and fromString, and equals compares the
 * two JSON strings.
 */
package info.lanralor.common.dtos;

import info.lanralor.common.entities.BoundTile;
import info.lanralor.common.entities.City;
import info.lanralor.common.entities.WorkQueueItem;
import info.lanralor.common.utils.JsonUtils;
import info.lanralor.common.utils.NullSafe;

import java.io.Serializable;
import java.util.Arrays;

import javax.validation.constraints.NotNull;

public class CityOverview implements Serializable {
    /**
     * These NotNull marks take effect only when a Bean Validation validator checks the object; the
     * setters still accept null.
     */
    @NotNull
    private BoundTile[] boundTiles;
    @NotNull
    private Building[] buildings;
    @NotNull
    private City city;
    @NotNull
    private WorkQueueItem[] workQueueItems;

    /**
     * Null stays null; otherwise a same-length shallow copy is returned, so writing into the
     * result leaves this overview unchanged.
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

    public final Building[] getBuildings() {
        if (buildings == null) {
            return null;
        } else {
            return Arrays.copyOf(buildings, buildings.length);
        }
    }

    public final void setBuildings(final Building[] buildings) {
        if (buildings == null) {
            this.buildings = null;
        } else {
            this.buildings = Arrays.copyOf(buildings, buildings.length);
        }
    }

    public final City getCity() {
        return city;
    }

    public final void setCity(final City city) {
        this.city = city;
    }

    public final WorkQueueItem[] getWorkQueueItems() {
        if (workQueueItems == null) {
            return null;
        } else {
            return Arrays.copyOf(workQueueItems, workQueueItems.length);
        }
    }

    public final void setWorkQueueItems(final WorkQueueItem[] workQueueItems) {
        if (workQueueItems == null) {
            this.workQueueItems = null;
        } else {
            this.workQueueItems = Arrays.copyOf(workQueueItems, workQueueItems.length);
        }
    }

    /**
     * Two overviews are equal when their JSON strings match, so the outcome follows whatever
     * JsonUtils writes for each nested entity.
     */
    @Override
    public boolean equals(final Object obj) {
        if (obj == null) {
            return false;
        } else if (obj instanceof CityOverview) {
            CityOverview that = (CityOverview) obj;
            if (toString().equals(that.toString())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        int hash = 5;
        // Each field is folded in as hash = 7 * hash + field hash, starting from 5; if all four
        // field hashes are 0, the result is 5 * 7^4 = 12005.
        hash = 7 * hash + NullSafe.hashCode(boundTiles);
        hash = 7 * hash + NullSafe.hashCode(buildings);
        hash = 7 * hash + NullSafe.hashCode(city);
        hash = 7 * hash + NullSafe.hashCode(workQueueItems);
        return hash;
    }

    public static CityOverview fromString(final String json) {
        return JsonUtils.fromJson(CityOverview.class, json);
    }

    @Override
    public final String toString() {
        return JsonUtils.toJson(this);
    }
}
