/*
 * Sends contact-state requests through the shared BaseBackendCall flow. It also keeps World's copy
 * of contact states current. When a list response arrives, its JSON is parsed into ContactState
 * objects and stored with World.setContactStates, after the normal done, forward and log steps.
 */
package info.lanralor.gdx.core.control;

import info.lanralor.common.entities.ContactState;
import info.lanralor.gdx.core.base.BaseBackendCall;
import info.lanralor.gdx.core.interfaces.ResponseListener;
import info.lanralor.gdx.core.model.World;
import info.lanralor.gdx.core.utils.WorldLog;

public final class ContactStateBackendCall extends BaseBackendCall {

    protected ContactStateBackendCall(final String command, final ResponseListener listener) {
        super(command, listener);
    }

    public static void countUnseen(final ResponseListener listener, final String logMessage) {
        WorldLog.add(World.getNetwork().get(new ContactStateBackendCall("/contactState/countUnseen", listener), "/contactState/countUnseen"), logMessage);
    }

    public static void list(final ResponseListener listener, final String logMessage) {
        WorldLog.add(World.getNetwork().get(new ContactStateBackendCall("/contactState/list", listener), "/contactState/list"), logMessage);
    }

    public static void sharedVision(final ResponseListener listener, final String logMessage, final String playerId, final Boolean sharedVision) {
        // sharedVision is sent as a Boolean object after the player id.
        WorldLog.add(World.getNetwork().get(new ContactStateBackendCall("/contactState/sharedVision", listener), "/contactState/sharedVision", playerId, sharedVision), logMessage);
    }

    public static void update(final ResponseListener listener, final String logMessage, final String playerId, final String state) {
        // The new state travels as a plain string next to the player id.
        WorldLog.add(World.getNetwork().get(new ContactStateBackendCall("/contactState/update", listener), "/contactState/update", playerId, state), logMessage);
    }

    @Override
    public void jsonResponse(String backendCall, String logMessage, String jsonData) {
        // Base handling runs first, so the caller's listener sees a list response before World's
        // contact states are replaced.
        super.jsonResponse(backendCall, logMessage, jsonData);

        // Only list responses touch World; countUnseen, sharedVision and update responses are
        // forwarded and logged without changing it.
        if ("/contactState/list".equals(backendCall)) {
            World.setContactStates(World.getJsonUtils().listFromJson(ContactState.class, jsonData));
        }
    }

}
