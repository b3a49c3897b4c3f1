/*
 * Adapts ResponseListener callbacks so that subclasses handle them on the libGDX application
 * thread: the public methods drop source and tag and post the payload through Gdx.app.postRunnable
 * to the protected one-argument overloads. Subclasses must implement jsonResponse; errors are
 * ignored unless errorResponse(String) is overridden.
 */
package info.lanralor.gdx.core.utils;

import com.badlogic.gdx.Gdx;

import info.lanralor.gdx.core.interfaces.ResponseListener;

public abstract class ResponseRunner implements ResponseListener {

    @Override
    public final void errorResponse(String source, String tag, final String error) {
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public final void run() {
                errorResponse(error);
            }
        });
    }

    protected void errorResponse(String error) {
    }

    @Override
    public final void jsonResponse(String source, String tag, final String json) {
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public final void run() {
                jsonResponse(json);
            }
        });
    }

    protected abstract void jsonResponse(String json);

}
