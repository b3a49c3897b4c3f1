/*
 * Drives the Android app end to end under Robolectric. One test starts a local GameServer with
 * purchases switched on, points the app's backend system properties at its port, and walks the
 * welcome, login, main and purchase activities in that order. follow checks that each activity
 * started the expected next one and builds it from that intent. picture renders the current window
 * into a PNG under target/screens after idling the main looper. StandInApp.waitUntil polls between
 * steps, and the server is stopped in finally even when a step fails.
 */
package info.lanralor.android;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.View;

import info.lanralor.android.prefs.Preferences;
import info.lanralor.stubs.server.GameServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/**
 * The app's start here: it runs in Robolectric from the launcher through the login against the
 * stand-in server into the game's screen and the purchase screen, and saves a picture of each
 * screen it reaches in target/screens. (The game itself draws only in the desktop start.)
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@org.robolectric.annotation.Config(shadows = info.lanralor.android.main.ShadowAndroidGraphics.class,
        instrumentedPackages = "com.badlogic.gdx.backends.android")
public class AppTour {

    /**
     * The looper is idled first so pending layout and posted work are applied before drawing. Each
     * side is at least 1 pixel because createBitmap rejects a width or height of 0, which a decor
     * view that has not been laid out would report.
     */
    private static void picture(final Activity activity, final String name) throws IOException {
        ShadowLooper.idleMainLooper();
        final View root = activity.getWindow().getDecorView();
        final Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        // A window's frames draw at the frame's time, which its ViewRootImpl sets; this draw would be at time 0.
        ReflectionHelpers.setField(ReflectionHelpers.getField(root, "mAttachInfo"), "mDrawingTime", SystemClock.uptimeMillis());
        root.draw(new Canvas(bitmap));
        final File file = new File("target/screens/" + name + ".png");
        // mkdirs creates target/screens on the first picture; its result is not checked, and a
        // directory that already exists is fine.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * Consumes the next started intent of from, so each call advances Robolectric's queue by one.
     * A null intent, or one for another class, fails the test with both names. Otherwise the
     * target is built from that same intent so its extras reach it, and setup takes it through
     * create, start and resume.
     */
    private static Activity follow(final Activity from, final Class<? extends Activity> to) {
        final Intent next = Shadows.shadowOf(from).getNextStartedActivity();
        if (next == null || !to.getName().equals(next.getComponent().getClassName())) {
            throw new AssertionError(from.getClass().getName() + " did not start " + to.getName() + " but " + next);
        }
        return Robolectric.buildActivity(to, next).setup().get();
    }

    @Test
    public void fromTheLauncherThroughTheLoginIntoTheGameAndThePurchaseScreen() throws Exception {
        // The parameters are loaded from the test resources and the server is started on port 0,
        // so the system picks a free port that getPort then reports.
        final java.util.Properties parameters = GameServer.parameters("stubs/parameters.properties");
        // With purchases enabled, main's back button leads to the purchase screen.
        parameters.setProperty("purchaseEnabled", "true");
        final GameServer server = new GameServer(0, parameters).start();
        // These properties point the app at this server, and they are set before the first
        // activity is built.
        System.setProperty("lanralor.backend.scheme", "http");
        System.setProperty("lanralor.backend.host", "127.0.0.1:" + server.getPort());
        try {
            final Activity welcome = Robolectric.buildActivity(info.lanralor.android.welcome.Activity.class).setup().get();
            // The two idles together advance 5.5 s of looper time. That is enough for the splash
            // to start the login on its own, and the first picture is taken partway through.
            ShadowLooper.idleMainLooper(1500, java.util.concurrent.TimeUnit.MILLISECONDS);
            picture(welcome, "1-welcome");
            ShadowLooper.idleMainLooper(4, java.util.concurrent.TimeUnit.SECONDS);

            final Activity login = follow(welcome, info.lanralor.android.login.Activity.class);
            picture(login, "2-login");
            // The select button opens the account picker for a result, and the test answers that
            // request directly with an account name instead of showing the picker.
            login.findViewById(R.id.login_button_select).performClick();
            final Intent picker = Shadows.shadowOf(login).getNextStartedActivityForResult().intent;
            // The picker is also the next started activity.
            Shadows.shadowOf(login).getNextStartedActivity();
            Shadows.shadowOf(login).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, "player@example.org"));
            picture(login, "3-login-account-picked");
            // With an account picked, the login runs against the server in the background.
            // waitUntil keeps idling the looper until an account id is stored and main has been
            // started.
            login.findViewById(R.id.login_button_login).performClick();
            StandInApp.waitUntil("the login reaches main", () -> Preferences.getAccountId() != null);
            StandInApp.waitUntil("main is started", () -> Shadows.shadowOf(login).peekNextStartedActivity() != null);
            final Activity main = follow(login, info.lanralor.android.main.Activity.class);
            picture(main, "4-main");
            // Main counts a back press in its first 2.5 s as the second press, so the test waits
            // 2.6 s. Purchases are on only once the server's parameter has arrived, so back is
            // pressed repeatedly until the purchase activity is started.
            Thread.sleep(2600);
            StandInApp.waitUntil("purchases are enabled", () -> {
                main.onBackPressed();
                return Shadows.shadowOf(main).peekNextStartedActivity() != null;
            });
            final Activity purchase = follow(main, info.lanralor.android.iab.Activity.class);
            picture(purchase, "5-purchase");
            System.out.println("Screens saved in target/screens");
        } finally {
            // Stopping the server in finally releases its port even when an assertion fails
            // partway through the tour.
            server.stop();
        }
    }
}
