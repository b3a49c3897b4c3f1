/*
 * Forwards responses to an optional wrapped listener, and opens the failure sidebar with the error
 * text before forwarding an error. Unlike BaseBackendCall it raises no network events and writes
 * nothing to WorldLog.
 */
package info.lanralor.gdx.core.base;

import info.lanralor.gdx.core.interfaces.ResponseListener;
import info.lanralor.gdx.core.model.Sidebars;
import info.lanralor.gdx.core.view.topbar.FailureBar;

public abstract class BaseHandler implements ResponseListener {

    /**
     * Null is allowed; forwarding is then skipped and only the failure bar reacts to errors.
     */
    private final ResponseListener listener;

    public BaseHandler(final ResponseListener listener) {
        this.listener = listener;
    }

    @Override
    public void jsonResponse(String backendCall, String logMessage, String jsonData) {
        if (this.listener != null) {
            this.listener.jsonResponse(backendCall, logMessage, jsonData);
        }
    }

    @Override
    public void errorResponse(String backendCall, String logMessage, String errorMessage) {
        Sidebars.get(FailureBar.class).open(errorMessage);
        if (this.listener != null) {
            this.listener.errorResponse(backendCall, logMessage, errorMessage);
        }
    }

}
