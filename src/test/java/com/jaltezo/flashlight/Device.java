/*
 * Test helpers that put device state in place before the code under test reads it. battery sends a
 * sticky battery broadcast with the scale fixed at 100, so the level is the percent. flash sets
 * the camera-flash feature, and runningTask makes the activity manager report one task.
 */
package com.jaltezo.flashlight;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.BatteryManager;

import java.util.Collections;

/**
 * Plays the device's part that Robolectric leaves empty: the battery status, the camera flash and
 * the running task.
 */
final class Device {

    static void battery(Context context, int level, int status) {
        // Sticky, so a receiver registered later still gets the latest call's status when it
        // registers.
        context.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_STATUS, status));
    }

    static void flash(Context context, boolean hasFlash) {
        shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, hasFlash);
    }

    /** The app's task is the running one, with the given activity on top. */
    static void runningTask(Context context, ComponentName topActivity) {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = topActivity;
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE))
                .setTasks(Collections.singletonList(task));
    }
}
