/*
 * Background task that turns the stored account name into a server-validated account id.
 * doInBackground fetches an ID token for the web client id and stores it, then asks the server to
 * validate it. On success it stores the returned account id and registers the stored message
 * token. Subclasses receive the id, or null, in onPostExecute on the UI thread.
 */
package info.lanralor.android.login;

import android.os.AsyncTask;

import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.UserRecoverableAuthException;

import info.lanralor.android.R;
import info.lanralor.android.prefs.Preferences;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class is for executing the Google account authentication in background
 * thread.
 */
public abstract class AuthenticationTask extends AsyncTask<android.app.Activity, Void, String> {

    /**
     * Differs from the login screen's picker code, so a consent result has its own branch there.
     */
    public static final int REQUEST_CODE_GET_TOKEN = 1001;

    private final static Logger LOGGER = LoggerFactory.getLogger(AuthenticationTask.class);

    @Override
    public final String doInBackground(android.app.Activity... params) {

        String accountId = null;

        android.app.Activity activityToGetToken = null;
        android.app.Activity activityToCatchException = null;

        // Parameters are positional and optional: the first is the context for the token call and
        // the second receives the consent screen. With neither, the task does nothing and returns
        // null.
        if (params.length > 0) {
            activityToGetToken = params[0];
        }

        if (params.length > 1) {
            activityToCatchException = params[1];
        }

        if (activityToGetToken != null) {
            try {
                String accountName = Preferences.getAccountName();
                String scope;
                // The release package name selects the production web client id, and any other
                // package uses the other id; the audience scope requests an ID token meant for
                // that server client.
                if ("info.lanralor.android".equals(activityToGetToken.getApplicationContext().getPackageName())) {
                    scope = "audience:server:client_id:" + activityToGetToken.getString(R.string.web_client_id_prod);
                } else {
                    scope = "audience:server:client_id:" + activityToGetToken.getString(R.string.web_client_id);
                }

                if (accountName != null) {
                    String token = GoogleAuthUtil.getToken(activityToGetToken, accountName, scope);
                    // Stored before validation, so a token the server rejects still stays in
                    // Preferences.
                    Preferences.setToken(token);

                    AccountClient accountClient = new AccountClient();
                    // The stored token itself is what gets sent to validate, and the server's
                    // answer becomes the account id.
                    accountId = accountClient.validate(Preferences.getToken());
                    if (accountId != null) {
                        LOGGER.debug("The GoogleId token validated by the server");
                        Preferences.setAccountId(accountId);
                        // The result is ignored; with an empty message token AccountClient sends
                        // nothing.
                        accountClient.messageToken(Preferences.getToken(), Preferences.getMessageToken());
                        LOGGER.debug("onFinished");
                    } else {
                        LOGGER.warn("The GoogleId token is invalid!");
                    }
                }
            } catch (UserRecoverableAuthException e) {
                LOGGER.info("Recoverable authentication error: {}", e.getMessage());
                // Activity here means this package's login Activity, so only that screen launches
                // the consent intent. For other callers the error is logged and the task returns
                // null.
                if (activityToCatchException instanceof Activity) {
                    Activity activity = (Activity) activityToCatchException;
                    activity.startActivityForResult(e.getIntent(), REQUEST_CODE_GET_TOKEN);
                }
            } catch (IOException e) {
                LOGGER.error("IO exception: {}", e.getMessage(), e);
            } catch (GoogleAuthException e) {
                LOGGER.error("Authentication error: {}", e.getMessage(), e);
            }
        }

        return accountId;
    }

    /**
     * Single onPostExecute method of the task. Override this to handle the
     * result.
     *
     * @param accountId Returned the account ID of the user if retrieved or
     * null.
     */
    @Override
    public abstract void onPostExecute(String accountId);
}
