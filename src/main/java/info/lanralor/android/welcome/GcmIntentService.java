/*
 * Runs the tasks scheduled by GcmBroadcastReceiver and turns each recognised push event into a
 * system notification. onRunTask reads the "type" and "payload" extras and passes them to
 * sendNotification. sendNotification picks a branch through isEnabled, which matches the end of
 * the type string and also checks a per-event user setting. It then parses the payload JSON into
 * the matching event entity to build the notification text. Each event kind posts under its own
 * fixed ID, so a new notification replaces the previous one of the same kind. The one exception is
 * that message and install notifications share MESSAGE_EVENT_ID and replace each other.
 */
package info.lanralor.android.welcome;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.google.android.gms.gcm.GcmNetworkManager;
import com.google.android.gms.gcm.GcmTaskService;
import com.google.android.gms.gcm.TaskParams;

import info.lanralor.android.Bridge;
import info.lanralor.android.R;
import info.lanralor.common.entities.WorkQueueItem;
import info.lanralor.common.entities.log.AttackUnitEvent;
import info.lanralor.common.entities.log.MessageEvent;
import info.lanralor.common.entities.log.OccupyCityEvent;
import info.lanralor.common.entities.log.PopulationChangeEvent;
import info.lanralor.common.entities.log.UnitReadyEvent;
import info.lanralor.common.entities.log.WorkCompletedEvent;
import info.lanralor.common.entities.log.WorkQueueItemFinishedEvent;
import info.lanralor.common.enums.Buildings;
import info.lanralor.common.enums.Units;
import info.lanralor.common.enums.Wonders;
import info.lanralor.common.utils.JsonUtils;

