/*
 * Technology requests: list asks for the technology list, and discover sends one technology. Both
 * go through the shared BaseBackendCall events, logging and forwarding.
 */
package info.lanralor.gdx.core.control;

import info.lanralor.common.enums.Technologies;
import info.lanralor.gdx.core.base.BaseBackendCall;
import info.lanralor.gdx.core.interfaces.ResponseListener;
import info.lanralor.gdx.core.model.World;
import info.lanralor.gdx.core.utils.WorldLog;

public final class TechnologyBackendCall extends BaseBackendCall {

    protected TechnologyBackendCall(final String command, final ResponseListener listener) {
        super(command, listener);
    }

    public static void discover(final ResponseListener listener, final String logMessage, final Technologies technology) {
        // Sends the enum constant's name() as a string rather than the enum value. A null
        // technology therefore throws after the call object and its send event have been created.
        WorldLog.add(World.getNetwork().get(new TechnologyBackendCall("/technology/discover", listener), "/technology/discover", technology.name()), logMessage);
    }

    public static void list(final ResponseListener listener, final String logMessage) {
        WorldLog.add(World.getNetwork().get(new TechnologyBackendCall("/technology/list", listener), "/technology/list"), logMessage);
    }

}
