/*
 * Runs a flashlight screen that lights the camera torch, or shows a lit screen view when the torch
 * can't be used, and blinks it at gear-chosen speeds or in an SOS pattern. The on/off switch and
 * the gear view call fLToggle and isSos. These open or close the torch and schedule mRunnable on
 * one shared Handler, and mRunnable keeps rescheduling itself through sos() while blinking. A
 * battery broadcast updates a digit display. Interstitial ads load at startup, with Facebook tried
 * first and AdMob shown after a Facebook error. Pause hides the LED screen and drops pending blink
 * steps, and resume or restart brings them back.
 */
package com.jaltezo.flashlight;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.jaltezo.flashlight.view.GearView;
import com.jaltezo.flashlight.view.SwitchButton1;

/**
 * Also the click listener for its own buttons and for the rating dialog's buttons, which onClick
 * tells apart by view id.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * System brightness on the 0–255 scale, read once in init and used by ledToggle to restore the
     * screen when the LED screen closes.
     */
    private int backlight;
    private Handler mHandler = new Handler();
    private Camera mCamera;
    private GearView gearView;
    private SwitchButton1 flSwitch;
    private View ledBtn, soundBtn, ledLayout, ledCloseBtn;
    private Camera.Parameters parameters;
    /**
     * Gear level from the gear view: 1 means steady light, 2–10 blink at fixed speeds, and 11
     * (gear 0) runs the SOS sequence.
     */
    private int sosLevel = 1;
    /**
     * True while blinking is active; isSos sets it and clears it, and it keeps a second isSos call
     * from posting a duplicate step.
     */
    private boolean sosing = false;
    private SoundPool mSoundPool;
    private boolean isSound;
    private BatteryReceiver batteryReceiver;
    private ImageView img_hundreds, img_ten, img_bits;
    private com.google.android.gms.ads.InterstitialAd mInterstitialAd;
    private com.facebook.ads.InterstitialAd mFaceBookinterstitialAd;
    private View mLoadAdView = null;
    private int soundId;
    /**
     * Set while an interstitial is on screen; both ad listeners clear it on close.
     */
    private boolean mIsAdshow = false;
    /**
     * True once open() has run and until close(); fLToggle uses it to skip reopening an already
     * lit torch.
     */
    private boolean mIsOpen = false;
    private AdView mAdView;
    /**
     * Start time of the ad loads, so the Facebook load time can be reported in milliseconds.
     */
    private long loadEdAdTime = 0;
    private AdRequest adRequest = null;
    private final String CATEGORY = "InApp";
    private final String FACEBOOK_ACTION = "facebookRequest";
    private final String PLAY_ACTION = "AppPlayAction";
    private final String CAMERA = "CameraAction";
    /**
     * On and off times in milliseconds for gear 11: three 500 ms flashes, three 1000 ms flashes,
     * then three 500 ms flashes, with each delay used for both the on and the off half.
     */
    private final int[] mSosSequence = new int[]{500, 500, 500, 1000, 1000, 1000, 500, 500, 500};
    private int mSosIndex = 0;
    /**
     * Set only after a Facebook ad error, so a late AdMob load shows only as the fallback.
     */
    private boolean mAdmobCanShow = false;
    private View screen_flash = null;
    /**
     * Once set it is never cleared in this class, so the camera-busy dialog appears at most once
     * per activity instance.
     */
    private boolean mIsDialogShow = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen awake at full window brightness so the screen light stays usable as a
        // lamp.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.screenBrightness = 1.0f;
        getWindow().setAttributes(lp);
        setContentView(R.layout.activity_main);
        // Views must be bound before init, which attaches listeners to them.
        findViews();
        init();
    }

    private void findViews() {
        mAdView = findViewById(R.id.adView);
        gearView = findViewById(R.id.topGear);
        flSwitch = findViewById(R.id.on_off);
        ledBtn = findViewById(R.id.led);
        soundBtn = findViewById(R.id.sound);
        ledLayout = findViewById(R.id.LedLayout);
        ledCloseBtn = findViewById(R.id.ledClose);
        mSurfaceView = findViewById(R.id.preview);
        mHolder = mSurfaceView.getHolder();
        mLoadAdView = findViewById(R.id.ad_loading);
        screen_flash = findViewById(R.id.screen_flash);
        img_hundreds = findViewById(R.id.img_hundreds);
        img_ten = findViewById(R.id.img_ten);
        img_bits = findViewById(R.id.img_bits);
        findViewById(R.id.screen_set_btn).setOnClickListener(this);
        // The screen settings button is shown only when the stored screen preference is on.
        if (!ShardUtils.isSetScreen(this)) {
            findViewById(R.id.screen_set_btn).setVisibility(View.GONE);
        }
    }


    /**
     * Maps a digit 0–9 to its drawable; any other value falls back to the zero image.
     */
    private int getPowerNumberByNumber(int number) {
        int res = R.drawable.power_0;
        switch (number) {
            case 0:
                res = R.drawable.power_0;
                break;
            case 1:
                res = R.drawable.power_1;
                break;
            case 2:
                res = R.drawable.power_2;
                break;
            case 3:
                res = R.drawable.power_3;
                break;
            case 4:
                res = R.drawable.power_4;
                break;
            case 5:
                res = R.drawable.power_5;
                break;
            case 6:
                res = R.drawable.power_6;
                break;
            case 7:
                res = R.drawable.power_7;
                break;
            case 8:
                res = R.drawable.power_8;
                break;
            case 9:
                res = R.drawable.power_9;
                break;
        }
        return res;
    }

    /**
     * Opens the camera, wires the switch, gear and buttons, registers the battery receiver and
     * starts the ad loads. Views from findViews must already be bound.
     */
    private void init() {
        try {
            // The setting is 0–255. If it is missing, full brightness is restored, as onCreate sets.
            backlight = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
        } catch (Settings.SettingNotFoundException e) {
            backlight = 255;
        }
        prepareCamera();

        flSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                playSound();
                fLToggle(b);
                // Any switch change restarts the SOS sequence from its first delay.
                mSosIndex = 0;
            }
        });
        flSwitch.startAnimation(true);
        gearView.setLevelChanageListener(levelChanageListener);
        soundBtn.setOnClickListener(this);
        ledBtn.setOnClickListener(this);
        ledCloseBtn.setOnClickListener(this);
        // Holds at most one playing stream, so a new click sound can't stack on one already
        // playing.
        mSoundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 5);
        soundId = mSoundPool.load(this, R.raw.btnclick, 1);
        mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

        // Called once to set the sound state. From an unselected button this turns sound on and
        // plays the click.
        soundToggle();

        batteryReceiver = new BatteryReceiver();
        IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        registerReceiver(batteryReceiver, filter);

        adRequest = new AdRequest.Builder()
                .addTestDevice("86D5AFA5633A5555287450196FA9EC09")
                .addTestDevice("E5DEBD6EF1F615CFEB0D84D2745D4A4C")
                .addTestDevice("48C6D5DE524A438038F8567AFCECB9CB")
                .addTestDevice("72585D5F90414815DF5173D4A355DF17")
                .addTestDevice("C5E97FC52B89D7E5534B0188EBC062D5")
                .addTestDevice("7C04C2F81F858037D2C44AC1C3CB21AE")
                .addTestDevice("8FB4C6929089412942609245ECFAEB53")
                .build();
        // When ads are off, the banner and interstitials are created but never loaded, so no ad
        // listener fires.
        if (FlashLightApp.isAdEnable) {
            mAdView.loadAd(adRequest);
        }

        mInterstitialAd = new com.google.android.gms.ads.InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.ad_interstitial_unit_id));
        mInterstitialAd.setAdListener(mInterstitialListener);
        mFaceBookinterstitialAd = new com.facebook.ads.InterstitialAd(this, getString(R.string.facebook_id));
        mFaceBookinterstitialAd.setAdListener(MyFaceBookAdListener);
        AdSettings.addTestDevice("1464d47798e9da83761c074abc1f51e0");
        AdSettings.addTestDevice("d3593cdd9429ea4c90e43ddbd9cf2f52");
        if (FlashLightApp.isAdEnable) {
            mInterstitialAd.loadAd(adRequest);
            mFaceBookinterstitialAd.loadAd();
            Analytics.getInstance(getApplicationContext())._sendEvent(CATEGORY, FACEBOOK_ACTION, "facebook ad is start request!");
        }
        // The start time is taken after the load calls are made.
        loadEdAdTime = System.currentTimeMillis();

    }

    private AdListener mInterstitialListener = new AdListener() {
        @Override
        public void onAdFailedToLoad(int i) {
            super.onAdFailedToLoad(i);
        }

        @Override
        public void onAdLoaded() {
            super.onAdLoaded();
            // AdMob may finish loading before or after the Facebook error, so it is shown here
            // only when the error has already happened, and otherwise by onError.
            if (mAdmobCanShow) {
                showAdmobAd();
            }
        }

        @Override
        public void onAdOpened() {
            Log.d("Ads", "onAdOpened");
            mIsAdshow = true;
            mLoadAdView.setVisibility(View.GONE);
        }

        @Override
        public void onAdLeftApplication() {

        }

        @Override
        public void onAdClosed() {
            mLoadAdView.setVisibility(View.GONE);
            mIsAdshow = false;
            // Stores the close time through ShardUtils for later ad timing.
            ShardUtils.setLastShowTime(getApplicationContext());
        }
    };


    /**
     * Shows ads only while a camera is held and this app's task is on top. The loading overlay
     * appears at once, and the ad is shown one second later if it is still loaded.
     */
    private void showAdmobAd() {
        if (mCamera == null) {
            return;
        }
        if (isRunningForeground(getApplicationContext())) {

            if (mInterstitialAd.isLoaded()) {
                mLoadAdView.setVisibility(View.VISIBLE);
            }

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mInterstitialAd.isLoaded()) {
                        mInterstitialAd.show();
                    }
                }
            }, 1000);

        }
    }

    /**
     * Shows the Facebook interstitial straight away once loaded, with the same camera and
     * foreground checks as the AdMob path.
     */
    private void showFacebookAd() {
        if (mCamera == null) {
            return;
        }
        if (isRunningForeground(getApplicationContext())) {
            if (mFaceBookinterstitialAd.isAdLoaded()) {
                mFaceBookinterstitialAd.show();
                Analytics.getInstance(getApplicationContext())._sendEvent(CATEGORY, FACEBOOK_ACTION, "facebook ad is show!");
                mIsAdshow = true;
            }
        }
    }


    public InterstitialAdListener MyFaceBookAdListener = new InterstitialAdListener() {
        @Override
        public void onError(Ad ad, AdError adError) {
            Log.e("facebook", "onError" + adError.getErrorCode() + ":" + adError.getErrorMessage());
            Analytics.getInstance(getApplicationContext())._sendEvent(CATEGORY, FACEBOOK_ACTION, "FaceBook Ad Request Error! code:"
                    + adError.getErrorCode() + ":" + adError.getErrorMessage());
            // A Facebook failure hands over to AdMob: the flag lets a later AdMob load show, and
            // the call here covers an AdMob ad that has already loaded.
            mAdmobCanShow = true;
            showAdmobAd();
        }

        @Override
        public void onAdLoaded(Ad ad) {
            Log.e("facebook", "onAdLoaded");
            Analytics.getInstance(getApplicationContext()).sendTimeEvent(CATEGORY, (System.currentTimeMillis() - loadEdAdTime), FACEBOOK_ACTION, "load facebookad time");
            showFacebookAd();
        }

        @Override
        public void onAdClicked(Ad ad) {
            Log.e("facebook", "onAdClicked");
            mLoadAdView.setVisibility(View.GONE);
        }

        @Override
        public void onInterstitialDisplayed(Ad ad) {
            Log.e("facebook", "onInterstitialDisplayed");
        }

        @Override
        public void onInterstitialDismissed(Ad ad) {
            Log.e("facebook", "onInterstitialDismissed");
            mLoadAdView.setVisibility(View.GONE);
            mIsAdshow = false;

        }
    };

    /**
     * Reads the top activity of the most recent task and compares its package with this app's. An
     * empty package name counts as not foreground.
     */
    private boolean isRunningForeground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ComponentName cn = am.getRunningTasks(1).get(0).topActivity;
        String currentPackageName = cn.getPackageName();

        return !TextUtils.isEmpty(currentPackageName) && currentPackageName.equals(getPackageName());
    }

    /**
     * Applies an on or off state. With a flash, it drives the torch and its blink timer. Without
     * one, each call flips the LED screen instead, whatever the value passed.
     */
    public void fLToggle(final boolean offon) {

        if (deviceHasFlashlight()) {
            flSwitch.setLightAction(offon);
            if (offon) {
                // Already lit: returning here keeps a repeated on from restarting the preview and
                // from posting another blink step.
                if (mIsOpen) {
                    return;
                }
                open();
                // Posts the next step. In steady mode (gear 1), that step finds mIsOpen true and
                // returns, so nothing more is scheduled.
                sos();
            } else {
                close();
                // Turning off from the switch cancels the pending step. mRunnable calls sos()
                // after this to keep blinking.
                mHandler.removeCallbacks(mRunnable);
            }
        } else ledToggle();
    }

    /**
     * Turns the torch off only when it is in torch mode, so an already dark flash causes no
     * parameter write. Without a camera it hides the screen light instead.
     */
    private void close() {
        if (mCamera != null) {
            try {
                parameters = mCamera.getParameters();
                if (parameters.getFlashMode().equals(Camera.Parameters.FLASH_MODE_TORCH)) {
                    parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                    mCamera.setParameters(parameters);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            screen_flash.setVisibility(View.GONE);
        }
        mIsOpen = false;
    }

    /**
     * Opens the camera at most once, only on devices that report a flash. If opening fails, the
     * camera-busy dialog is shown and mCamera stays null.
     */
    public void prepareCamera() {
        if(deviceHasFlashlight() && mCamera == null) {

            try {
                mCamera = Camera.open();
                Log.v("ObjectCode", "LedCamera:whyCamera=" + mCamera.hashCode());
            } catch (Exception e) {
                e.printStackTrace();
                cameraUseing();
            }

        }
    }

    /**
     * Lights the torch by attaching and starting the preview and then setting torch mode. Preview
     * errors are swallowed so the torch mode is still tried. mIsOpen is set on every path.
     */
    private void open() {
        if (mCamera != null) {
            screen_flash.setVisibility(View.GONE);
            if (mHandler == null) {
                mHolder = mSurfaceView.getHolder();
            }
            mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
            try {
                mCamera.setPreviewDisplay(mHolder);
                mCamera.startPreview();
            } catch (Exception e) {

            }
            try {
                parameters = mCamera.getParameters();
                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                mCamera.setParameters(parameters);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // The camera is unavailable: try to open it again and light the torch if it opens, else
            // light the screen unless the LED screen is already showing.
            prepareCamera();
            if (mCamera != null) {
                open();
            } else if (!ledBtn.isSelected()) {
                screen_flash.setVisibility(View.VISIBLE);
            }
        }
        // Set even when only the screen view lit, so close() and fLToggle treat that as on.
        mIsOpen = true;
    }

    /**
     * Frees the camera and nulls it so prepareCamera can open it again.
     */
    public void releaseCamera() {
        Log.d("Function", "releaseCamera");
        if (mCamera != null) {
            mCamera.release();
            mCamera = null;

        }
    }

    /**
     * Entry point for gear changes. Level 1 stops blinking and reapplies the switch state as a
     * steady light; any other level starts blinking if it isn't already running, and a speed
     * change takes effect at the next step.
     */
    public void isSos(int level) {
        // Gear 0 is stored as 11 so sos() picks the SOS sequence instead of the speed formula.
        sosLevel = (level == 0) ? 11 : level;
        if (sosLevel == 1) {
            sosing = false;
            mHandler.removeCallbacks(mRunnable);
            fLToggle(flSwitch.isChecked());
        } else {
            if (!sosing) {
                sosing = true;
                sos();
            }
        }
    }

    private GearView.LevelChanageListener levelChanageListener = new GearView.LevelChanageListener() {
        @Override
        public void levelChanage(int level) {
            isSos(level);
        }
    };
    /**
     * One blink step, run only while the switch is on. When blinking, it flips the gear view's
     * selected flag, applies that as torch on or off, and posts the next step.
     */
    Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            if (flSwitch.isChecked()) {
                if (sosing) {
                    gearView.setSelected(!gearView.isSelected());
                    fLToggle(gearView.isSelected());
                    // Posted after fLToggle, because fLToggle(false) removes pending callbacks and
                    // would otherwise cancel the next step.
                    sos();
                    if (!gearView.isSelected() && sosLevel == 11) {
                        // Advances only after an off half, so each delay covers one on and one
                        // off. For example index 3 gives 1000 ms on, then 1000 ms off, then moves
                        // to index 4. The modulo wraps from 8 back to 0.
                        mSosIndex = (mSosIndex + 1) % mSosSequence.length;
                    }
                } else
                    fLToggle(flSwitch.isChecked());
            }
        }
    };

    /**
     * Keeps at most one pending step by removing any earlier post before posting again. Both
     * fLToggle and mRunnable call this in the same step.
     */
    public void sos() {
        mHandler.removeCallbacks(mRunnable);
        if (sosLevel == 11) {
            mHandler.postDelayed(mRunnable, mSosSequence[mSosIndex]);
        } else {
            // Delay shrinks with the gear: level 2 gives 1200 − 200 = 1000 ms and level 10 gives
            // 200 ms. Level 1 gives 1100 ms.
            mHandler.postDelayed(mRunnable, 1200 - 100 * sosLevel);
        }
    }

    /**
     * Flips the full-screen LED mode: showing it sets brightness to full, and hiding it returns to
     * the system level read in init.
     */
    public void ledToggle() {
        screen_flash.setVisibility(View.GONE);
        if (!ledBtn.isSelected()) {
            ledBtn.setSelected(true);
            ledLayout.setVisibility(View.VISIBLE);
            setBrightness(100);
        } else {
            ledBtn.setSelected(false);
            ledLayout.setVisibility(View.GONE);
            // Scales 0–255 to a percentage: a system value of 128 gives 128 × 100 / 255 = 50,
            // which setBrightness applies as 0.5.
            setBrightness(backlight * 100 / 255);
        }
    }

    public void soundToggle() {
        if (soundBtn.isSelected()) {
            soundBtn.setSelected(false);
            isSound = false;
        } else {
            soundBtn.setSelected(true);
            isSound = true;
            // The click plays when sound is turned on, so the user hears the new state.
            mSoundPool.play(soundId, 1, 1, 1, 0, 1);
        }
        gearView.setIsSound(isSound);
    }

    public void playSound() {
        // soundId is checked against 0, the value before loading, and the pool against null, since
        // onDestroy nulls it.
        if (isSound && mSoundPool != null && soundId != 0) {
            mSoundPool.play(soundId, 1, 1, 1, 0, 1);
        }
    }

    /**
     * Tells the user the camera couldn't be opened. The builder check and the flag stop duplicate
     * dialogs, and OK clears the builder.
     */
    public void cameraUseing() {
        if (builder != null || mIsDialogShow) {
            return;
        }
        mIsDialogShow = true;
        builder = new AlertDialog.Builder(this, AlertDialog.THEME_TRADITIONAL);
        builder.setMessage(R.string.camera_useing);
        builder.setTitle(R.string.dialog_title);
        builder.setCancelable(false);
        builder.setNegativeButton(android.R.string.ok,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        builder = null;
                    }
                });
        builder.show();
        Analytics.getInstance(getApplicationContext())._sendEvent(CATEGORY, CAMERA, "Camera not found!");
    }

    private AlertDialog.Builder builder;

    private void setBrightness(int brightness) {
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        // Converts a percentage to the window's 0–1 brightness scale, for example 100 to 1.0.
        layoutParams.screenBrightness = brightness / 100.0f;
        getWindow().setAttributes(layoutParams);
    }

    /**
     * Shows the battery percentage as up to three digit images, with hundreds and tens hidden when
     * they aren't needed.
     */
    private class BatteryReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            int current = intent.getExtras().getInt(BatteryManager.EXTRA_LEVEL);// 获得当前电量
            int total = intent.getExtras().getInt(BatteryManager.EXTRA_SCALE);// 获得总电量
            // Level is scaled against its maximum: a level of 57 on a scale of 100 gives 57
            // percent, or 1 on a scale of 2 gives 50.
            int percent = current * 100 / total;
            int bits = percent % 10;
            int ten = percent / 10;
            int hundreds = percent / 100;
            img_hundreds.setVisibility(View.GONE);
            img_ten.setVisibility(View.GONE);
            img_bits.setBackgroundResource(getPowerNumberByNumber(bits));
            // Exactly 100 percent shows 1, 0, 0. There, percent / 10 is 10, which isn't a digit,
            // so this case is handled before the tens branch.
            if (hundreds == 1) {
                img_hundreds.setVisibility(View.VISIBLE);
                img_ten.setVisibility(View.VISIBLE);
                img_bits.setVisibility(View.VISIBLE);
                img_hundreds.setBackgroundResource(R.drawable.power_1);
                img_ten.setBackgroundResource(R.drawable.power_0);
                img_bits.setBackgroundResource(R.drawable.power_0);
            } else if (ten > 0) {
                img_ten.setVisibility(View.VISIBLE);
                img_ten.setBackgroundResource(getPowerNumberByNumber(ten));
            }
        }
    }

    /**
     * Decides between the torch path and the screen path in fLToggle, and whether prepareCamera
     * tries to open the camera at all.
     */
    public Boolean deviceHasFlashlight() {
        return getPackageManager().hasSystemFeature(
                PackageManager.FEATURE_CAMERA_FLASH);
    }

    private SurfaceHolder mHolder;
    private SurfaceView mSurfaceView;

    /**
     * Shows a drop-down under the settings button with a checkbox bound to the screen preference.
     * Any change saves it and closes the popup.
     */
    private void showSetPop(View v) {
        View contentview = getLayoutInflater().inflate(R.layout.screen_set_pop_layout, null);
        final PopupWindow popupWindow = new PopupWindow(contentview, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        ((CheckBox) contentview.findViewById(R.id.screen_checkbox)).setChecked(ShardUtils.isSetScreen(this));
        ((CheckBox) contentview.findViewById(R.id.screen_checkbox)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                ShardUtils.setScreen(getApplicationContext(), isChecked);
                popupWindow.dismiss();
            }
        });
        popupWindow.setTouchable(true);
        // A non-null background is set so the focusable popup can be dismissed by touching outside
        // it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.showAsDropDown(v);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dislike:// 评论差评
                Analytics.getInstance(getApplicationContext())._sendEvent(CATEGORY, PLAY_ACTION, "dislike click!");
                // Declining in the rating dialog ends the activity and the whole process.
                finish();
                System.exit(0);
                break;
            case R.id.rating:// 评论好评
                // The rating button carries its dialog as its tag, which showGooglePlay sets, so
                // the dialog can be closed here.
                Dialog dialog = (Dialog) v.getTag();
                dialog.dismiss();
                try {
                    Uri uri = Uri.parse("market://details?id=" + getPackageName());
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); //这里设置一个启动标志
                    startActivity(intent);
                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), getString(R.string.not_found_play),
                            Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
                Analytics.getInstance(getApplicationContext())._sendEvent(CATEGORY, PLAY_ACTION, "rating click!");
                break;
            case R.id.head:
                Analytics.getInstance(getApplicationContext())._sendEvent(CATEGORY, PLAY_ACTION, "head click!");
                break;
            case R.id.sound:
                soundToggle();
                break;
            case R.id.led:
                // Falls through so the LED button plays its click and then toggles like the close
                // button.
                playSound();
            case R.id.ledClose:
                ledToggle();
                break;
            case R.id.screen_set_btn:
                showSetPop(v);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The LED screen is hidden when the activity stops. onResume shows it again if the LED
        // button is still selected.
        ledLayout.setVisibility(View.GONE);
    }

    /**
     * Back releases the camera and ends the process, so the torch is freed before exit.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (mCamera != null) {
            mCamera.release();
        }
        mCamera = null;

        finish();
        System.exit(0);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first back press shows the rating dialog instead; returning true consumes it, so
        // onBackPressed doesn't run that time.
        if (keyCode == KeyEvent.KEYCODE_BACK && ShardUtils.isFirst(this)) {
            showGooglePlay();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void showGooglePlay() {
        // Recorded before showing, so the dialog appears only on the first back press that
        // ShardUtils reports.
        ShardUtils.setFirst(this);
        final Dialog dialog = new Dialog(this, R.style.dialog);
        View contentview = LayoutInflater.from(this).inflate(R.layout.play_dialog_layout, null);
        contentview.findViewById(R.id.dislike).setOnClickListener(this);
        contentview.findViewById(R.id.rating).setOnClickListener(this);
        contentview.findViewById(R.id.rating).setTag(dialog);
        View head = contentview.findViewById(R.id.head);
        head.setOnClickListener(this);

        // Scales from 0.8 to 1.2 around the view's top-left corner over one second, repeating back
        // and forth.
        final ScaleAnimation animation = new ScaleAnimation(0.8f, 1.2f, 0.8f, 1.2f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        animation.setDuration(1000);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setRepeatMode(Animation.REVERSE);
        dialog.setContentView(contentview);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                animation.cancel();
            }
        });
        Window window = dialog.getWindow();
        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        int height = wm.getDefaultDisplay().getHeight();
        // The dialog window is sized to the full display.
        window.setLayout(width, height);
        window.setWindowAnimations(R.style.dialog_anim);
        dialog.show();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mSoundPool != null) {
            mSoundPool.release();
            mSoundPool = null;
        }
        if (mCamera != null) {
            mCamera.release();
            mCamera = null;
        }
        // Drops any pending blink step so the Handler doesn't run mRunnable after the views and
        // camera are gone.
        mHandler.removeCallbacks(mRunnable);
        mAdView.destroy();
        unregisterReceiver(batteryReceiver);

    }

    /**
     * When the switch was left on, the torch is relit and stepping restarts half a second after
     * coming back to the foreground.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        if (flSwitch.isChecked()) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    open();
                    sos();
                }
            }, 500);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mAdView.resume();
        mLoadAdView.setVisibility(View.GONE);
        // onPause and onStop hid the LED screen and dropped the pending blink step: both come back.
        if (ledBtn.isSelected()) {
            ledLayout.setVisibility(View.VISIBLE);
        }
        // Only active blinking needs a fresh step; a steady torch stays lit without one.
        if (flSwitch.isChecked() && sosing) {
            sos();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        ledLayout.setVisibility(View.GONE);
        mAdView.pause();
        // A pending blink step is dropped while paused. onResume re-posts it.
        mHandler.removeCallbacks(mRunnable);
        if (!mIsAdshow) {
        }
    }
}
