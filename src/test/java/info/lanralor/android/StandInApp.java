/*
 * Gives every test a fresh local GameServer and stops it afterwards. The app's backend properties
 * point at the server's port, and the stored token, account id and account name are cleared, so no
 * test starts signed in. Subclasses use waitUntil to poll for the results of background work while
 * driving the main looper. They use startedClass to read, and consume, the next activity that an
 * activity started.
 */
package info.lanralor.android;

import android.app.Activity;
import android.content.Intent;

import info.lanralor.android.prefs.Preferences;
import info.lanralor.stubs.server.GameServer;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

/**
 * Test base: the stand-in game server on a free port of this machine, with the app pointed at
 * it and no account signed in.
 */
public abstract class StandInApp {

    /**
     * Set in startTheServer before each test; subclasses use it for queries and may point the app
     * elsewhere with point.
     */
    protected GameServer server;

    @Before
    public void startTheServer() throws IOException {
        // Port 0 leaves the choice of port to the system, and the actual port is read back after
        // start.
        server = new GameServer(0, GameServer.parameters("stubs/parameters.properties")).start();
        point("127.0.0.1:" + server.getPort());
        Preferences.setToken(null);
        Preferences.setAccountId(null);
        Preferences.setAccountName(null);
    }

    @After
    public void stopTheServer() {
        server.stop();
    }

    protected static void point(final String host) {
        System.setProperty("lanralor.backend.scheme", "http");
        System.setProperty("lanralor.backend.host", host);
    }

    /**
     * Runs the main looper until the condition holds; background tasks finish meanwhile.
     */
    public static void waitUntil(final String what, final BooleanSupplier condition) {
        // The deadline is 20 s of wall-clock time. The condition is checked before each idle, so a
        // condition that is already true returns without running the looper.
        final long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting until " + what);
            }
            ShadowLooper.idleMainLooper();
            try {
                // The 20 ms pause gives background threads time to post their results before the
                // next idle. An interrupt is rethrown unchecked, so the test fails instead of
                // continuing to wait.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    protected static String startedClass(final Activity activity) {
        // getNextStartedActivity removes the intent it returns, so two calls in a row see two
        // different starts, and null once none are left.
        final Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }
}
