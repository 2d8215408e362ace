/*
 * Keeps a sticky service that launches ScreenActivity while charging. A runtime receiver catches
 * screen-on; when the battery is charging or full it restarts this service with show_locker, and
 * onStartCommand then starts ScreenActivity if ShardUtils.isSetScreen allows. START_STICKY and the
 * start in onDestroy bring the service back.
 */
package com.jaltezo.flashlight;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.IBinder;
import android.support.annotation.Nullable;

public class LockService extends Service {

    private Intent mIntent = null;
    private IntentFilter mIntentFilter = null;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Only ACTION_SCREEN_ON is acted on; ACTION_SCREEN_OFF is in the filter but matches no branch
     * here.
     */
    private BroadcastReceiver mScreenOnReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Intent.ACTION_SCREEN_ON) && IsChargingStatus()) {

                Intent i = new Intent(context, LockService.class);
                i.putExtra("show_locker", true);
                context.startService(i);
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();

        mIntent = new Intent(this, ScreenActivity.class);
        mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        mIntentFilter = new IntentFilter();
        mIntentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        mIntentFilter.addAction(Intent.ACTION_SCREEN_ON);
        registerReceiver(mScreenOnReceiver, mIntentFilter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The receiver was registered on this instance, so it is dropped before the service asks
        // to be started again.
        unregisterReceiver(mScreenOnReceiver);
        startService(new Intent(this, LockService.class));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // onCreate registered the receiver already; it is swapped, not added again, on each start.
        unregisterReceiver(mScreenOnReceiver);
        mIntentFilter = new IntentFilter();
        mIntentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        mIntentFilter.addAction(Intent.ACTION_SCREEN_ON);
        registerReceiver(mScreenOnReceiver, mIntentFilter);

        if (intent != null)
            if (intent.getBooleanExtra("show_locker", false)) {
                if (ShardUtils.isSetScreen(this)) {
                    Intent mIntent = new Intent(this, ScreenActivity.class);
                    mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(mIntent);
                    // The new start carries no extra, so it only re-registers the receiver and
                    // does not launch the activity again.
                    startService(new Intent(this, LockService.class));
                }
            }

        return START_STICKY;
    }

    private boolean IsChargingStatus() {
        IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        // A null receiver returns the last sticky battery broadcast at once and registers nothing.
        Intent batteryStatus = registerReceiver(null, ifilter);

        // Are we charging / charged?
        int status = batteryStatus.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
        // A full battery still on power reports STATUS_FULL and counts as charging; a missing
        // status gives -1 and counts as not charging.
        boolean isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING ||
                status == BatteryManager.BATTERY_STATUS_FULL;

        return isCharging;
    }
}
