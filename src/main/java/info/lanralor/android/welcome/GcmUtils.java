package info.lanralor.android.welcome;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.firebase.iid.FirebaseInstanceId;

import info.lanralor.android.login.AccountClient;
import info.lanralor.android.login.AuthenticationTask;
import info.lanralor.android.prefs.Preferences;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Singleton that checks for Google Play Services and registers this app's Firebase message token
 * in Preferences and with the server.
 */
public final class GcmUtils {

    static final String PROPERTY_REGISTRATION_ID = "gcm.registrationId";

    static final String PROPERTY_APP_VERSION = "gcm.applicationVersion";

    /**
     * Sender ID of the messaging project.
     */
    static final String SENDER_ID = "YOUR_SENDER_ID";
    /**
     * Request code for the Google Play Services error dialog.
     */
    final static int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

    private final static Logger LOGGER = LoggerFactory.getLogger(GcmUtils.class);

    /**
     * Holder idiom: the JVM creates INSTANCE on the first getInstance call, and class
     * initialisation makes that creation thread-safe.
     */
    private static class SingletonHolder {

        private static final GcmUtils INSTANCE = new GcmUtils();
    }

    public static GcmUtils getInstance() {
        return SingletonHolder.INSTANCE;
    }

    protected GcmUtils() {
    }

    /**
     * Check the device to make sure it has the Google Play Services APK. If
     * it doesn't, display a dialog that allows users to download the APK from
     * the Google Play Store or enable it in the device's system settings.
     */
    public boolean checkMessageToken(final Activity activity) {
        int resultCode = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(activity);
        if (ConnectionResult.SUCCESS == resultCode) {
            // Registration runs in the background, so true is returned before any token is stored.
            new RegisterMessageToken().execute(activity, null, null);
            return true;
        }
        try {
            if (GoogleApiAvailability.getInstance().isUserResolvableError(resultCode)) {
                GoogleApiAvailability.getInstance().showErrorDialogFragment(activity,
                        resultCode, PLAY_SERVICES_RESOLUTION_REQUEST);
            } else {
                LOGGER.error("This device is not supported.");
                // An error the user cannot resolve closes the activity, and nothing retries.
                activity.finish();
            }
        } catch (RuntimeException ex) {
            // An exception while showing the dialog is only logged, and the method still returns
            // false.
            LOGGER.error("Google Play services not available, {}", ex.toString(), ex);
        }
        return false;
    }

    /**
     * Gets the current message token of the application, if there is one.
     * <p>
     * If result is empty, the app needs to register.
     *
     * @return message token, or empty string if there is no existing
     * message token.
     */
    private String getMessageToken(final Activity activity) {
        // An empty token is returned as it is, and the version check is skipped.
        if (Preferences.getMessageToken().isEmpty()) {
            LOGGER.warn("The messageToken not found.");
            return Preferences.getMessageToken();
        }
        // Check if app was updated; if so, it must clear the message token
        // since the existing one is not guaranteed to work with the new
        // app version.
        if (Preferences.getAppVersion() != getAppVersion(activity)) {
            LOGGER.warn("Application version changed. Create new messageToken!");
            // Clearing the token makes this call return an empty string, which signals that the
            // app must register again.
            Preferences.setMessageToken("");
        }
        return Preferences.getMessageToken();
    }

    /**
     * @return Application's version code from the {@code PackageManager}.
     */
    private static int getAppVersion(final Activity activity) {
        try {
            PackageInfo packageInfo = activity.getPackageManager()
                    .getPackageInfo(activity.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            LOGGER.error("Could not get package name: {}", e.toString(), e);
            // Returned when the package cannot be found. RegisterMessageToken then stores this
            // value as the app version.
            return Integer.MIN_VALUE;
        }
    }

    /**
     * Registers the application with Google services.
     */
    private static class RegisterMessageToken extends AsyncTask<Activity, Void, String> {

        /**
         * Set in doInBackground from the first execute argument.
         */
        private Activity context;

        @Override
        protected final String doInBackground(final Activity... params) {
            // message token must register first
            context = params[0];
            // The token is stored before the version, so the stored version always belongs to the
            // last token fetched.
            Preferences.setMessageToken(FirebaseInstanceId.getInstance().getToken());
            LOGGER.warn("Device registered");
            Preferences.setAppVersion(GcmUtils.getAppVersion(context));
            // get token also need to register; ask server for it
            new AuthenticationTask() {
                // The authentication result is discarded.
                @Override
                public final void onPostExecute(String result) {}
            }.execute(context, context);
            // Passed to onPostExecute, which runs on the UI thread.
            return Preferences.getMessageToken();
        }

        @Override
        protected final void onPostExecute(String token) {
            // onPostExecute runs on the UI thread, so the server call is moved to another
            // AsyncTask.
            new AsyncTask<String, Void, Void>() {

                @Override
                protected final Void doInBackground(final String... params) {
                    // Send the message token to the application server.
                    if (Preferences.getAccountId() != null) {
                        AccountClient client = new AccountClient();
                        // Both values are read from Preferences, not from the token parameter.
                        client.messageToken(Preferences.getToken(), Preferences.getMessageToken());
                    }
                    return null;
                }
            }.execute(token, null, null);
        }
    }
}
