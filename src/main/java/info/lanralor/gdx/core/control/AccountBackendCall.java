/*
 * Static entry points for account requests. Each one builds an AccountBackendCall tagged with the
 * same path it requests and passes it to the network layer as the response listener. It then
 * registers the value returned by get with WorldLog under the caller's log message.
 */
package info.lanralor.gdx.core.control;

import info.lanralor.gdx.core.base.BaseBackendCall;
import info.lanralor.gdx.core.interfaces.ResponseListener;
import info.lanralor.gdx.core.model.World;
import info.lanralor.gdx.core.utils.WorldLog;

public final class AccountBackendCall extends BaseBackendCall {

    protected AccountBackendCall(final String command, final ResponseListener listener) {
        super(command, listener);
    }

    public static void contributions(final ResponseListener listener, final String logMessage) {
        WorldLog.add(World.getNetwork().get(new AccountBackendCall("/account/contributions", listener), "/account/contributions"), logMessage);
    }

    public static void purchases(final ResponseListener listener, final String logMessage) {
        WorldLog.add(World.getNetwork().get(new AccountBackendCall("/account/purchases", listener), "/account/purchases"), logMessage);
    }

    public static void validate(final ResponseListener listener, final String logMessage) {
        // validate is the only call here with an argument: the token currently held by the network
        // layer.
        WorldLog.add(World.getNetwork().get(new AccountBackendCall("/account/validate", listener), "/account/validate", World.getNetwork().getToken()), logMessage);
    }

}
