/*
 * Runs the lock screen's quick-control panel: switches for Wi-Fi, Bluetooth, auto-rotate,
 * auto-brightness and ringer mode, plus a brightness slider, a torch button and a boost button
 * whose result appears in a fading banner. One shared instance, _instance, holds the views and a
 * TogglesHandler. init must run before reset or any listener can use them, and setTheme restyles
 * the buttons and slider from a LockPack. Checkbox changes pass through one listener, which
 * forwards them to TogglesHandler or to the static brightness helpers. Those helpers read and
 * write Settings.System and set a per-window brightness on either an Activity's window or
 * ScreenLockImpl's window.
 */
package com.welrovan.smart.android.screenlock.locker;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.welrovan.smart.android.R;
import com.welrovan.smart.android.booster.BoosterViewLock;
import com.welrovan.smart.android.diy.LockPack;
import com.welrovan.smart.android.diy.ThemeProvider;
import com.welrovan.smart.android.screenlock.views.StateCheckBox;
import com.welrovan.smart.android.search.utils.CameraHandler;
import com.welrovan.smart.android.search.utils.TogglesHandler;

/**
 * Callers reach it only through _instance, since the constructor is private, and every view field
 * stays null until init assigns it.
 */
public class ControlPanelHanlder {

    private CheckBox mCheckWifi;
    private ImageButton mCheckFlash;
    private CheckBox mCheckAutoRotate;
    private CheckBox mCheckAutoBright;
    private CheckBox mCheckBluetooth;
    private CheckBox mCheckRing;
    private Context mContext;
    private SeekBar mSeekBarBrightness;
    private TogglesHandler mToggleHandler;
    /**
     * Created when the class loads and shared by all callers, so a second init call replaces the
     * views and handler kept from the first.
     */
    public static ControlPanelHanlder _instance = new ControlPanelHanlder();
    private ImageButton ibtnBoost;
    private BoosterViewLock mBoosterView;
    private View boosterResultLayout;

    private ControlPanelHanlder() {

    }

