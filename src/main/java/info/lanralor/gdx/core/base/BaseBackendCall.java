/*
 * Wraps each backend request with status reporting and forwards its responses. Creating an
 * instance raises a "network" event with status "send" for its command. Each response raises
 * "done" or "error" for the same command and is logged through WorldLog. It is then passed to an
 * optional downstream listener. Errors also open the failure sidebar with the error text.
 */
package info.lanralor.gdx.core.base;

import info.lanralor.gdx.core.interfaces.ResponseListener;
import info.lanralor.gdx.core.model.Sidebars;
import info.lanralor.gdx.core.model.World;
import info.lanralor.gdx.core.utils.WorldLog;
import info.lanralor.gdx.core.view.topbar.FailureBar;

public abstract class BaseBackendCall implements ResponseListener {

    private final String command;
    /**
     * May be null; both response methods then skip forwarding.
     */
    private final ResponseListener listener;

    protected BaseBackendCall(final String command) {
        this(command, null);
    }

    protected BaseBackendCall(final String command, final ResponseListener listener) {
        World.getBridge().createEvent("network", command, "send");
        this.command = command;
        this.listener = listener;
    }

    @Override
    public void jsonResponse(String backendCall, String logMessage, String jsonData) {
        World.getBridge().createEvent("network", command, "done");
        if (this.listener != null) {
            this.listener.jsonResponse(backendCall, logMessage, jsonData);
        }
        // Runs after forwarding, so the done entry is logged only once the downstream listener has
        // returned.
        WorldLog.done(logMessage);
    }

    @Override
    public void errorResponse(String backendCall, String logMessage, String errorMessage) {
        World.getBridge().createEvent("network", command, "error");
        WorldLog.failed(logMessage, errorMessage);
        // The failure bar opens before forwarding, so it shows even when there is no downstream
        // listener.
        Sidebars.get(FailureBar.class).open(errorMessage);
        if (this.listener != null) {
            this.listener.errorResponse(backendCall, logMessage, errorMessage);
        }
    }

}
