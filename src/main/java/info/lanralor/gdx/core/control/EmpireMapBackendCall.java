/*
 * Static requests for empire map data. path asks for a route for a unit to a destination. single
 * asks about one map coordinate and routes its responses through EmpireMapHandler before they
 * reach the caller's listener.
 */
package info.lanralor.gdx.core.control;

import info.lanralor.common.entities.Unit;
import info.lanralor.gdx.core.base.BaseBackendCall;
import info.lanralor.gdx.core.handler.EmpireMapHandler;
import info.lanralor.gdx.core.interfaces.ResponseListener;
import info.lanralor.gdx.core.model.World;
import info.lanralor.gdx.core.utils.WorldLog;

@SuppressWarnings("unused")
public final class EmpireMapBackendCall extends BaseBackendCall {

    protected EmpireMapBackendCall(final String command, final ResponseListener listener) {
        super(command, listener);
    }

    public static void path(final ResponseListener listener, final String logMessage, final Unit unit, final Integer destX, final Integer destY) {
        // Sends the unit's id followed by the destination x and y; unit must be non-null.
        WorldLog.add(World.getNetwork().get(new EmpireMapBackendCall("/empireMap/path", listener), "/empireMap/path", unit.getId(), destX, destY), logMessage);
    }

    public static void single(final ResponseListener listener, final String logMessage, final Integer x, final Integer y) {
        // The EmpireMapHandler wrapper sits between this call and the caller's listener, in the
        // same way that CityBackendCall.list uses CityListHandler.
        WorldLog.add(World.getNetwork().get(new EmpireMapBackendCall("/empireMap/single", new EmpireMapHandler(listener)), "/empireMap/single", x, y), logMessage);
    }

}
