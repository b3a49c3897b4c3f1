/*
 * Stand-in for Google Analytics, which cannot be had here: it keeps the hits it is sent in memory and logs them.
 */
package com.google.android.gms.analytics;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class GoogleAnalytics {

    private static final GoogleAnalytics INSTANCE = new GoogleAnalytics();

    private final List<Map<String, String>> hits = Collections.synchronizedList(new ArrayList<>());

    public static GoogleAnalytics getInstance(Context context) {
        return INSTANCE;
    }

    public void reportActivityStart(Activity activity) {
        Log.d("GoogleAnalytics", "start " + activity.getClass().getName());
    }

    public void reportActivityStop(Activity activity) {
        Log.d("GoogleAnalytics", "stop " + activity.getClass().getName());
    }

    public Tracker newTracker(int configuration) {
        return new Tracker(this);
    }

    void record(Map<String, String> hit) {
        hits.add(hit);
        Log.d("GoogleAnalytics", hit.toString());
    }

    /** The hits sent so far. */
    public List<Map<String, String>> getHits() {
        return new ArrayList<>(hits);
    }
}
