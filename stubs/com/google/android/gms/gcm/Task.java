/*
 * Stand-in for a GCM network-manager task: the service to run and its extras.
 */
package com.google.android.gms.gcm;

import android.os.Bundle;

public abstract class Task {

    private final String service;
    private final String tag;
    private final Bundle extras;

    Task(String service, String tag, Bundle extras) {
        this.service = service;
        this.tag = tag;
        this.extras = extras;
    }

    public String getServiceName() {
        return service;
    }

    public String getTag() {
        return tag;
    }

    public Bundle getExtras() {
        return extras;
    }
}
