/*
 * Stand-in for a Google Analytics tracker: it hands each hit to the analytics stand-in.
 */
package com.google.android.gms.analytics;

import java.util.Map;

public class Tracker {

    private final GoogleAnalytics analytics;

    Tracker(GoogleAnalytics analytics) {
        this.analytics = analytics;
    }

    public void send(Map<String, String> hit) {
        analytics.record(hit);
    }
}
