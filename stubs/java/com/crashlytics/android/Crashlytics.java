package com.crashlytics.android;

import android.util.Log;

/**
 * Stand-in for Crashlytics: only logs the user identifier.
 */
public class Crashlytics {
    private static final String TAG = "Crashlytics";

    public static void setUserIdentifier(String identifier) {
        // Unlike Crashlytics, no crash report carries this identifier.
        Log.i(TAG, "user " + identifier);
    }
}