import java.text.SimpleDateFormat;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class GcmIntentService extends GcmTaskService {

    /**
     * The welcome Activity cancels this and OCCUPY_CITY_EVENT_ID on start.
     */
    protected static final int ATTACK_UNIT_EVENT_ID = 1;

    /**
     * Shared by MessageEvent and both InstallEvent branches, so any one of these replaces another
     * that is still showing.
     */
    protected static final int MESSAGE_EVENT_ID = 3;

    protected static final int OCCUPY_CITY_EVENT_ID = 2;

    protected static final int POPULATION_CHANGE_EVENT_ID = 4;

    protected static final int UNIT_READY_EVENT_ID = 6;

    protected static final int WORK_COMPLETED_EVENT_ID = 5;

    protected static final int WORK_QUEUE_ITEM_FINISHED_EVENT_ID = 7;

    private static final Logger LOGGER = LoggerFactory.getLogger(GcmIntentService.class);

    public GcmIntentService() {
    }

    @Override
    public final int onRunTask(final TaskParams params) {
        Bundle extras = params.getExtras();
        if (extras == null || extras.isEmpty()) {
            LOGGER.error("Extras is null or empty...");
            // This is the only failure result. Every run that gets past this check reports
            // success.
            return GcmNetworkManager.RESULT_FAILURE;
        }

        String type = extras.getString("type");
        String payload = extras.getString("payload");
        LOGGER.info("Received GCM type: {}", type);
        LOGGER.info("Received GCM payload: {}", payload);

        sendNotification(type, payload);
        // Success is returned even when type or payload is missing or no branch matches, in which
        // case no notification is posted.
        return GcmNetworkManager.RESULT_SUCCESS;
    }

    private void sendNotification(final String type, final String payload) {
        // These guards must come first, because isEnabled calls type.endsWith, which would fail on
        // null.
        if (type == null) {
            return;
        }
        if (payload == null) {
            return;
        }
        NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification channels exist only from API 26 (O), so the "important" channel is created
        // there on every call. NotificationCompat ignores the channel ID on older versions.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("important", "Important", NotificationManager.IMPORTANCE_HIGH);
            channel.setDescription("Important");
            channel.enableLights(false);
            channel.enableVibration(false);
            mNotificationManager.createNotificationChannel(channel);
        }
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this, "important");
        // By default, tapping the notification opens the welcome screen. The install branches
        // replace this content intent with a store link.
        mBuilder.setContentIntent(PendingIntent.getActivity(this, 0, new Intent(this, info.lanralor.android.welcome.Activity.class), 0));
        mBuilder.setAutoCancel(true);
        mBuilder.setChannelId("important");
        mBuilder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        // Formats event timestamps as an abbreviated month, a day and 24-hour time, using the
        // device's default locale and time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("MMM-dd HH:mm:ss");
        // Branches are tried in order and the first matching suffix wins. A type whose setting is
        // turned off fails its own branch and matches no other suffix in the list, so nothing is
        // posted.
        if (isEnabled(type, "AttackUnitEvent")) {
            mBuilder.setSmallIcon(R.drawable.icon_attack);
            mBuilder.setContentTitle("You are under attack!");
            AttackUnitEvent event = JsonUtils.fromJson(AttackUnitEvent.class, payload);
            mBuilder.setContentText(sdf.format(event.getTimestamp()) + " by " + event.getAttackedBy().getPlayerName());
            mNotificationManager.notify(GcmIntentService.ATTACK_UNIT_EVENT_ID, mBuilder.build());
        } else if (isEnabled(type, "OccupyCityEvent")) {
            mBuilder.setSmallIcon(R.drawable.icon_attack);
            mBuilder.setContentTitle("Your city occupied!");
            OccupyCityEvent event = JsonUtils.fromJson(OccupyCityEvent.class, payload);
            mBuilder.setContentText(sdf.format(event.getTimestamp()) + ": " + event.getCity().getName() + " by " + event.getAttackedBy().getPlayerName());
            mNotificationManager.notify(GcmIntentService.OCCUPY_CITY_EVENT_ID, mBuilder.build());
        } else if (isEnabled(type, "MessageEvent")) {
            mBuilder.setSmallIcon(R.drawable.icon);
            MessageEvent event = JsonUtils.fromJson(MessageEvent.class, payload);
            mBuilder.setContentTitle(event.getTitle());
            mBuilder.setContentText(event.getMessage());
            mNotificationManager.notify(GcmIntentService.MESSAGE_EVENT_ID, mBuilder.build());
        } else if (isEnabled(type, "InstallEvent")) {
            if ("info.lanralor.android".equals(getApplicationContext().getPackageName())) {
                mBuilder.setSmallIcon(R.drawable.icon);
                mBuilder.setAutoCancel(true);
                mBuilder.setContentTitle("Enjoy playing with the game? :)");
                mBuilder.setContentText("Would you mind taking a moment to rate it?");
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("market://details?id=info.lanralor.android"));
                mBuilder.setContentIntent(PendingIntent.getActivity(this, 0, intent, 0));
                mNotificationManager.notify(GcmIntentService.MESSAGE_EVENT_ID, mBuilder.build());
            } else {
                mBuilder.setSmallIcon(R.drawable.icon);
                mBuilder.setAutoCancel(true);
                mBuilder.setContentTitle("Our stable release has arrived! :)");
                mBuilder.setContentText("Check out it on the Google Play!");
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("market://details?id=info.lanralor.android"));
                mBuilder.setContentIntent(PendingIntent.getActivity(this, 0, intent, 0));
                mNotificationManager.notify(GcmIntentService.MESSAGE_EVENT_ID, mBuilder.build());
            }
        } else if (isEnabled(type, "PopulationChangeEvent")) {
            mBuilder.setSmallIcon(R.drawable.icon);
            PopulationChangeEvent event = JsonUtils.fromJson(PopulationChangeEvent.class, payload);
            // The comparison is strict, so an unchanged population, for example 5 before and 5
            // after, takes the "has shrunk" branch.
            if (event.getPopulation() > event.getPreviousPopulation()) {
                mBuilder.setContentTitle(event.getCity().getName() + " has grown");
                mBuilder.setContentText("Bind a tile to the city!");
            } else {
                mBuilder.setContentTitle(event.getCity().getName() + " has shrunk!");
                mBuilder.setContentText("Check the food of the city!");
            }
            mNotificationManager.notify(GcmIntentService.POPULATION_CHANGE_EVENT_ID, mBuilder.build());
        } else if (isEnabled(type, "WorkCompletedEvent")) {
            mBuilder.setSmallIcon(R.drawable.icon);
            WorkCompletedEvent event = JsonUtils.fromJson(WorkCompletedEvent.class, payload);
            mBuilder.setContentTitle("The " + event.getWork() + " has finished!");
            mBuilder.setContentText("The " + event.getUnit().getType().name() + " unit is waiting your order!");
            mNotificationManager.notify(GcmIntentService.WORK_COMPLETED_EVENT_ID, mBuilder.build());
        } else if (isEnabled(type, "UnitReadyEvent")) {
            mBuilder.setSmallIcon(R.drawable.icon);
            UnitReadyEvent event = JsonUtils.fromJson(UnitReadyEvent.class, payload);
            mBuilder.setContentTitle("The " + event.getUnit().getType().getName() + " is waiting!");
            mBuilder.setContentText("Give order to your unit!");
            mNotificationManager.notify(GcmIntentService.UNIT_READY_EVENT_ID, mBuilder.build());
        } else if (isEnabled(type, "WorkQueueItemFinishedEvent")) {
            mBuilder.setSmallIcon(R.drawable.icon);
            WorkQueueItem workQueueItem = JsonUtils.fromJson(WorkQueueItemFinishedEvent.class, payload).getWorkQueueItem();
            // The item type string chooses which enum resolves the name. A type outside the three
            // listed leaves the title unset, and valueOf throws IllegalArgumentException when the
            // name is not one of that enum's constants.
            if ("building".equals(workQueueItem.getType())) {
                mBuilder.setContentTitle("The " + Buildings.valueOf(workQueueItem.getName()).getName() + " is finished!");
            } else if ("unit".equals(workQueueItem.getType())) {
                mBuilder.setContentTitle("The " + Units.valueOf(workQueueItem.getName()).getName() + " is finished!");
            } else if ("wonder".equals(workQueueItem.getType())) {
                mBuilder.setContentTitle("The " + Wonders.valueOf(workQueueItem.getName()).getName() + " is finished!");
            }
            mBuilder.setContentText("Add a new item to the queue in " + workQueueItem.getCityName() + "!");
            mNotificationManager.notify(GcmIntentService.WORK_QUEUE_ITEM_FINISHED_EVENT_ID, mBuilder.build());
        }
    }

    /**
     * Returns true only when type ends with suffix and the setting "Notification-" plus suffix,
     * read through Bridge with "true" as the default, equals "true". For example, type
     * "log.UnitReadyEvent" checks "Notification-UnitReadyEvent". Bridge is created only after the
     * suffix has matched.
     */
    private Boolean isEnabled(final String type, final String suffix) {
        if (type.endsWith(suffix)) {
            Bridge bridge = new Bridge(this);
            return bridge.getPreference("Notification-" + suffix, "true").equals("true");
        } else {
            return false;
        }
    }
}
