package info.lanralor.common.dtos.moveresult;

import info.lanralor.common.entities.TradeRoute;
import info.lanralor.common.utils.JsonUtils;
import info.lanralor.common.utils.NullSafe;

import java.io.Serializable;

/**
 * A Trade Route Result
 */
public class TradeRouteResult implements Serializable {

    /**
     * The single field may be null until it is set.
     */
    private TradeRoute tradeRoute;

    /**
     * Gets the newly created trade route
     *
     * @return The newly created trade route
     */
    public final TradeRoute getTradeRoute() {
        return this.tradeRoute;
    }

    /**
     * Sets the newly created trade route
     *
     * @param tradeRoute The newly created trade route
     */
    public final void setTradeRoute(final TradeRoute tradeRoute) {
        this.tradeRoute = tradeRoute;
    }

    /**
     * Equality compares the toString JSON texts, which here is the serialized trade route.
     */
    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }

        if (o instanceof TradeRouteResult) {
            TradeRouteResult that = (TradeRouteResult) o;
            if (this.toString().equals(that.toString())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int hashCode() {

        int result = 35;

        result = result + NullSafe.hashCode(tradeRoute);

        return result;

    }

    /**
     * Parse an TradeRouteResult from a JSON string
     *
     * @param jsonString The JSON string
     * @return The parsed data as an TradeRouteResult
     */
    public static TradeRouteResult fromString(final String jsonString) {

        // Each call returns a new instance parsed by JsonUtils.
        return JsonUtils.fromJson(TradeRouteResult.class, jsonString);

    }

    @Override
    public final String toString() {
        return JsonUtils.toJson(this);
    }

}
