/*
 * A single entry point that requests the parameter list with no arguments. Its response goes
 * through BaseBackendCall's events and logging before reaching the caller's listener.
 */
package info.lanralor.gdx.core.control;

import info.lanralor.gdx.core.base.BaseBackendCall;
import info.lanralor.gdx.core.interfaces.ResponseListener;
import info.lanralor.gdx.core.model.World;
import info.lanralor.gdx.core.utils.WorldLog;

@SuppressWarnings("unused")
public final class ParameterBackendCall extends BaseBackendCall {

    protected ParameterBackendCall(final String command, final ResponseListener listener) {
        super(command, listener);
    }

    public static void list(final ResponseListener listener, final String logMessage) {
        WorldLog.add(World.getNetwork().get(new ParameterBackendCall("/parameter/list", listener), "/parameter/list"), logMessage);
    }

}
