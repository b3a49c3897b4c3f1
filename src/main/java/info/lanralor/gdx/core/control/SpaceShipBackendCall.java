/*
 * Space ship requests: listPlayers takes no arguments, and listByPlayer takes one player id. Both
 * use the usual BaseBackendCall reporting and WorldLog registration.
 */
package info.lanralor.gdx.core.control;

import info.lanralor.gdx.core.base.BaseBackendCall;
import info.lanralor.gdx.core.interfaces.ResponseListener;
import info.lanralor.gdx.core.model.World;
import info.lanralor.gdx.core.utils.WorldLog;

@SuppressWarnings("unused")
public final class SpaceShipBackendCall extends BaseBackendCall {

    protected SpaceShipBackendCall(final String command, final ResponseListener listener) {
        super(command, listener);
    }

    public static void listByPlayer(final ResponseListener listener, final String logMessage, final String playerId) {
        // playerId is sent unchanged as the only argument; the event command is the same path.
        WorldLog.add(World.getNetwork().get(new SpaceShipBackendCall("/spaceShip/listByPlayer", listener), "/spaceShip/listByPlayer", playerId), logMessage);
    }

    public static void listPlayers(final ResponseListener listener, final String logMessage) {
        WorldLog.add(World.getNetwork().get(new SpaceShipBackendCall("/spaceShip/listPlayers", listener), "/spaceShip/listPlayers"), logMessage);
    }

}
