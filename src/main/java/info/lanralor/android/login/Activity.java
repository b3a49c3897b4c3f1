/*
 * Login screen that lets the user pick a Google account, get a server-validated token for it, and
 * clear that registration again. The three buttons read and write the static Preferences store,
 * and updateGuiElements recomputes which buttons are enabled from that store after each change and
 * on resume. Picking an account goes through startActivityForResult and comes back in
 * onActivityResult, which stores the name. Logging in runs AuthenticationTask in the background
 * and opens the main Activity when it yields an account id. A test popup is shown on every
 * onCreate and reports its creation and confirmation through createEvent.
 */
package info.lanralor.android.login;

import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.common.AccountPicker;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import info.lanralor.android.BaseActivity;
import info.lanralor.android.R;
import info.lanralor.android.prefs.Preferences;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Activity extends BaseActivity {

    private final static int REQUEST_CODE_PICK_ACCOUNT = 1000;

    private final static int REQUEST_CODE_RECOVER_PLAY_SERVICES = 1002;

    private final static Logger LOGGER = LoggerFactory.getLogger(Activity.class);

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Hide the notification bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Must run before setContentView, because the platform rejects window feature requests
        // once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Set landscape mode.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        setContentView(R.layout.activity_login);

        final Button loginButton = (Button) findViewById(R.id.login_button_login);
        final Button selectButton = (Button) findViewById(R.id.login_button_select);
        final Button unregisterButton = (Button) findViewById(R.id.login_button_unregister);

        loginButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public final void onClick(View view) {
                // The progress dialog is dismissed in onPostExecute, which runs on the UI thread
                // after doInBackground whether or not an account id came back.
                showGeneralProgressDialog();
                // This Activity is passed twice: as the context for fetching the token and as the
                // receiver of the consent screen, which AuthenticationTask starts only for this
                // login Activity type.
                new AuthenticationTask() {

                    @Override
                    public final void onPostExecute(String accountId) {
                        // Buttons are refreshed before the branch because the task may have stored
                        // a token even when it returns null, for example when server validation
                        // fails.
                        updateGuiElements();
                        dismissProgressDialog();
                        if (accountId == null) {
                            LOGGER.error("Cannot log in!");
                            final AlertDialog.Builder builder = new AlertDialog.Builder(Activity.this);
                            builder.setTitle(R.string.dialog_login_loginerror_title);
                            builder.setMessage(R.string.dialog_login_loginerror_message);
                            builder.setNeutralButton("OK", null);
                            final AlertDialog dialog = builder.create();
                            dialog.show();
                        } else {
                            final Intent intent = new Intent(Activity.this, info.lanralor.android.main.Activity.class);
                            // CLEAR_TOP closes any activities above an existing main Activity in
                            // the task rather than adding another one on top.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                        }
                    }
                }.execute(Activity.this, Activity.this);
            }
        });

        selectButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public final void onClick(View view) {
                // The picker result arrives later in onActivityResult, so this refresh shows only
                // the state before the choice; the chosen name is applied there.
                pickUserAccount();
                updateGuiElements();
            }
        });

        unregisterButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public final void onClick(View view) {
                // The token is read from Preferences here, before it is set to null below, so the
                // auth library invalidates the cached value that is being dropped.
                GoogleAuthUtil.invalidateToken(Activity.this, Preferences.getToken());
                // Clearing the name and token puts updateGuiElements back in its initial state:
                // only the select button is enabled, and it shows the touch-to-select label.
                Preferences.setAccountId(null);
                Preferences.setAccountName(null);
                Preferences.setAppVersion(Integer.MIN_VALUE);
                Preferences.setMessageToken("");
                Preferences.setToken(null);
                updateGuiElements();
            }
        });

        testPopup();
    }

    @Override
    public final void onResume() {
        super.onResume();
        LOGGER.info("onResume");
        // Re-registers this screen with setCurrentActivity on each resume, and refreshes the
        // buttons from whatever Preferences hold now.
        setCurrentActivity(this);
        updateGuiElements();
    }

    @Override
    public final void onPause() {
        super.onPause();
        LOGGER.info("onPause");
    }

    private void testPopup() {
        // The created event is recorded before the dialog is shown; the done event is recorded
        // only from the positive button, so dismissing the dialog another way records nothing
        // more.
        createEvent("popup", "testalert", "created");

        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.dialog_login_test_title);
        builder.setMessage(R.string.dialog_login_test_message);
        builder.setPositiveButton(R.string.dialog_login_test_positive, new DialogInterface.OnClickListener() {

            @Override
            public final void onClick(DialogInterface dialog, int which) {
                createEvent("popup", "testalert", "done");
            }
        });

        final AlertDialog dialog = builder.create();
        dialog.show();
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        LOGGER.info("onActivityResult");
        // The picker, AuthenticationTask.REQUEST_CODE_GET_TOKEN and the Play Services error dialog
        // each have their own code; the dialog's result needs no handling here.
        if (requestCode == REQUEST_CODE_PICK_ACCOUNT) {
            // Receiving a result from the AccountPicker
            if (resultCode == RESULT_OK) {
                String accountName = data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
                // With the account name acquired, client can now retrieve an
                // auth token.
                Preferences.setAccountName(accountName);
                updateGuiElements();
                LOGGER.debug("accountName: {}", accountName);
            } else if (resultCode == RESULT_CANCELED) {
                // The account picker dialog closed without selecting an account.
                // Notify users that they must pick an account to proceed.
                Toast.makeText(this, "You must pick an account", Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == AuthenticationTask.REQUEST_CODE_GET_TOKEN) {
            // This is the result of the consent screen started by AuthenticationTask. No token is
            // fetched here, so the user has to press login again after granting access.
            if (resultCode == RESULT_OK) {
                Toast.makeText(this, "Account validated", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, "Invalid login", Toast.LENGTH_SHORT).show();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Let the user select his Google account.
     */
    private void pickUserAccount() {
        // Availability is checked first because the account picker comes from Play Services; there
        // are three outcomes: available, fixable by the user, or not fixable.
        final int errorCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);

        if (errorCode == ConnectionResult.SUCCESS) {
            String[] accountTypes = new String[] {"com.google"};
            // The picker is limited to accounts of type com.google; false lets it return the only
            // matching account without prompting.
            Intent intent = AccountPicker.newChooseAccountIntent(null, null, accountTypes, false, null, null, null, null);
            startActivityForResult(intent, REQUEST_CODE_PICK_ACCOUNT);

        } else if (GooglePlayServicesUtil.isUserRecoverableError(errorCode)) {
            LOGGER.warn("GooglePlayServices user recoverable error: {}", errorCode);
            // The dialog's result comes back through onActivityResult with its own request code.
            GooglePlayServicesUtil.getErrorDialog(errorCode, Activity.this, REQUEST_CODE_RECOVER_PLAY_SERVICES).show();

        } else {
            LOGGER.error("GooglePlayServices unrecoverable error: {}", errorCode);
            // In the unrecoverable case a dialog with no buttons is shown, and the user stays on
            // this screen with nothing stored.
            final AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.dialog_login_playerror_title);
            builder.setMessage(R.string.dialog_login_playerror_message);
            final AlertDialog dialog = builder.create();
            dialog.show();
        }
    }

    private void updateGuiElements() {
        final Button loginButton = (Button) findViewById(R.id.login_button_login);
        final Button selectButton = (Button) findViewById(R.id.login_button_select);
        final Button unregisterButton = (Button) findViewById(R.id.login_button_unregister);
        // With a name but no token, login and select are enabled. Once a token exists, both turn
        // off and only unregister is enabled. With neither a name nor a token, select alone is
        // enabled.
        final boolean loginEnabled = Preferences.getAccountName() != null && Preferences.getToken() == null;
        final boolean selectEnabled = Preferences.getAccountName() == null || Preferences.getToken() == null;
        final boolean unregisterEnabled = Preferences.getToken() != null;

        // The flags are computed on the calling thread and applied through runOnUiThread, so this
        // method may be called from any thread; on the UI thread the runnable runs at once.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                loginButton.setEnabled(loginEnabled);

                selectButton.setEnabled(selectEnabled);
                // The label is read again inside the runnable instead of being captured, so it
                // shows the name stored when the runnable runs.
                if (Preferences.getAccountName() == null) {
                    selectButton.setText(getString(R.string.login_touch_to_select));
                } else {
                    selectButton.setText(Preferences.getAccountName());
                }

                unregisterButton.setEnabled(unregisterEnabled);
            }
        });

    }

}