    /**
     * Shared by the Wi-Fi, rotate, Bluetooth and auto-brightness boxes and dispatched on view id;
     * the ring box gets its own listener in init.
     */
    private CompoundButton.OnCheckedChangeListener mChangeListener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            switch (buttonView.getId()){
                case R.id.check_control_wifi:
                    mToggleHandler.setWifiState(isChecked);
                    break;
                case R.id.check_control_rotate:
                    mToggleHandler.setAutorotationState(isChecked);
                    break;
                case R.id.check_control_bluetooth:
                    mToggleHandler.setBluetoothState(isChecked);
                    break;
                case R.id.check_control_auto_bright://Brightness
                    ControlPanelHanlder.setAutoBrightness(mContext, isChecked);
                    // A refused write leaves the mode as it was, so box and slider show the mode read back.
                    boolean isAuto = ControlPanelHanlder.isAutoBrightness(mContext);
                    mSeekBarBrightness.setEnabled(!isAuto);
                    // If the read-back mode differs from isChecked, this call runs the listener
                    // once more with the read-back value. That second pass writes the same mode
                    // and stops, because setChecked with an unchanged value fires no callback.
                    buttonView.setChecked(isAuto);
                    break;
            }
        }
    };

    // Cycles silent -> vibrate -> normal -> silent and shows the icon of the new mode
    private void setRingMode(int state){
        Drawable d = null;
        int colorFilter = StateCheckBox.colorDeselect;
        // Each mode moves to the next one in the cycle, and an unknown mode moves to normal.
        int desMode = AudioManager.RINGER_MODE_VIBRATE;
        switch (state){
            case AudioManager.RINGER_MODE_SILENT:
                d = ContextCompat.getDrawable(mContext, R.drawable.cp_vibrate);
                desMode = AudioManager.RINGER_MODE_VIBRATE;
                break;
            case AudioManager.RINGER_MODE_VIBRATE:
                d = ContextCompat.getDrawable(mContext, R.drawable.cp_sound_on);
                colorFilter = StateCheckBox.colorSelect;
                desMode = AudioManager.RINGER_MODE_NORMAL;
                break;
            case AudioManager.RINGER_MODE_NORMAL:
                d = ContextCompat.getDrawable(mContext, R.drawable.cp_sound_off);
                desMode = AudioManager.RINGER_MODE_SILENT;
                break;
            default:
                d = ContextCompat.getDrawable(mContext, R.drawable.cp_sound_on);
                desMode = AudioManager.RINGER_MODE_NORMAL;
                break;
        }
        d.setColorFilter(colorFilter, PorterDuff.Mode.SRC_ATOP);
        // The mode is requested before the icon is set, and the icon shows the requested mode
        // rather than one read back from the system.
        mToggleHandler.setSoundMode(desMode);
        mCheckRing.setCompoundDrawablesWithIntrinsicBounds(null, d,
                null, null);
    }
    /**
     * Refreshes the booster view; init must have run first, because mBoosterView is assigned only
     * there.
     */
    public void reset(){
        mBoosterView.update();
    }
    /**
     * Shows the current ringer mode without changing it, unlike setRingMode. Only normal mode gets
     * the selected tint, and an unknown mode disables the ring control and shows the sound-off
     * icon.
     */
    private void initRingMode(int state){
        Drawable d = null;
        int colorFilter = StateCheckBox.colorDeselect;
        switch (state){
            case AudioManager.RINGER_MODE_SILENT:
                d = ContextCompat.getDrawable(mContext, R.drawable.cp_sound_off);
                break;
            case AudioManager.RINGER_MODE_VIBRATE:
                d = ContextCompat.getDrawable(mContext, R.drawable.cp_vibrate);
                break;
            case AudioManager.RINGER_MODE_NORMAL:
                d = ContextCompat.getDrawable(mContext, R.drawable.cp_sound_on);
                colorFilter = StateCheckBox.colorSelect;
                break;
            default:
                mCheckRing.setEnabled(false);
                d = ContextCompat.getDrawable(mContext, R.drawable.cp_sound_off);
        }
        d.setColorFilter(colorFilter, PorterDuff.Mode.SRC_ATOP);
        mCheckRing.setCompoundDrawablesWithIntrinsicBounds(null, d,
                null, null);
    }
    public void init(Context context, View cpLayer, View boostResultLayout){
        mContext = context;
        // The panel layer is made visible before its children are looked up and wired.
        cpLayer.setVisibility(View.VISIBLE);
        boosterResultLayout = boostResultLayout;
        mToggleHandler = new TogglesHandler(context);
        mCheckWifi = cpLayer.findViewById(R.id.check_control_wifi);
        mCheckFlash = cpLayer.findViewById(R.id.btn_control_torch);
        mCheckAutoRotate = cpLayer.findViewById(R.id.check_control_rotate);
        mCheckAutoBright = cpLayer.findViewById(R.id.check_control_auto_bright);
        mCheckBluetooth = cpLayer.findViewById(R.id.check_control_bluetooth);
        mCheckRing = cpLayer.findViewById(R.id.check_control_ring);

        mSeekBarBrightness = cpLayer.findViewById(R.id.control_seek_brightness);
        Drawable draw = mSeekBarBrightness.getThumb();
        // Tints the slider thumb with the same selected color the toggle icons use.
        draw.setColorFilter(StateCheckBox.colorSelect, PorterDuff.Mode.SRC_ATOP);
        mSeekBarBrightness.setThumb(draw);
        ImageView icon = cpLayer.findViewById(R.id.control_seek_icon);
        icon.setColorFilter(StateCheckBox.colorSelect, PorterDuff.Mode.SRC_ATOP);
        ibtnBoost = cpLayer.findViewById(R.id.btn_control_cleaner);
        mBoosterView = cpLayer.findViewById(R.id.booster_control_cleaner);
        mBoosterView.setTextDisable();
        // Stays hidden until a boost is actually scheduled; until then the boost button stands in
        // its place.
        mBoosterView.setVisibility(View.INVISIBLE);
        boolean isAutoBright = ControlPanelHanlder.isAutoBrightness(mContext);
        // Current states are set here, before the listeners are attached below, so restoring them
        // does not write them back through TogglesHandler.
        mCheckAutoBright.setChecked(isAutoBright);
        mCheckWifi.setChecked(mToggleHandler.getWifiState());
        mCheckBluetooth.setChecked(mToggleHandler.getBluetoothState());
        mCheckAutoRotate.setChecked(mToggleHandler.getAutorotationState());
        // Enabled only where a torch exists, and the click handler checks availability again
        // before toggling.
        mCheckFlash.setEnabled(CameraHandler.getCameraHandler().isTorchAvailable());
        mCheckWifi.setOnCheckedChangeListener(mChangeListener);
        mCheckBluetooth.setOnCheckedChangeListener(mChangeListener);
        mCheckAutoRotate.setOnCheckedChangeListener(mChangeListener);
        mCheckAutoBright.setOnCheckedChangeListener(mChangeListener);
        int state = mToggleHandler.getSoundMode();
        initRingMode(state);
        // isChecked is ignored; the handler reads the live mode and moves to the next one.
        // Example: in vibrate mode a tap calls setRingMode(VIBRATE), which asks for normal mode
        // and shows the sound-on icon.
        mCheckRing.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                int soundMode = mToggleHandler.getSoundMode();
                setRingMode(soundMode);
            }
        });
        mSeekBarBrightness.setEnabled(!isAutoBright);
        // 255 matches the range setBrightness divides by, so full progress gives a window
        // brightness of 1.0.
        mSeekBarBrightness.setMax(255);
        // Falls back to 255 when the setting cannot be read, so the slider then starts at full.
        int valueBrightness = ControlPanelHanlder.getBrightness(mContext);
        mSeekBarBrightness.setProgress(valueBrightness);
        mSeekBarBrightness.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The setting is written only when the finger lifts; during the drag only the
                // window changes, so one gesture writes the setting once.
                setBrightness(mContext, seekBar.getProgress(), true);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                // fromUser skips programmatic changes such as the setProgress call above.
                if (fromUser) {
                    setBrightness(mContext, seekBar.getProgress(), false);
                }
            }
        });

        mCheckFlash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isTorch = CameraHandler.getCameraHandler().isTorchAvailable();
                if (isTorch) {
                    // The new state comes from CameraHandler's own torch state, not from the
                    // button's selected flag, so the two stay in line after outside changes.
                    isTorch = !CameraHandler.getCameraHandler().getTorchState();
                    CameraHandler.getCameraHandler().setTorchState(isTorch);
                    mCheckFlash.setSelected(isTorch);
                }
            }
        });

        ibtnBoost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // boost reports whether a boost was scheduled. Only then is the button swapped for
                // the progress view, and the callback swaps them back and shows the label.
                boolean boosterScheduled = mBoosterView.boost(new BoosterViewLock.IBoosterListener() {
                    @Override
                    public void onBoostComplated(String label) {
                        mBoosterView.setVisibility(View.INVISIBLE);
                        ibtnBoost.setVisibility(View.VISIBLE);
                        showResult(label);
                    }
                });
                if(boosterScheduled) {
                    ibtnBoost.setVisibility(View.INVISIBLE);
                    mBoosterView.setVisibility(View.VISIBLE);
                }
            }
        });
    }
    /**
     * Looks up the slider itself and stores it in the shared field, so it can style a layout
     * whether or not init has run. The slider's progress drawable is replaced only when the pack
     * supplies a "seekbar" drawable.
     */
    public void setTheme(View cpLayer, LockPack ldLocker){
        mSeekBarBrightness = cpLayer.findViewById(R.id.control_seek_brightness);
        Drawable draw = ldLocker.loadDrawable("seekbar");
        if(draw != null){
            mSeekBarBrightness.setProgressDrawable(draw);
        }
        // Each call builds a new drawable, so the three buttons do not share one.
        cpLayer.findViewById(R.id.btn_control_calc).setBackground(getShapeDrawable(ldLocker));
        cpLayer.findViewById(R.id.btn_control_torch).setBackground(getShapeDrawable(ldLocker));
        cpLayer.findViewById(R.id.fr_control_boost).setBackground(getShapeDrawable(ldLocker));
    }

    /**
     * Builds two ovals: the press color for the selected state and the normal color otherwise.
     * When the pack lacks a key, the defaults are the same RGB, opaque for normal and alpha 0xB1
     * (177/255, about 69%) for pressed.
     */
    public static Drawable getShapeDrawable(LockPack ldLocker) {
        int color = ldLocker.getColor("bg_control_cirle_normal",0xFF0A45A8);
        int press = ldLocker.getColor("bg_control_cirle_press",0xB10A45A8);
        ShapeDrawable sdOn = new ShapeDrawable(new OvalShape());
        sdOn.getPaint().setColor(color);
        ShapeDrawable sdOff = new ShapeDrawable(new OvalShape());
        sdOff.getPaint().setColor(press);
        LayerDrawable layerOn = new LayerDrawable(new Drawable[]{
                sdOn });
        LayerDrawable layerOff = new LayerDrawable(new Drawable[]{
                sdOff });
        StateListDrawable listD = new StateListDrawable();
        listD.addState(new int[] { android.R.attr.state_selected }, layerOff);
        // A StateListDrawable uses the first state set that matches, so the empty catch-all set
        // must be added last or it would hide the selected entry.
        listD.addState(new int[] { }, layerOn);
        return listD;
    }
    /**
     * Returns null when no intent is tagged "app_calculator"; otherwise it returns an activity
     * PendingIntent with request code 2.
     */
    public static PendingIntent getCalcApp(Context context){
        Intent i = ThemeProvider.getIntentByTag(context, "app_calculator");
        if (i != null) {
            int fl = PendingIntent.FLAG_UPDATE_CURRENT;
            // From API 31 a PendingIntent must state its mutability, so FLAG_MUTABLE is added only
            // there.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                fl |= PendingIntent.FLAG_MUTABLE;
            }
           return PendingIntent.getActivity(context, 2,  i, fl);
        }
        return null;
    }

    static Handler handler = new Handler();
    /**
     * The label is updated even when the banner is already showing; the early return then leaves
     * the running animation alone instead of restarting it.
     */
    private void showResult(String label) {
        TextView txtResult = boosterResultLayout.findViewById(R.id.boost_result);
        txtResult.setText(label);
        if (boosterResultLayout.getVisibility() == View.VISIBLE) {
            return;
        }
        boosterResultLayout.setVisibility(View.VISIBLE);
        // Timeline: fade in over 1000 ms, hold for the 3000 ms start delay of the hide, then fade
        // out over 1000 ms, so about 5 s in all before the end listener runs.
        AnimatorSet animSet = new AnimatorSet();
        Animator showAnimation = ObjectAnimator.ofFloat(boosterResultLayout, "alpha", 0f, 1f);
        showAnimation.setDuration(1000);
        showAnimation.setInterpolator(new AccelerateDecelerateInterpolator());

        Animator hideAnimation = ObjectAnimator.ofFloat(boosterResultLayout, "alpha", 1f, 0f);
        hideAnimation.setDuration(1000);
        hideAnimation.setStartDelay(3000);
        hideAnimation.setInterpolator(new DecelerateInterpolator());
        animSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Set to GONE at the end so the visibility check above lets the next result
                // animate again.
                boosterResultLayout.setVisibility(View.GONE);
            }
        });
        animSet.playSequentially(showAnimation, hideAnimation);
        animSet.start();
    }

    /**
     * Returns the raw system value, which the slider treats as 0–255, and returns 255 when the
     * setting does not exist.
     */
    public static int getBrightness(Context context) {
        try {
            return Settings.System.getInt(context.getContentResolver(),
                    Settings.System.SCREEN_BRIGHTNESS);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        return 255;
    }

    @SuppressWarnings("deprecation")
    public static boolean isAutoBrightness(Context context) {
        boolean isAuto = false;
        try {
            isAuto = Settings.System.getInt(context.getContentResolver(),
                    Settings.System.SCREEN_BRIGHTNESS_MODE)
                    == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        return isAuto;
    }

    /**
     * Any exception, such as a refused write without the settings grant, is only logged, so
     * callers read the mode back to learn the outcome.
     */
    public static void setAutoBrightness(Context context, boolean isAuto) {
        try {
            Settings.System.putInt(context.getContentResolver(),
                    Settings.System.SCREEN_BRIGHTNESS_MODE,
                    isAuto ? Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC
                            : Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * isChange true stores the value in system settings, where the write grant allows it. The window
     * override is applied in both cases. Example: 128 gives screenBrightness 128 / 255 ≈ 0.502.
     */
    public static void setBrightness(Context context, int brightness, boolean isChange) {
        // Only SecurityException is caught here; the window override below still runs when the
        // write is refused.
        if (isChange) {
            try {
                Settings.System.putInt(context.getContentResolver(),
                        Settings.System.SCREEN_BRIGHTNESS,
                        brightness);
            } catch (SecurityException e) {
                e.printStackTrace();
            }
        }
        // An Activity context gets its own window adjusted. Any other context goes to
        // ScreenLockImpl's window, and nothing happens if there is no instance or it returns no
        // params.
        if (context instanceof Activity) {
            Activity act = (Activity) context;
            Window window = act.getWindow();
            WindowManager.LayoutParams lpy = window.getAttributes();
            // Float division maps 0 to 0.0 and 255 to 1.0.
            lpy.screenBrightness = brightness / 255.0f;
            window.setAttributes(lpy);
        } else {
            if(ScreenLockImpl._instance == null){
                return;
            }
            WindowManager.LayoutParams lpy = ScreenLockImpl._instance.getWindowLayoutParams();
            if(lpy != null) {
                lpy.screenBrightness = brightness / 255.0f;
                ScreenLockImpl._instance.updateLayoutParam(lpy);
            }
        }
    }
}
