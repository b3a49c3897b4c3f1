/*
 * Static player requests: creating a player, finding the player, choosing a government,
 * initialising, starting a revolution and advancing the tutorial. Each builds a PlayerBackendCall
 * with the path as its event command and registers the network result with WorldLog. initialize is
 * the only one that sends responses through a handler, UnitListHandler, before they reach the
 * caller.
 */
package info.lanralor.gdx.core.control;

import info.lanralor.common.enums.Governments;
import info.lanralor.gdx.core.base.BaseBackendCall;
import info.lanralor.gdx.core.handler.UnitListHandler;
import info.lanralor.gdx.core.interfaces.ResponseListener;
import info.lanralor.gdx.core.model.World;
import info.lanralor.gdx.core.utils.WorldLog;

@SuppressWarnings("unused")
public final class PlayerBackendCall extends BaseBackendCall {

    protected PlayerBackendCall(final String command, final ResponseListener listener) {
        super(command, listener);
    }

    public static void create(final ResponseListener listener, final String logMessage, final String name, final String civilization) {
        // Sends name, civilization and the fixed string "avatar" as the third argument.
        // createExpert sends the same three values to its own path.
        WorldLog.add(World.getNetwork().get(new PlayerBackendCall("/player/create", listener), "/player/create", name, civilization, "avatar"), logMessage);
    }

    public static void createExpert(final ResponseListener listener, final String logMessage, final String name, final String civilization) {
        WorldLog.add(World.getNetwork().get(new PlayerBackendCall("/player/createExpert", listener), "/player/createExpert", name, civilization, "avatar"), logMessage);
    }

    public static void find(final ResponseListener listener, final String logMessage) {
        WorldLog.add(World.getNetwork().get(new PlayerBackendCall("/player/find", listener), "/player/find"), logMessage);
    }

    public static void government(final ResponseListener listener, final String logMessage, final Governments gov) {
        // The Governments value is passed as the enum itself, whereas
        // TechnologyBackendCall.discover sends an enum's name() string.
        WorldLog.add(World.getNetwork().get(new PlayerBackendCall("/player/government", listener), "/player/government", gov), logMessage);
    }

    public static void initialize(final ResponseListener listener, final String logMessage) {
        // Responses go from the call to UnitListHandler and then on to the caller's listener.
        WorldLog.add(World.getNetwork().get(new PlayerBackendCall("/player/initialize", new UnitListHandler(listener)), "/player/initialize"), logMessage);
    }

    public static void revolution(final ResponseListener listener, final String logMessage) {
        // revolution, like find and tutorialStep, sends no arguments; only the path says what is
        // requested.
        WorldLog.add(World.getNetwork().get(new PlayerBackendCall("/player/revolution", listener), "/player/revolution"), logMessage);
    }

    public static void tutorialStep(final ResponseListener listener, final String logMessage) {
        WorldLog.add(World.getNetwork().get(new PlayerBackendCall("/player/tutorialStep", listener), "/player/tutorialStep"), logMessage);
    }

}
