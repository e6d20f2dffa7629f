package com.google.firebase.messaging;

import android.util.Log;

/**
 * Stand-in for Firebase Cloud Messaging: only logs the topic subscription.
 */
public class FirebaseMessaging {
    private static final String TAG = "FirebaseMessaging";

    public static FirebaseMessaging getInstance() {
        return new FirebaseMessaging();
    }

    /**
     * Returns void here; the SDK returns a Task.
     */
    public void subscribeToTopic(String topic) {
        Log.i(TAG, "subscribed to " + topic);
    }
}
