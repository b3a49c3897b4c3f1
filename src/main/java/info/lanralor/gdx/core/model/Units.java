/*
 * Keeps the client's list of units and its selection and move state in one static instance,
 * reached only through static methods. The two lookups filter that list: unitsSupportedByCity
 * matches on each unit's city id, and unitsInCity first finds the city in Cities and then matches
 * on map position. setUnits swaps in a whole new list, and each later call reads that list.
 */
package info.lanralor.gdx.core.model;

import info.lanralor.common.Point2D;
import info.lanralor.common.entities.City;
import info.lanralor.common.entities.Unit;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

/**
 * Data class for client side Units.
 */
public class Units {
    /**
     * The only instance. Every static method reads or writes its fields, so all callers share one
     * set of unit data.
     */
    private static final Units INSTANCE = new Units();
    private Boolean moveAnimated = Boolean.FALSE;
    private Boolean moveReplied = Boolean.FALSE;
    /**
     * Unset until setMoveSelected is called. moveTo and selected also start as null.
     */
    private Unit moveSelected;
    private Point2D moveTo;
    private Unit selected;
    /**
     * getUnits returns this list itself rather than a copy, so changes a caller makes to it show
     * up in every later lookup.
     */
    private List<Unit> units = new ArrayList<Unit>();

    /**
     * Builds a new list on each call, so callers may change it freely. A null id returns an empty
     * list before the loop runs.
     */
    public static final List<Unit> unitsSupportedByCity(UUID cityId) {
        List<Unit> cityUnits = new ArrayList<Unit>();
        if (cityId == null) {
            return cityUnits;
        }
        Iterator<Unit> unitList = INSTANCE.units.iterator();
        Unit unit;
        while (unitList.hasNext()) {
            unit = unitList.next();
            // The null test has to come first, because calling toString on a missing city id would
            // throw. Ids are compared as strings, so two UUID objects with the same value match.
            if ((unit.getCityId() != null) && (cityId.toString().equals(unit.getCityId().toString()))) {
                cityUnits.add(unit);
            }
        }

        return cityUnits;
    }

    /**
     * Works in two passes. It finds the City whose id matches in Cities.getCities(), then collects
     * the units standing on that city's x and y. Example: with the city at (3,5), a unit at (3,5)
     * is added and one at (3,6) is not.
     */
    public static final List<Unit> unitsInCity(UUID cityId) {
        List<Unit> selectedUnits = new ArrayList<Unit>();
        if (cityId == null) {
            return selectedUnits;
        }
        Iterator<City> cities = Cities.getCities().iterator();
        City city = null;
        while (cities.hasNext()) {
            city = cities.next();
            if (city.getId().toString().equals(cityId.toString())) {
                break;
            }
            // Clearing the variable lets a loop that ends without a break leave city null, meaning
            // not found. Without this line the last city scanned would be used.
            city = null;
        }
        if (city == null) {
            return selectedUnits;
        }
        Iterator<Unit> units = INSTANCE.units.iterator();
        Unit unit;
        while (units.hasNext()) {
            unit = units.next();
            if ((unit.getX().equals(city.getX())) && (unit.getY().equals(city.getY()))) {
                selectedUnits.add(unit);
            }
        }
        return selectedUnits;
    }

    public static final Boolean isMoveAnimated() {
        return INSTANCE.moveAnimated;
    }

    public static final void setMoveAnimated(Boolean moveAnimated) {
        INSTANCE.moveAnimated = moveAnimated;
    }

    public static final Boolean isMoveReplied() {
        return INSTANCE.moveReplied;
    }

    public static final void setMoveReplied(Boolean moveReplied) {
        INSTANCE.moveReplied = moveReplied;
    }

    public static final Unit getMoveSelected() {
        return INSTANCE.moveSelected;
    }

    public static final void setMoveSelected(Unit moveSelected) {
        INSTANCE.moveSelected = moveSelected;
    }

    public static final Point2D getMoveTo() {
        return INSTANCE.moveTo;
    }

    public static final void setMoveTo(Point2D moveTo) {
        INSTANCE.moveTo = moveTo;
    }

    public static final Unit getSelected() {
        return INSTANCE.selected;
    }

    public static final void setSelected(Unit selected) {
        INSTANCE.selected = selected;
    }

    /**
     * Returns the live list, not a copy.
     */
    public static final List<Unit> getUnits() {
        return INSTANCE.units;
    }

    /**
     * Replaces the list reference. Lists returned earlier by getUnits still point at the old list.
     */
    public static final void setUnits(List<Unit> units) {
        INSTANCE.units = units;
    }
}
