/*
 * Turns two system broadcasts into starts of LockService: power connected adds the show_locker
 * extra so the service launches its screen, while closing system dialogs only starts the service,
 * without that extra.
 */
package com.jaltezo.flashlight;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class LockReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {

        if (Intent.ACTION_POWER_CONNECTED.equals(intent.getAction())) {
            Log.v("LockReceiver:", intent.getAction());

            Intent i = new Intent(context, LockService.class);
            i.putExtra("show_locker", true);
            context.startService(i);
        }else if(intent.getAction().equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)){
            Intent i = new Intent(context, LockService.class);
            context.startService(i);
        }
    }
}
