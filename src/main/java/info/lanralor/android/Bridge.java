/*
 * Connects the shared game code to Android through BridgeInterface over one Context. The
 * constructor loads the Preferences cache from the private file that preferences() opens, and
 * logout clears that cache and writes it back to the same file. Screen changes run on the UI
 * thread of an Activity: the Context itself when it is one, else the activity BaseActivity reports
 * as current. When there is no such activity, the screen change does nothing.
 */
package info.lanralor.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.auth.GoogleAuthUtil;

import info.lanralor.android.prefs.Preferences;
import info.lanralor.gdx.core.interfaces.BridgeInterface;

import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The game's bridge on Android: the device's language, the app's preferences file, the purchase
 * screen, logout back to the login screen and analytics events.
 */
public class Bridge implements BridgeInterface {

    private static final Logger LOGGER = LoggerFactory.getLogger(Bridge.class);

    /**
     * The one preferences file of the app.
     */
    private static final String PREFERENCE_FILE = "info.lanralor.test.PREFERENCE_FILE_KEY";

    private final Context context;

    public Bridge(final Context context) {
        this.context = context;
        // Idempotent; main.Activity is no BaseActivity, so it would not load them otherwise.
        Preferences.load(preferences());
    }

    private SharedPreferences preferences() {
        return context.getSharedPreferences(PREFERENCE_FILE, Context.MODE_PRIVATE);
    }

    private Activity activity() {
        // Null when the Context is no Activity and BaseActivity has none current; openPurchase and
        // logout then return without changing screens.
        return context instanceof Activity ? (Activity) context : BaseActivity.getCurrentActivity();
    }

    @Override
    public void facebookLogin() {
        LOGGER.info("There is no community sign-in in this build");
    }

    @Override
    public String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    @Override
    public String getPreference(final String key, final String value) {
        return preferences().getString(key, value);
    }

    @Override
    public String getPreference(final String key, final String value, final String tag) {
        // The tag is ignored, so the lookup is the same as the two-argument form.
        return getPreference(key, value);
    }

    @Override
    public void setPreference(final String key, final String value) {
        // commit writes synchronously, and its success result is dropped.
        preferences().edit().putString(key, value).commit();
    }

    @Override
    public void openPurchase() {
        final Activity activity = activity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(() -> {
            final Intent intent = new Intent(activity, info.lanralor.android.iab.Activity.class);
            // NEW_TASK with CLEAR_TASK starts the purchase screen in a fresh task, so Back does
            // not return to the cleared screens.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            activity.startActivity(intent);
            activity.moveTaskToBack(true);
        });
    }

    /**
     * Forgets the account as the login screen's unregister does, then goes back to login.
     */
    @Override
    public void logout() {
        if (Preferences.getToken() != null) {
            // Skipped when no token is stored, so invalidateToken is never handed null.
            GoogleAuthUtil.invalidateToken(context, Preferences.getToken());
        }
        Preferences.setToken(null);
        Preferences.setAccountId(null);
        Preferences.setAccountName(null);
        Preferences.setAppVersion(Integer.MIN_VALUE);
        Preferences.setMessageToken("");
        // Must follow the setters above, because save writes the cleared cache to the file;
        // without it the file would keep the old account.
        Preferences.save(preferences());
        final Activity activity = activity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(() -> {
            final Intent intent = new Intent(activity, info.lanralor.android.login.Activity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            activity.startActivity(intent);
            activity.finish();
        });
    }

    @Override
    public void createEvent(final String category, final String event, final String param) {
        // Only the exact package name info.lanralor.android picks the analytics_prod tracker
        // config; any other package name uses analytics.
        final boolean prod = "info.lanralor.android".equals(context.getPackageName());
        GoogleAnalytics.getInstance(context).newTracker(prod ? R.xml.analytics_prod : R.xml.analytics)
                .send(new HitBuilders.EventBuilder().setCategory(category).setAction(event).setLabel(param).build());
    }
}
