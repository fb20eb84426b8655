package com.crashlytics.android;

import android.util.Log;

/**
 * Stand-in for the Crashlytics crash-reporting kit, which is not served here. It reports nothing
 * over the network: each call writes what it gets to the Android log.
 */
public class Crashlytics {

    private static final String TAG = "Crashlytics";

    public static void log(String message) {
        Log.i(TAG, "log: " + message);
    }

    public static void setInt(String key, int value) {
        Log.i(TAG, "setInt: " + key + "=" + value);
    }

    public static void setString(String key, String value) {
        Log.i(TAG, "setString: " + key + "=" + value);
    }

    public static void logException(Throwable throwable) {
        Log.e(TAG, "logException", throwable);
    }
}
