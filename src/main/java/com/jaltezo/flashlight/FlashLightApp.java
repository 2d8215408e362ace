/*
 * At process start, records an app-open analytics event, sets up crash reporting, decides whether
 * ads are shown, and starts LockService so the charging-screen logic is running.
 */
package com.jaltezo.flashlight;

import android.app.Application;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;

import com.crashlytics.android.Crashlytics;

import io.fabric.sdk.android.Fabric;

public class FlashLightApp extends Application {

    /**
     * Defaults to true and is cleared only in onCreate, on API level 22, for one brand and two
     * device codes; code elsewhere reads it as the ad switch.
     */
    public static boolean isAdEnable = true;

    @Override
    public void onCreate() {
        super.onCreate();

        new NullAsyTask().execute();
        Analytics.getInstance(getApplicationContext()).sendEvent("InApp", "Openapp");

        Fabric.with(this, new Crashlytics());
        if (Build.VERSION.SDK_INT == 22) {
            if (Build.BRAND.toLowerCase().equals("xiaomi")) {
                isAdEnable = false;
            } else if (Build.DEVICE.toLowerCase().equals("a0001")) {
                isAdEnable = false;
            } else if (Build.DEVICE.toLowerCase().equals("mako")) {
                isAdEnable = false;
            }
        }
        startService(new Intent(this, LockService.class));
    }

    class NullAsyTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... voids) {
            return null;
        }
    }
}
