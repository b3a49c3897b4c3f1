package info.lanralor.common.entities;

import info.lanralor.common.utils.JsonUtils;
import info.lanralor.common.utils.NullSafe;

import java.io.Serializable;
import java.util.UUID;

import javax.validation.constraints.Min;
import javax.validation.constraints.NotNull;

/**
 * A City's Tile
 */
public class BoundTile implements Serializable {

    @Min(value = 0)
    private Float   bonus;
    private UUID    cityId;
    private String  cityName;
    /**
     * food, production and trade are required and must not be below 0. These rules are checked
     * only when a validator runs.
     */
    @Min(value = 0)
    @NotNull
    private Float   food;
    /**
     * morale, no and the city and player fields are optional, so they may be null on a tile with
     * no owner data.
     */
    private String  morale;
    private Integer no;
    private String  playerId;
    private String  playerName;

    @Min(value = 0)
    @NotNull
    private Float   production;
    @Min(value = 0)
    @NotNull
    private Float   trade;
    /**
     * The coordinates are required and have no lower or upper bound here, so negative values pass
     * validation.
     */
    @NotNull
    private Integer x;
    @NotNull
    private Integer y;

    /**
     * Gets the x position.
     *
     * @return The x position.
     */
    public Integer getX() {
        return this.x;
    }

    /**
     * Sets the x position.
     *
     * @param x The x position.
     */
    public void setX(final Integer x) {
        this.x = x;
    }

    /**
     * Gets the y position.
     *
     * @return The y position.
     */
    public Integer getY() {
        return this.y;
    }

    /**
     * Sets the y position.
     *
     * @param y The y position.
     */
    public void setY(final Integer y) {
        this.y = y;
    }

    /**
     * Gets the Bonus (i.e. level of special)
     *
     * @return the Bonus (i.e. level of special)
     */
    public Float getBonus() {
        return this.bonus;
    }

    /**
     * Sets the Bonus (i.e. level of special)
     *
     * @param bonus The Bonus (i.e. level of special)
     */
    public void setBonus(final Float bonus) {
        this.bonus = bonus;
    }

    /**
     * Gets the City Id
     *
     * @return The City Id
     */
    public UUID getCityId() {
        return this.cityId;
    }

    /**
     * Sets the City Id
     *
     * @param id The City Id
     */
    public void setCityId(final UUID id) {
        this.cityId = id;
    }

    /**
     * Gets the City's name
     *
     * @return The City's name
     */
    public String getCityName() {
        return this.cityName;
    }

    /**
     * Sets the City's name
     *
     * @param name The City's name
     */
    public void setCityName(final String name) {
        this.cityName = name;
    }

    /**
     * Gets the amount of food shield produced here.
     *
     * @return The amount of food shield produced here.
     */
    public Float getFood() {
        return this.food;
    }

    /**
     * Sets the amount of food shield produced here.
     *
     * @param food The amount of food shield produced here.
     */
    public void setFood(final Float food) {
        this.food = food;
    }

    /**
     * Gets the Morale
     *
     * @return The Morale
     */
    public String getMorale() {
        return this.morale;
    }

    /**
     * Sets the Morale
     *
     * @param morale The Morale
     */
    public void setMorale(final String morale) {
        this.morale = morale;
    }

    /**
     * Gets the number of units at player's command on this space (tile, field, square)
     *
     * @return The number of units at player's command on this space (tile, field, square)
     */
    public Integer getNo() {
        return this.no;
    }

    /**
     * Sets the number of units at player's command on this space (tile, field, square)
     *
     * @param no The number of units at player's command on this space (tile, field, square)
     */
    public void setNo(final Integer no) {
        this.no = no;
    }

    /**
     * Gets the player's id
     *
     * @return The player's id
     */
    public String getPlayerId() {
        return this.playerId;
    }

    /**
     * Sets the player's id
     *
     * @param playerId The player's id
     */
    public void setPlayerId(final String playerId) {
        this.playerId = playerId;
    }

    /**
     * Gets the player's name
     *
     * @return The player's name
     */
    public String getPlayerName() {
        return this.playerName;
    }

    /**
     * Sets the player's name
     *
     * @param playerName The player's name
     */
    public void setPlayerName(final String playerName) {
        this.playerName = playerName;
    }

    /**
     * Gets the amount of Production shield produced here.
     *
     * @return The amount of Production shield produced here.
     */
    public Float getProduction() {
        return this.production;
    }

    /**
     * Sets the amount of Production shield produced here.
     *
     * @param production The amount of Production shield produced here.
     */
    public void setProduction(final Float production) {
        this.production = production;
    }

    /**
     * Gets the amount of Trade shield produced here.
     *
     * @return The amount of Trade shield produced here.
     */
    public Float getTrade() {
        return this.trade;
    }

    /**
     * Sets the amount of Trade shield produced here.
     *
     * @param trade The amount of Trade shield produced here.
     */
    public void setTrade(final Float trade) {
        this.trade = trade;
    }

    /**
     * Tiles are equal when their toString JSON texts match. The same x and y with different yields
     * or owners are not equal.
     */
    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }

        // Only a BoundTile (or a subclass) can match. Any other type falls through to false.
        if (o instanceof BoundTile) {
            BoundTile that = (BoundTile) o;
            if (this.toString().equals(that.toString())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int hashCode() {

        int result = 35;

        result = result + NullSafe.hashCode(x);
        result = (7 * result) + NullSafe.hashCode(y);
        result = (7 * result) + NullSafe.hashCode(bonus);
        result = (7 * result) + NullSafe.hashCode(cityId);
        result = (7 * result) + NullSafe.hashCode(cityName);
        result = (7 * result) + NullSafe.hashCode(food);
        result = (7 * result) + NullSafe.hashCode(morale);
        result = (7 * result) + NullSafe.hashCode(no);
        result = (7 * result) + NullSafe.hashCode(playerId);
        result = (7 * result) + NullSafe.hashCode(playerName);
        result = (7 * result) + NullSafe.hashCode(production);
        result = (7 * result) + NullSafe.hashCode(trade);

        return result;

    }

    /**
     * Parse an BoundTile from a JSON string
     *
     * @param jsonString The JSON string
     * @return The parsed data as an BoundTile
     */
    public static BoundTile fromString(final String jsonString) {

        // Each call returns a new BoundTile parsed by JsonUtils.
        return JsonUtils.fromJson(BoundTile.class, jsonString);

    }

    /**
     * Final, so a subclass cannot change the JSON text used by equals.
     */
    @Override
    public final String toString() {
        return JsonUtils.toJson(this);
    }

}
