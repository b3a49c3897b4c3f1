/*
 * Sends trade-route requests to the server as GET calls through the network object that World
 * provides. Each method wraps the caller's listener in a new TradeRouteBackendCall bound to the
 * endpoint path. It passes that wrapper as the listener to get, along with the same path and the
 * request arguments. The string that get returns is then logged in WorldLog under the caller's
 * name.
 */
package info.lanralor.gdx.core.control;

import info.lanralor.common.entities.City;
import info.lanralor.gdx.core.base.BaseBackendCall;
import info.lanralor.gdx.core.interfaces.ResponseListener;
import info.lanralor.gdx.core.model.World;
import info.lanralor.gdx.core.utils.WorldLog;

import java.util.UUID;

public final class TradeRouteBackendCall extends BaseBackendCall {

	protected TradeRouteBackendCall(String url,
			ResponseListener responseListener) {
		super(url, responseListener);
	}

	/**
	 * Sends the city's id as the only argument, so city must not be null.
	 */
	public static void list(ResponseListener responseListener, String caller,
			City city) {
		WorldLog.add(World
				.getNetwork()
				.get(new TradeRouteBackendCall("/tradeRoute/list",
						responseListener), "/tradeRoute/list", city.getId()),
				caller);
	}

	/**
	 * The two ids go to get in this order, initiator first and partner second.
	 */
	public static void renew(ResponseListener responseListener, String caller,
			UUID initiatorCityId, UUID partnerCityId) {
		WorldLog.add(World
				.getNetwork()
				.get(new TradeRouteBackendCall("/tradeRoute/renew",
						responseListener), "/tradeRoute/renew", initiatorCityId, partnerCityId), caller);
	}
}
