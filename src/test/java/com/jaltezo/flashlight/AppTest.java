/*
 * Robolectric tests of app start-up, LockService and ScreenActivity. Broadcasts are sent to the
 * application and the main looper is idled so its receivers run. The intents they start are read
 * back from the shadow application and replayed into a built service or activity. Device.battery
 * first posts a sticky battery status so every receiver sees a known level.
 */
package com.jaltezo.flashlight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void appStartSendsOpenEventAndStartsLockService() {
        // Robolectric builds the Application from the manifest and runs its onCreate before each
        // test, so its open event and service start are already recorded.
        assertTrue(app instanceof FlashLightApp);
        boolean logged = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Analytics")) {
            logged |= item.msg.equals("event category=InApp action=Openapp");
        }
        assertTrue(logged);
        assertEquals(LockService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void chargerShowsChargingScreenWhileSettingIsOn() {
        Device.battery(app, 80, BatteryManager.BATTERY_STATUS_CHARGING);
        // Drops the start made at app start-up, so the next started service is the one the charger
        // broadcast caused.
        shadowOf(app).clearStartedServices();
        app.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        // Nothing is received until the main looper runs.
        shadowOf(Looper.getMainLooper()).idle();
        Intent start = shadowOf(app).getNextStartedService();
        assertTrue(start.getBooleanExtra("show_locker", false));

        ServiceController<LockService> service = Robolectric.buildService(LockService.class, start).create().startCommand(0, 1);
        Intent screen = shadowOf(app).getNextStartedActivity();
        assertEquals(ScreenActivity.class.getName(), screen.getComponent().getClassName());
        // setup runs create through resume, so the sticky 80% charging status is already shown.
        ScreenActivity activity = Robolectric.buildActivity(ScreenActivity.class, screen).setup().get();
        assertEquals("80%", ((TextView) activity.findViewById(R.id.battery_level)).getText().toString());
        assertEquals("Charging", ((TextView) activity.findViewById(R.id.battery_status)).getText().toString());
        // A new sticky broadcast reaches the open activity's receiver once the looper is idled.
        Device.battery(app, 100, BatteryManager.BATTERY_STATUS_FULL);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("100%", ((TextView) activity.findViewById(R.id.battery_level)).getText().toString());
        assertEquals("Full", ((TextView) activity.findViewById(R.id.battery_status)).getText().toString());

        ShardUtils.setScreen(app, false);
        // With the setting off, a second start command opens no activity; the earlier one was
        // already taken from the queue.
        service.startCommand(0, 2);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void screenOnWhileChargingAndClosedDialogsRestartTheService() {
        Device.battery(app, 50, BatteryManager.BATTERY_STATUS_CHARGING);
        ServiceController<LockService> service = Robolectric.buildService(LockService.class).create().startCommand(0, 1);
        // Clears earlier starts so only the screen-on response is counted: exactly one start, with
        // show_locker true.
        shadowOf(app).clearStartedServices();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(app).getNextStartedService().getBooleanExtra("show_locker", false));
        assertNull(shadowOf(app).getNextStartedService());

        app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(shadowOf(app).getNextStartedService().hasExtra("show_locker"));

        // Destroying the service makes it start LockService again.
        service.destroy();
        assertEquals(LockService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }
}
