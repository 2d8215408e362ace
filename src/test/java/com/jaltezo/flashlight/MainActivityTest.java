/*
 * Robolectric tests that drive MainActivity through its views. The private fields mCamera and
 * mSoundPool are read by reflection to see the flash mode and the sounds played. Time moves only
 * when a test calls idle, which advances the main looper's clock and runs the posted blink and SOS
 * steps that fall due. setUp gives every test a flash and MainActivity as the running task; tests
 * change that before launch() where they need other state.
 */
package com.jaltezo.flashlight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.hardware.Camera;
import android.media.SoundPool;
import android.os.BatteryManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.PopupWindow;
import android.widget.SeekBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private static final String TORCH = Camera.Parameters.FLASH_MODE_TORCH;
    private static final String OFF = Camera.Parameters.FLASH_MODE_OFF;

    /** A camera that another app holds: opening it fails. */
    @Implements(Camera.class)
    public static class BusyCamera {
        @Implementation
        protected static Camera open() {
            throw new RuntimeException("Fail to connect to camera service");
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void setUp() {
        Device.flash(app, true);
        Device.runningTask(app, new ComponentName(app, MainActivity.class));
    }

    private void launch() {
        // setup drives the activity through create, start and resume; the controller is kept so
        // tests can pause, stop and restart the same instance, and a second launch() replaces both
        // fields.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    private void idle(long ms) {
        // Runs every main-looper task due within the next ms; idle(0) runs only what is due now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private View view(int id) {
        return activity.findViewById(id);
    }

    private String flashMode() {
        // Needs a camera: with mCamera null the call below throws, so use this only when the flash
        // is present.
        Camera camera = ReflectionHelpers.getField(activity, "mCamera");
        return camera.getParameters().getFlashMode();
    }

    /** The times, in 100 ms steps over the given span, at which the torch changed. */
    private List<String> flashChanges(long ms) {
        List<String> changes = new ArrayList<>();
        String last = flashMode();
        // Samples every 100 ms, so a change is stamped with the end of its step: a switch to off
        // 1350 ms in appears as 1400 off. No change gives an empty list.
        for (long t = 100; t <= ms; t += 100) {
            idle(100);
            if (!flashMode().equals(last)) {
                last = flashMode();
                changes.add(t + " " + last);
            }
        }
        return changes;
    }

    private ShadowSoundPool soundPool() {
        return shadowOf((SoundPool) ReflectionHelpers.getField(activity, "mSoundPool"));
    }

    @Test
    public void switchTurnsTorchOnAndOffWithClickSound() {
        launch();
        soundPool().clearPlayed();
        view(R.id.on_off).performClick();
        assertEquals(TORCH, flashMode());
        // Activated shows that the lamp is lit.
        assertTrue(view(R.id.on_off).isActivated());
        assertTrue(soundPool().wasResourcePlayed(R.raw.btnclick));
        view(R.id.on_off).performClick();
        assertEquals(OFF, flashMode());
        assertFalse(view(R.id.on_off).isActivated());
    }

    @Test
    public void withoutFlashTheSwitchTogglesTheLedScreen() {
        // Replaces setUp's flash before the activity is built.
        Device.flash(app, false);
        launch();
        view(R.id.on_off).performClick();
        assertEquals(View.VISIBLE, view(R.id.LedLayout).getVisibility());
        view(R.id.on_off).performClick();
        assertEquals(View.GONE, view(R.id.LedLayout).getVisibility());
    }

    @Test
    @Config(shadows = BusyCamera.class)
    public void busyCameraShowsDialogOnceAndLightsTheScreen() {
        launch();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(app.getString(R.string.camera_useing), shadowOf((android.app.AlertDialog) dialog).getMessage().toString());
        view(R.id.on_off).performClick();
        assertEquals(View.VISIBLE, view(R.id.screen_flash).getVisibility());
        // Still one dialog after the click, so the busy camera is reported only once; the screen
        // lights instead.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        view(R.id.on_off).performClick();
        assertEquals(View.GONE, view(R.id.screen_flash).getVisibility());
    }

    @Test
    public void gearLevelsBlinkOrLightSteadily() {
        launch();
        view(R.id.on_off).performClick();
        ((SeekBar) view(R.id.topGear)).setProgress(5);
        // Level 5 after the switch: lit until the 1400 ms step, then 700 ms off and 700 ms on,
        // going by the stamps 1400, 2100 and 2800.
        assertEquals(Arrays.asList("1400 off", "2100 torch", "2800 off"), flashChanges(3000));

        // A pending step is dropped while away; the blink resumes after the app comes back.
        controller.pause().stop();
        // While stopped, the flash mode stays as it was for the whole 2000 ms.
        assertEquals(Arrays.asList(), flashChanges(2000));
        controller.restart().resume();
        // Stamps count from the resume, since flashChanges starts its clock at each call.
        assertEquals(Arrays.asList("500 torch", "1900 off"), flashChanges(2000));

        ((SeekBar) view(R.id.topGear)).setProgress(1);
        // Level 1 is steady: lit at once and unchanged for 3 seconds.
        assertEquals(TORCH, flashMode());
        assertEquals(Arrays.asList(), flashChanges(3000));
    }

    @Test
    public void sosFollowsTheTimingTable() {
        launch();
        view(R.id.on_off).performClick();
        ((SeekBar) view(R.id.topGear)).setProgress(0);
        // Level 0: lit until 1000 ms, then 500 ms steps off and on until 3500, then 1000 ms steps,
        // as the stamps show.
        assertEquals(Arrays.asList("1000 off", "1500 torch", "2000 off", "2500 torch", "3000 off",
                "3500 torch", "4500 off", "5500 torch", "6500 off"), flashChanges(7000));
    }

    @Test
    public void ledScreenShowsAtFullBrightnessAndRestoresTheSavedOne() {
        // A saved brightness of 102 out of 255 comes back as the window value 102 / 255 = 0.4
        // after closing, while the open LED screen uses 1.0.
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 102);
        launch();
        view(R.id.led).performClick();
        assertEquals(View.VISIBLE, view(R.id.LedLayout).getVisibility());
        assertEquals(1.0f, activity.getWindow().getAttributes().screenBrightness, 0.001f);
        view(R.id.ledClose).performClick();
        assertEquals(View.GONE, view(R.id.LedLayout).getVisibility());
        assertEquals(0.4f, activity.getWindow().getAttributes().screenBrightness, 0.001f);

        view(R.id.led).performClick();
        controller.pause();
        assertEquals(View.GONE, view(R.id.LedLayout).getVisibility());
    }

    @Test
    public void soundButtonSwitchesTheClickOffAndOn() {
        launch();
        assertTrue(view(R.id.sound).isSelected());
        view(R.id.sound).performClick();
        assertFalse(view(R.id.sound).isSelected());
        soundPool().clearPlayed();
        view(R.id.on_off).performClick();
        assertFalse(soundPool().wasResourcePlayed(R.raw.btnclick));
        view(R.id.sound).performClick();
        assertTrue(view(R.id.sound).isSelected());
        // Turning sound back on plays the click itself, since the switch click before it was
        // silent.
        assertTrue(soundPool().wasResourcePlayed(R.raw.btnclick));
    }

    @Test
    public void batteryLevelShowsAsDigits() {
        launch();
        Device.battery(app, 57, BatteryManager.BATTERY_STATUS_DISCHARGING);
        // idle(0) delivers the sticky broadcast; 57 shows tens 5 and units 7 with the hundreds
        // digit gone, and 100 shows 1, 0, 0.
        idle(0);
        assertEquals(View.GONE, view(R.id.img_hundreds).getVisibility());
        assertEquals(R.drawable.power_5, shadowOf(view(R.id.img_ten).getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.power_7, shadowOf(view(R.id.img_bits).getBackground()).getCreatedFromResId());
        Device.battery(app, 100, BatteryManager.BATTERY_STATUS_FULL);
        idle(0);
        assertEquals(View.VISIBLE, view(R.id.img_hundreds).getVisibility());
        assertEquals(R.drawable.power_1, shadowOf(view(R.id.img_hundreds).getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.power_0, shadowOf(view(R.id.img_ten).getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.power_0, shadowOf(view(R.id.img_bits).getBackground()).getCreatedFromResId());
    }

    @Test
    public void screenSettingPopupSavesTheSettingAndHidesItsButton() {
        launch();
        view(R.id.screen_set_btn).performClick();
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        CheckBox checkBox = popup.getContentView().findViewById(R.id.screen_checkbox);
        assertTrue(checkBox.isChecked());
        checkBox.performClick();
        assertFalse(popup.isShowing());
        assertFalse(ShardUtils.isSetScreen(app));
        // A second launch builds a new activity that reads the saved false and hides the button.
        launch();
        assertEquals(View.GONE, view(R.id.screen_set_btn).getVisibility());
    }

    @Test
    public void firstBackShowsRatingDialogOnce() {
        launch();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // Returning true consumes the first back press, which shows the dialog instead of leaving.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The first-run flag is cleared as soon as the dialog shows, so the second back press
        // below shows none.
        assertFalse(ShardUtils.isFirst(app));
        dialog.findViewById(R.id.rating).performClick();
        assertFalse(dialog.isShowing());
        // Rating closes the dialog and opens the store's market URI for this package.
        assertEquals("market://details?id=com.jaltezo.flashlight", shadowOf(app).getNextStartedActivity().getDataString());
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void ratingWithoutStoreShowsToast() {
        // With checkActivities on, starting an activity that nothing handles throws
        // ActivityNotFoundException, as on a device with no store; the rating click must turn that
        // into a toast.
        shadowOf(app).checkActivities(true);
        launch();
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ShadowDialog.getLatestDialog().findViewById(R.id.rating).performClick();
        assertEquals(app.getString(R.string.not_found_play), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void facebookErrorFallsBackToAdMobInterstitial() {
        launch();
        // The loading view is up and nothing is saved yet, because the stubs report only through
        // main-looper posts.
        assertEquals(View.VISIBLE, view(R.id.ad_loading).getVisibility());
        assertFalse(app.getSharedPreferences("flashlight", Context.MODE_PRIVATE).contains("last_show_time"));
        // Going by the stubs, the Facebook load posts an error and the AdMob load posts
        // onAdLoaded, then onAdOpened and onAdClosed once shown. Idling 1000 ms runs that chain,
        // after which the loading view is gone and the show time is saved.
        idle(1000);
        assertEquals(View.GONE, view(R.id.ad_loading).getVisibility());
        assertTrue(app.getSharedPreferences("flashlight", Context.MODE_PRIVATE).contains("last_show_time"));
    }
}
