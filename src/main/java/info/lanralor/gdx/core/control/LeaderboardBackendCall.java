/*
 * Leaderboard requests. list takes no arguments; listByType sends a type string. Both use the
 * shared event, logging and forwarding flow of BaseBackendCall.
 */
package info.lanralor.gdx.core.control;

import info.lanralor.gdx.core.base.BaseBackendCall;
import info.lanralor.gdx.core.interfaces.ResponseListener;
import info.lanralor.gdx.core.model.World;
import info.lanralor.gdx.core.utils.WorldLog;

@SuppressWarnings("unused")
public final class LeaderboardBackendCall extends BaseBackendCall {

    protected LeaderboardBackendCall(final String command, final ResponseListener listener) {
        super(command, listener);
    }

    public static void list(final ResponseListener listener, final String logMessage) {
        WorldLog.add(World.getNetwork().get(new LeaderboardBackendCall("/leaderboard/list", listener), "/leaderboard/list"), logMessage);
    }

    public static void listByType(final ResponseListener listener, final String logMessage, final String type) {
        // The type string is sent unchanged as the only argument.
        WorldLog.add(World.getNetwork().get(new LeaderboardBackendCall("/leaderboard/listByType", listener), "/leaderboard/listByType", type), logMessage);
    }

}
