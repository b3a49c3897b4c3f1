package info.lanralor.gdx.desktop;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

import info.lanralor.gdx.core.interfaces.BridgeInterface;

import java.util.Locale;

/**
 * The desktop side of the game's bridge: the system language, preferences kept in libGDX
 * preferences, and the platform's own actions (purchases, sign-in, logout, analytics) logged, as
 * the desktop has none of them.
 */
public class DesktopBridge implements BridgeInterface {

    /**
     * Preferences file used when no tag is given.
     */
    private static final String PREFERENCES = "lanralor";

    @Override
    public void facebookLogin() {
        Gdx.app.log("Bridge", "The community group sign-in is only in the Android app");
    }

    @Override
    public String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    @Override
    public String getPreference(final String key, final String value) {
        return getPreference(key, value, PREFERENCES);
    }

    @Override
    public String getPreference(final String key, final String value, final String tag) {
        return Gdx.app.getPreferences(tag).getString(key, value);
    }

    @Override
    public void setPreference(final String key, final String value) {
        final Preferences preferences = Gdx.app.getPreferences(PREFERENCES);
        preferences.putString(key, value);
        preferences.flush();
    }

    @Override
    public void openPurchase() {
        Gdx.app.log("Bridge", "Purchases are made in the Android app");
    }

    @Override
    public void logout() {
        Gdx.app.log("Bridge", "Logout: the desktop client closes");
        Gdx.app.exit();
    }

    @Override
    public void createEvent(final String category, final String event, final String param) {
        Gdx.app.debug("Event", category + " " + event + " " + param);
    }
}
