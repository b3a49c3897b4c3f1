package info.lanralor.common.entities;

import info.lanralor.common.MapBase;
import info.lanralor.common.utils.JsonUtils;
import info.lanralor.common.utils.NullSafe;

import java.io.Serializable;

import javax.validation.constraints.NotNull;
import javax.validation.constraints.Pattern;
import javax.validation.constraints.Size;

/**
 * Represents the master map of the game.
 */
public class MasterMap extends MapBase implements Serializable {
    /**
     * Equals X_SIZE * Y_SIZE (16 * 16 = 256), which is the exact length every layer string must
     * have.
     */
    public static final int MAP_SIZE = 256;
    public static final Integer X_SIZE = 16;
    public static final Integer Y_SIZE = 16;

    @NotNull
    @Pattern(regexp = "^[ pr]+$")
    @Size(max = MAP_SIZE, min = MAP_SIZE)
    private String artificalHigh;
    @NotNull
    @Pattern(regexp = "^[ fi]+$")
    @Size(max = MAP_SIZE, min = MAP_SIZE)
    private String artificalLow;
    @NotNull
    @Pattern(regexp = "^[ fipr]+$")
    @Size(max = MAP_SIZE, min = MAP_SIZE)
    private String extra;
    @NotNull
    @Pattern(regexp = "^[ fjm]+$")
    @Size(max = MAP_SIZE, min = MAP_SIZE)
    private String landscapeHigh;
    @NotNull
    @Pattern(regexp = "^[ hrs]+$")
    @Size(max = MAP_SIZE, min = MAP_SIZE)
    private String landscapeLow;
    /**
     * The terrain character set has no space, so every position needs a letter, while the other
     * layers allow a space.
     */
    @NotNull
    @Pattern(regexp = "^[adgpst]+$")
    @Size(max = MAP_SIZE, min = MAP_SIZE)
    private String terrain;

    /**
     * Get the artificial higher level of the map.
     *
     * @return artificial higher level of the map.
     */
    public String getArtificalHigh() {
        return artificalHigh;
    }

    /**
     * Set the artificial higher level of the map.
     *
     * @param artificalHigh higher level map.
     */
    public void setArtificalHigh(String artificalHigh) {
        this.artificalHigh = artificalHigh;
    }

    /**
     * Get the artificial lower level of the map.
     *
     * @return artificial lower level of the map.
     */
    public String getArtificalLow() {
        return artificalLow;
    }

    /**
     * Set the artificial lower level of the map.
     *
     * @param artificalLow artificial lower level of the map.
     */
    public void setArtificalLow(String artificalLow) {
        this.artificalLow = artificalLow;
    }

    /**
     * Get the extra level of the map.
     *
     * @return extra level of the map.
     */
    public String getExtra() {
        return extra;
    }

    /**
     * Set the extra level of the map.
     *
     * @param extra extra level of the map.
     */
    public void setExtra(String extra) {
        this.extra = extra;
    }

    /**
     * Get the landscape higher level of the map.
     *
     * @return landscape higher level of the map.
     */
    public String getLandscapeHigh() {
        return landscapeHigh;
    }

    /**
     * Set the landscape higher level of the map.
     *
     * @param landscapeHigh landscape higher level of the map.
     */
    public void setLandscapeHigh(String landscapeHigh) {
        this.landscapeHigh = landscapeHigh;
    }

    /**
     * Get the landscape lower level of the map.
     *
     * @return landscape lower level of the map
     */
    public String getLandscapeLow() {
        return landscapeLow;
    }

    /**
     * Set the landscape lower level of the map.
     *
     * @param landscapeLow landscape lower level of the map.
     */
    public void setLandscapeLow(String landscapeLow) {
        this.landscapeLow = landscapeLow;
    }

    /**
     * Get the terrain level of the map.
     *
     * @return terrain level of the map.
     */
    public String getTerrain() {
        return terrain;
    }

    /**
     * Set the terrain level of the map.
     *
     * @param terrain terrain level of the map
     */
    public void setTerrain(String terrain) {
        this.terrain = terrain;
    }

    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }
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
        int hash = 7 * super.hashCode() + NullSafe.hashCode(this.artificalHigh);
        hash = 7 * hash + NullSafe.hashCode(this.artificalLow);
        hash = 7 * hash + NullSafe.hashCode(this.extra);
        hash = 7 * hash + NullSafe.hashCode(this.landscapeHigh);
        hash = 7 * hash + NullSafe.hashCode(this.landscapeLow);
        hash = 7 * hash + NullSafe.hashCode(this.terrain);
        return hash;
    }
    
    public static final Integer fromMapX(Integer mapX, Integer location){
        // Example: mapX = 2, location = 35 gives 2 * 16 + 35 % 16 = 32 + 3 = 35. A negative
        // location gives a negative remainder, and a null argument throws NullPointerException
        // when unboxed.
        return mapX * X_SIZE + (location % X_SIZE);
    }

    public static final Integer fromMapY(Integer mapY, Integer location){
        // Example: mapY = 1, location = 35 gives 1 * 16 + 35 / 16 = 16 + 2 = 18. Integer division
        // drops the fraction.
        return mapY * Y_SIZE + (location / X_SIZE);
    }
    
    public static MasterMap fromString(String json) {
        return JsonUtils.fromJson(MasterMap.class, json);
    }

    public static final Integer toMapX(Integer x) {
        // Uses floor rather than integer division so that negative values round down. Example: x =
        // 35 gives 2, and x = -1 gives -1, where -1 / 16 would give 0.
        return (int) Math.round(Math.floor(x * 1.0 / X_SIZE));
    }

    public static final Integer toMapY(Integer y) {
        // Example: y = 40 gives floor(2.5) = 2, and y = -17 gives -2, where -17 / 16 would give
        // -1.
        return (int) Math.round(Math.floor(y * 1.0 / Y_SIZE));
    }

    /**
     * final stops subclasses, EmpireMap included, from changing the text that equals compares.
     */
    @Override
    public final String toString() {
        return JsonUtils.toJson(this);
    }
}
