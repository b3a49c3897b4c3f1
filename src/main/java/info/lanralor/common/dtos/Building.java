/*
 * Serializable record of one building in a city, holding the city's UUID and the building's name
 * as plain text taken from the enum constant. It converts to and from JSON through JsonUtils.
 * Equality compares those JSON texts, so two instances are equal exactly when they serialize to
 * the same string.
 */
package info.lanralor.common.dtos;

import info.lanralor.common.enums.Buildings;
import info.lanralor.common.utils.JsonUtils;
import info.lanralor.common.utils.NullSafe;

import java.io.Serializable;
import java.util.UUID;

public class Building implements Serializable {
    private UUID cityId;
    private String name;

    public Building() {
    }

    /**
     * Stores the enum's name() text, so passing a null name throws NullPointerException here.
     */
    public Building(final UUID cityId, final Buildings name) {
        this.cityId = cityId;
        this.name = name.name();
    }

    public final UUID getCityId() {
        return cityId;
    }

    public final void setCityId(final UUID cityId) {
        this.cityId = cityId;
    }

    public final String getName() {
        return name;
    }

    public final void setName(final String name) {
        this.name = name;
    }

    @Override
    public boolean equals(final Object obj) {
        if (obj == null) {
            return false;
        } else if (obj instanceof Building) {
            Building that = (Building) obj;
            if (toString().equals(that.toString())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        // The hash starts from 5 and folds in each field as 7 * hash + field hash, covering the
        // same two fields that the JSON compared in equals carries.
        int hash = 5;
        hash = 7 * hash + NullSafe.hashCode(cityId);
        hash = 7 * hash + NullSafe.hashCode(name);
        return hash;
    }

    public static Building fromString(final String json) {
        return JsonUtils.fromJson(Building.class, json);
    }

    @Override
    public final String toString() {
        return JsonUtils.toJson(this);
    }
}
