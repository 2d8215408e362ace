/*
 * Shows the battery level and charging state over the lock screen. onCreate sets the window flags,
 * inflates the layout and finds both text views before registering the receiver. It does so
 * because ACTION_BATTERY_CHANGED is sticky: the receiver runs at once with the last status, then
 * again on every change until onDestroy.
 */
package com.jaltezo.flashlight;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.TextView;

/**
 * The charging screen, shown over the lock screen while a charger is connected. It shows the
 * battery level and whether the battery is charging or full, kept current while it is open.
 */
public class ScreenActivity extends Activity {

    private TextView levelText, statusText;

    private BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
            int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
            // Integer percent: level 57 on scale 200 gives 57 * 100 / 200 = 28; missing extras
            // give 0 / 100, so 0%.
            levelText.setText(getString(R.string.battery_percent, level * 100 / scale));
            int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
            if (status == BatteryManager.BATTERY_STATUS_FULL) {
                statusText.setText(R.string.battery_full);
            } else if (status == BatteryManager.BATTERY_STATUS_CHARGING) {
                statusText.setText(R.string.battery_charging);
            } else {
                // Any other status, a missing one (-1) included, reads as not charging.
                statusText.setText(R.string.battery_not_charging);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        setContentView(R.layout.activity_screen);
        levelText = findViewById(R.id.battery_level);
        statusText = findViewById(R.id.battery_status);
        registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate, so updates stop when the activity goes.
        unregisterReceiver(batteryReceiver);
    }
}
