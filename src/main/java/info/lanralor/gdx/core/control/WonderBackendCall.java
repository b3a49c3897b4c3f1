/*
 * Requests wonder lists as GET calls through World's network, wrapping the caller's listener in a
 * WonderBackendCall for the endpoint path. Neither call sends any argument besides the path. The
 * string get returns is logged in WorldLog under the caller's name.
 */
package info.lanralor.gdx.core.control;

import info.lanralor.gdx.core.base.BaseBackendCall;
import info.lanralor.gdx.core.interfaces.ResponseListener;
import info.lanralor.gdx.core.model.World;
import info.lanralor.gdx.core.utils.WorldLog;

public final class WonderBackendCall extends BaseBackendCall {

    protected WonderBackendCall(final String url, final ResponseListener responseListener) {
        super(url, responseListener);
    }

    public static void list(final ResponseListener responseListener, final String caller) {
        WorldLog.add(World.getNetwork().get(new WonderBackendCall("/wonder/list", responseListener), "/wonder/list"), caller);
    }

    public static void workList(final ResponseListener responseListener, final String caller) {
        WorldLog.add(World.getNetwork().get(new WonderBackendCall("/wonder/workList", responseListener), "/wonder/workList"), caller);
    }
}
