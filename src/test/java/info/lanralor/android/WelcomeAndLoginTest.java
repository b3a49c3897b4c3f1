/*
 * Exercises the welcome and login activities, the Bridge and BaseJsonClient under Robolectric,
 * against the GameServer that StandInApp starts for each test. Each test builds an activity,
 * triggers clicks or activity results, and then checks preferences, dialogs, toasts and the next
 * started activity. Background work is awaited with waitUntil, and timed behaviour is forced by
 * idling the main looper for fixed spans. Because startedClass consumes the intent it reads, the
 * order of those checks within a test matters.
 */
package info.lanralor.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.Button;

import org.robolectric.RuntimeEnvironment;

import com.google.android.gms.analytics.GoogleAnalytics;

import info.lanralor.android.prefs.Preferences;

import java.io.IOException;
import java.net.ServerSocket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The welcome and login screens (A1, A2), the bridge (A7) and the blocking client (A8), as
 * Robolectric starts the activities, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class WelcomeAndLoginTest extends StandInApp {

    @Test
    public void theSplashClearsAttackNoticesRegistersTheDeviceAndEndsInTheLogin() {
        // Two notifications are posted before the splash is built, so the test can check that
        // creating the splash cancels both of them.
        final NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        notifications.notify(1, new Notification());
        notifications.notify(2, new Notification());

        final Activity welcome = Robolectric.buildActivity(info.lanralor.android.welcome.Activity.class).setup().get();

        assertEquals(0, Shadows.shadowOf(notifications).size());
        // Registration runs in the background, so the test polls until a message token with the
        // expected prefix is stored.
        waitUntil("the device's message token is kept", () -> Preferences.getMessageToken() != null && Preferences.getMessageToken().startsWith("message-token-"));
        // Five seconds of looper time let the splash finish by itself and start the login.
        ShadowLooper.idleMainLooper(5, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(info.lanralor.android.login.Activity.class.getName(), startedClass(welcome));
    }

    @Test
    public void aTapOrAStoredTokenLeavesTheSplash() {
        final Activity tapped = Robolectric.buildActivity(info.lanralor.android.welcome.Activity.class).setup().get();
        // A tap on the black layer leaves the splash at once, before any looper time has passed.
        tapped.findViewById(R.id.welcome_layer_black).performClick();
        assertEquals(info.lanralor.android.login.Activity.class.getName(), startedClass(tapped));
        // Another tap and the animation's end start no second login.
        tapped.findViewById(R.id.welcome_layer_black).performClick();
        ShadowLooper.idleMainLooper(5, java.util.concurrent.TimeUnit.SECONDS);
        // The first startedClass call already consumed the login intent, so null here means that
        // neither the second tap nor the 5 s idle started another activity.
        assertNull(startedClass(tapped));

        // With a stored token the splash may start several activities. All started intents are
        // drained into a list, and only the presence of main is checked.
        Preferences.setToken("id-token-stored");
        final Activity signedIn = Robolectric.buildActivity(info.lanralor.android.welcome.Activity.class).setup().get();
        final java.util.List<String> started = new java.util.ArrayList<>();
        // Each startedClass call consumes one intent, so the loop ends at the first null.
        for (String next = startedClass(signedIn); next != null; next = startedClass(signedIn)) {
            started.add(next);
        }
        assertTrue(started.toString(), started.contains(info.lanralor.android.main.Activity.class.getName()));
    }

    @Test
    public void anAccountIsPickedAndLogsInThroughTheServer() {
        final info.lanralor.android.login.Activity login = Robolectric.buildActivity(info.lanralor.android.login.Activity.class).setup().get();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.dialog_login_test_title),
                Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        final Button login_button = login.findViewById(R.id.login_button_login);
        // The login button stays disabled until an account has been chosen.
        assertFalse(login_button.isEnabled());

        login.findViewById(R.id.login_button_select).performClick();
        final Intent picker = Shadows.shadowOf(login).getNextStartedActivityForResult().intent;
        // The picker's result carries only the account name extra. The activity shows that name on
        // the select button and enables the login button.
        Shadows.shadowOf(login).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, "player@example.org"));
        ShadowLooper.idleMainLooper();
        assertEquals("player@example.org", ((Button) login.findViewById(R.id.login_button_select)).getText().toString());
        assertTrue(login_button.isEnabled());
        // The consent screen's result has its own branch and keeps the picked account.
        login.onActivityResult(info.lanralor.android.login.AuthenticationTask.REQUEST_CODE_GET_TOKEN, Activity.RESULT_OK, null);
        assertEquals("Account validated", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertEquals("player@example.org", Preferences.getAccountName());

        // The click logs in through the server in the background. The test waits until main is the
        // next started activity, then expects an account id and a message token to be stored.
        login_button.performClick();

        waitUntil("main is started", () -> info.lanralor.android.main.Activity.class.getName().equals(startedClass(login)));
        assertNotNull(Preferences.getAccountId());
        waitUntil("the message token reaches the server", () -> Preferences.getMessageToken() != null);
    }

    @Test
    public void aRefusedLoginShowsTheErrorAndUnregisterForgetsTheAccount() throws IOException {
        // Binding port 0 and then closing the socket gives a port with nothing listening, so the
        // login's connection is refused.
        try (ServerSocket closed = new ServerSocket(0)) {
            point("127.0.0.1:" + closed.getLocalPort());
        }
        // An account name is stored up front, so the login button can be used without going
        // through the picker.
        Preferences.setAccountName("player@example.org");
        final info.lanralor.android.login.Activity login = Robolectric.buildActivity(info.lanralor.android.login.Activity.class).setup().get();
        login.findViewById(R.id.login_button_login).performClick();

        final String title = RuntimeEnvironment.getApplication().getString(R.string.dialog_login_loginerror_title);
        // The error comes from a background call, so the test polls until a dialog with the
        // login-error title is showing.
        waitUntil("the login error is shown", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && title.equals(Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString()));
        assertNull(Preferences.getAccountId());
        assertTrue(login.findViewById(R.id.login_button_unregister).isEnabled());

        // Unregister must clear the stored token and account name and then disable its own button.
        login.findViewById(R.id.login_button_unregister).performClick();
        assertNull(Preferences.getToken());
        assertNull(Preferences.getAccountName());
        assertFalse(login.findViewById(R.id.login_button_unregister).isEnabled());
    }

    @Test
    public void theBridgeKeepsPreferencesCountsEventsOpensThePurchaseScreenAndLogsOut() {
        final Activity login = Robolectric.buildActivity(info.lanralor.android.login.Activity.class).setup().get();
        // A second Bridge built on the application context reads the value back, showing that a
        // preference set through one instance is visible through another.
        final Bridge bridge = new Bridge(login);

        bridge.setPreference("Notification-AttackUnitEvent", "false");
        assertEquals("false", new Bridge(RuntimeEnvironment.getApplication()).getPreference("Notification-AttackUnitEvent", "true"));
        // Hits are counted before the event, so the new hit is found at that index whatever hits
        // came earlier.
        final int hits = GoogleAnalytics.getInstance(login).getHits().size();
        bridge.createEvent("clicked", "ChatBar", "send");
        assertEquals("send", GoogleAnalytics.getInstance(login).getHits().get(hits).get("label"));

        bridge.openPurchase();
        ShadowLooper.idleMainLooper();
        assertEquals(info.lanralor.android.iab.Activity.class.getName(), startedClass(login));

        // A token is stored first so the test can see logout clear it and return to the login
        // screen.
        Preferences.setToken("id-token-to-forget");
        bridge.logout();
        ShadowLooper.idleMainLooper();
        assertNull(Preferences.getToken());
        assertEquals(info.lanralor.android.login.Activity.class.getName(), startedClass(login));
    }

    @Test
    public void theBlockingClientReadsTheServersRepliesOrNull() {
        // The token contains a slash, to check that the request still reaches the validate route.
        // The reply is expected as a plain string, without the quotes of a JSON string literal.
        final String accountId = BaseJsonClient.getInstance().get(String.class, "/account/validate/{0}", "id-token-a/b");
        assertNotNull(accountId);
        assertFalse(accountId.startsWith("\""));

        // Nothing is expected to listen on port 1 of the local host, so the call fails and the
        // client has to return null instead of throwing.
        point("127.0.0.1:1");
        assertNull(BaseJsonClient.getInstance().get(String.class, "/account/validate/{0}", "id-token-a/b"));
    }
}
