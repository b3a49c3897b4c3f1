/*
 * Stand-in for Firebase dynamic links: the link is the data of the intent that opened the app, if it has one.
 */
package com.google.firebase.dynamiclinks;

import android.content.Intent;

import com.google.android.gms.tasks.Task;

public class FirebaseDynamicLinks {

    private static final FirebaseDynamicLinks INSTANCE = new FirebaseDynamicLinks();

    public static FirebaseDynamicLinks getInstance() {
        return INSTANCE;
    }

    public Task<PendingDynamicLinkData> getDynamicLink(Intent intent) {
        return Task.succeeded(intent == null || intent.getData() == null ? null : new PendingDynamicLinkData(intent.getData()));
    }
}
