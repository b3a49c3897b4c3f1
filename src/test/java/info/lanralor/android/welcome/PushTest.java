/*
 * Checks push handling under Robolectric without a server. push broadcasts a message in the push
 * receive intent with a type name and a JSON payload, and runs the looper so the receiver
 * schedules its service. It then starts GcmIntentService with that intent. KINDS gives each event
 * kind with its expected notification id, payload and title, and eachKindIsNotified walks every
 * row, clearing notifications before each one. A Bridge preference named after a kind switches
 * that kind's notification off.
 */
package info.lanralor.android.welcome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import info.lanralor.android.Bridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

/**
 * Push messages (A6): a received message reaches the receiver, the task service runs it, and the
 * notification of its kind is posted unless its setting is off.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    private static final String UNIT = "{\"type\":\"SETTLERS\",\"playerName\":\"Rival\",\"x\":1,\"y\":2}";
    private static final String CITY = "{\"name\":\"Rome\",\"x\":1,\"y\":2}";

    /**
     * Each row holds the event's class name, the notification id as text, the payload and the
     * expected title. The message and install events share id 3, so notifications are cancelled
     * between kinds.
     */
    private static final String[][] KINDS = {
            { "AttackUnitEvent", "1", "{\"attacked\":" + UNIT + ",\"attackedBy\":" + UNIT + ",\"timestamp\":0}", "You are under attack!" },
            { "OccupyCityEvent", "2", "{\"city\":" + CITY + ",\"attackedBy\":" + UNIT + ",\"timestamp\":0}", "Your city occupied!" },
            { "MessageEvent", "3", "{\"title\":\"News\",\"message\":\"A new world starts\"}", "News" },
            { "PopulationChangeEvent", "4", "{\"city\":" + CITY + ",\"population\":3,\"previousPopulation\":2}", "Rome has grown" },
            { "WorkCompletedEvent", "5", "{\"city\":" + CITY + ",\"unit\":" + UNIT + ",\"work\":\"road\"}", "The road has finished!" },
            { "UnitReadyEvent", "6", "{\"unit\":" + UNIT + "}", "The Settlers is waiting!" },
            { "WorkQueueItemFinishedEvent", "7", "{\"workQueueItem\":{\"type\":\"building\",\"name\":\"BARRACKS\",\"cityName\":\"Rome\"}}", "The Barracks is finished!" },
            { "InstallEvent", "3", "{}", "Enjoy playing with the game? :)" } };

    private static NotificationManager notifications() {
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * The message as the push service delivers it, then the task service the receiver schedules.
     */
    private static void push(final String kind, final String payload) {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE")
                .putExtra("type", "info.lanralor.common.entities.log." + kind).putExtra("payload", payload));
        // The receiver only schedules the work, so the looper has to run before the started
        // service can be read.
        ShadowLooper.idleMainLooper();
        final Intent task = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertNotNull(kind + " schedules its task", task);
        // The service is created and given flags 0 and start id 1, as for a first start.
        Robolectric.buildService(GcmIntentService.class, task).create().startCommand(0, 1);
    }

    @Test
    public void eachKindIsNotified() {
        for (String[] kind : KINDS) {
            notifications().cancelAll();
            push(kind[0], kind[2]);

            // The id column is parsed so the notification is looked up under the id the service
            // posted it with.
            final Notification notification = Shadows.shadowOf(notifications()).getNotification(Integer.parseInt(kind[1]));
            assertNotNull(kind[0], notification);
            assertEquals(kind[3], notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        }
    }

    @Test
    public void aKindSwitchedOffIsNotNotified() {
        // The key is Notification- followed by the kind. Setting it to false must suppress only
        // that kind, here the attack notification with id 1.
        new Bridge(RuntimeEnvironment.getApplication()).setPreference("Notification-AttackUnitEvent", "false");

        push(KINDS[0][0], KINDS[0][2]);

        assertNull(Shadows.shadowOf(notifications()).getNotification(1));
    }
}
