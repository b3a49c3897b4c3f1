/*
 * A single entry point that requests the event log list with no arguments, using the shared send,
 * done and error reporting and WorldLog registration.
 */
package info.lanralor.gdx.core.control;

import info.lanralor.gdx.core.base.BaseBackendCall;
import info.lanralor.gdx.core.interfaces.ResponseListener;
import info.lanralor.gdx.core.model.World;
import info.lanralor.gdx.core.utils.WorldLog;

public class EventLogBackendCall extends BaseBackendCall {

    protected EventLogBackendCall(final String command, final ResponseListener listener) {
        super(command, listener);
    }

    public static void list(final ResponseListener listener, final String logMessage) {
        WorldLog.add(World.getNetwork().get(new EventLogBackendCall("/eventLog/list", listener), "/eventLog/list"), logMessage);
    }

}
