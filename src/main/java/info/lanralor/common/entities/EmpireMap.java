package info.lanralor.common.entities;

import info.lanralor.common.utils.JsonUtils;
import info.lanralor.common.utils.NullSafe;

import java.util.HashMap;
import java.util.UUID;

import javax.validation.constraints.NotNull;
import javax.validation.constraints.Pattern;
import javax.validation.constraints.Size;

/**
 * Knowledge of the map for a player.
 */
public class EmpireMap extends MasterMap {
    /**
     * borders and cities have no default, so a new EmpireMap holds null maps that fail validation
     * until they are set.
     */
    @NotNull
    private HashMap<String, String> borders;
    @NotNull
    private HashMap<String, City> cities;
    @NotNull
    private Boolean dirty;
    @NotNull
    private UUID empireId;
    /**
     * Must be exactly MAP_SIZE characters, each one of u, f or k. Unlike most MasterMap layers, a
     * space is not allowed.
     */
    @NotNull
    @Pattern(regexp = "^[ufk]+$")
    @Size(max = MAP_SIZE, min = MAP_SIZE)
    private String fog;

    /**
     * Return the identifier of the empire.
     *
     * @return the identifier of the empire
     */
    public UUID getEmpireId() {
        return empireId;
    }

    /**
     * Set the identifier of the empire.
     *
     * @param empireId empire identifier
     */
    public void setEmpireId(UUID empireId) {
        this.empireId = empireId;
    }

    /**
     * Get the player border on the map.
     *
     * @return player border on the map
     */
    public HashMap<String, String> getBorders() {
        // Returns the stored map itself, so changes made through it alter this object and its hash
        // code.
        return borders;
    }

    /**
     * Set the player border on the map.
     *
     * @param borders hash map of player border on the map
     */
    public void setBorders(HashMap<String, String> borders) {
        this.borders = borders;
    }

    /**
     * Get the cities known by the player for the empire.
     *
     * @return hash map of cities known by the player for the empire.
     */
    public HashMap<String, City> getCities() {
        // Returns the stored map itself, so any City added or changed through it becomes part of
        // this object.
        return cities;
    }

    /**
     * Set the cities known by the player for the empire.
     *
     * @param cities hash map of cities known by the player for the empire.
     */
    public void setCities(HashMap<String, City> cities) {
        this.cities = cities;
    }

    /**
     * Get if the map of the player has some changes since last inquiry.
     *
     * @return bool value about player's map.
     */
    public Boolean getDirty() {
        return dirty;
    }

    /**
     * Set if the map of the player has some changes since last inquiry.
     *
     * @param dirty bool value about player's map.
     */
    public void setDirty(Boolean dirty) {
        this.dirty = dirty;
    }

    /**
     * Get the fog string of current player's map.
     *
     * @return fog string of current player's map.
     */
    public String getFog() {
        return fog;
    }

    /**
     * Set the fog string of current player's map.
     *
     * @param fog string of current player's map.
     */
    public void setFog(String fog) {
        this.fog = fog;
    }

    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        // Accepts any MasterMap, so an EmpireMap is equal to a plain MasterMap whenever their JSON
        // text matches. The text comes from MasterMap's final toString.
        if (o instanceof MasterMap) {
            MasterMap obj = (MasterMap) o;
            if (this.toString().equals(obj.toString())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        int hash = 7 * super.hashCode() + NullSafe.hashCode(this.empireId);
        hash = 7 * hash + NullSafe.hashCode(this.borders);
        hash = 7 * hash + NullSafe.hashCode(this.cities);
        hash = 7 * hash + NullSafe.hashCode(this.dirty);
        hash = 7 * hash + NullSafe.hashCode(this.fog);
        return hash;
    }
    
    public static EmpireMap fromString(String json) {
        return JsonUtils.fromJson(EmpireMap.class, json);
    }
}
