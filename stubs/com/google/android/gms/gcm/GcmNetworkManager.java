/*
 * Stand-in for the GCM network manager: a scheduled task starts its service at once with the task's extras.
 */
package com.google.android.gms.gcm;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

public class GcmNetworkManager {

    public static final int RESULT_SUCCESS = 0;
    public static final int RESULT_RESCHEDULE = 1;
    public static final int RESULT_FAILURE = 2;

    private final Context context;

    private GcmNetworkManager(Context context) {
        this.context = context;
    }

    public static GcmNetworkManager getInstance(Context context) {
        return new GcmNetworkManager(context.getApplicationContext() == null ? context : context.getApplicationContext());
    }

    /**
     * Starts the service at once; the real manager waits for the task's window and constraints.
     */
    public void schedule(Task task) {
        final Intent intent = new Intent(GcmTaskService.SERVICE_ACTION_EXECUTE_TASK);
        intent.setComponent(new ComponentName(context, task.getServiceName()));
        intent.putExtra("tag", task.getTag());
        intent.putExtra("extras", task.getExtras());
        context.startService(intent);
    }
}
