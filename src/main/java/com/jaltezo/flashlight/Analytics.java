/*
 * A single lazily created instance writes each analytics event or timing as one info line under
 * the tag Analytics, which AppTest reads back from the log to check app start.
 */
package com.jaltezo.flashlight;

import android.content.Context;
import android.util.Log;

/**
 * The app's analytics events and timings. No analytics service is set up, so each one is written
 * to the log.
 */
public class Analytics {

    private static final String TAG = "Analytics";
    private static Analytics sInstance;

    /**
     * Synchronized so concurrent first calls still make only one instance; the context is not
     * used.
     */
    public static synchronized Analytics getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new Analytics();
        }
        return sInstance;
    }

    public void sendEvent(String category, String action) {
        Log.i(TAG, "event category=" + category + " action=" + action);
    }

    public void _sendEvent(String category, String action, String label) {
        Log.i(TAG, "event category=" + category + " action=" + action + " label=" + label);
    }

    public void sendTimeEvent(String category, long value, String name, String label) {
        Log.i(TAG, "timing category=" + category + " name=" + name + " value=" + value + "ms label=" + label);
    }
}
