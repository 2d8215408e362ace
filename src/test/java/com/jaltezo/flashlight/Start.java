/*
 * Runs the app once under Robolectric from a plain main method and prints the result. main runs
 * this class's single test through JUnitCore, prints any failure traces and exits 0 on success, 1
 * otherwise. The test puts battery, flash and running-task state in place. It then builds the
 * service that start-up queued and the manifest's launch activity, and lets three seconds of
 * main-looper time pass. Last, it prints the captured log and the view tree.
 */
package com.jaltezo.flashlight;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

/**
 * Starts the app under Robolectric as Android would: the Application from the manifest, the
 * service it starts, then the launcher activity. Prints the app's log and the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    public static void main(String[] args) {
        // Set before the runner is built, since Robolectric reads it then; false makes it
        // instrument the Android jar itself instead of using a pre-instrumented one.
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        Result result = JUnitCore.runClasses(Start.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Null if the manifest declares no launcher activity, and launch.getComponent() below then
        // fails.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Device.battery(app, 85, BatteryManager.BATTERY_STATUS_CHARGING);
        Device.flash(app, true);
        Device.runningTask(app, launch.getComponent());

        // The first service the Application started in its onCreate; it is built by class name and
        // given start id 1, as Android would start it.
        Intent service = shadowOf(app).getNextStartedService();
        Service lockService = Robolectric.buildService(
                Class.forName(service.getComponent().getClassName()).asSubclass(Service.class), service)
                .create().startCommand(0, 1).get();
        Activity activity = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        // Lets posted work, such as the ad stubs' callbacks, run before anything is printed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        System.out.println("== Log");
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            System.out.println(item.tag + ": " + item.msg);
        }
        System.out.println("== " + lockService.getClass().getSimpleName() + " created");
        System.out.println("== " + activity.getClass().getSimpleName());
        print(activity.findViewById(android.R.id.content), "");
    }

    /**
     * Prints depth-first with two more spaces per level, e.g. ImageView #img_ten visible power_5;
     * anything not VISIBLE, INVISIBLE included, prints as gone.
     */
    private static void print(View view, String indent) {
        StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID) {
            line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
        }
        line.append(view.getVisibility() == View.VISIBLE ? " visible" : " gone");
        if (view instanceof CompoundButton) {
            line.append(((CompoundButton) view).isChecked() ? " checked" : " unchecked");
        }
        if (view instanceof ImageView && view.getBackground() != null) {
            line.append(" ").append(view.getResources().getResourceEntryName(
                    shadowOf(view.getBackground()).getCreatedFromResId()));
        }
        if (view.isSelected()) {
            line.append(" selected");
        }
        // Buttons are TextViews too, so a toggle prints its checked state and then its text.
        if (view instanceof TextView) {
            line.append(" \"").append(((TextView) view).getText()).append('"');
        }
        System.out.println(line);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
