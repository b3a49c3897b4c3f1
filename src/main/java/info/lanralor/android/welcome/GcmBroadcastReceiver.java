/*
 * Turns each incoming broadcast into a one-off GcmNetworkManager task that runs GcmIntentService
 * with the broadcast's extras within 0 to 120 seconds. The fixed tag "gcm" with update-current set
 * makes a new broadcast replace a still-pending task instead of queueing beside it.
 */
package info.lanralor.android.welcome;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.gcm.GcmNetworkManager;
import com.google.android.gms.gcm.OneoffTask;

public final class GcmBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, final Intent intent) {

        OneoffTask task = new OneoffTask.Builder().setExecutionWindow(0L, 120L).setExtras(intent.getExtras()).setService(GcmIntentService.class).setTag("gcm").setUpdateCurrent(true).build();
        GcmNetworkManager.getInstance(context).schedule(task);

    }
}
