/*
 * Robolectric tests that start ScreenLockImpl as a service and take the first view it added to its
 * window as the lock screen. They drive its control panel by clicks and slider events, then read
 * the changed system state back through the framework shadows. Setup prepares the camera and
 * ringer before the service exists. A nested shadow makes settings writes fail for one test.
 */
package com.welrovan.smart.android.screenlock.locker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.bluetooth.BluetoothManager;
import android.content.ContentResolver;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.TextView;

import com.welrovan.smart.android.R;
import com.welrovan.smart.android.TestApps;
import com.welrovan.smart.android.booster.BoosterViewLock;
import com.welrovan.smart.android.diy.LockPack;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ScreenLockImplTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private ScreenLockImpl service;
    private View lock;

    @Before
    public void showLockScreen() {
        // A camera with a flash unit is registered as id 0, which the torch test reads back with
        // getTorchMode("0"). The ringer starts at normal, so the ring icon begins at sound on.
        CameraCharacteristics camera = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(camera).set(CameraCharacteristics.FLASH_INFO_AVAILABLE, true);
        shadowOf((CameraManager) app.getSystemService(Context.CAMERA_SERVICE)).addCamera("0", camera);
        ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        // setupService creates the service and runs onCreate. The lock view must be in the window
        // by then, because the next line reads it at once.
        service = Robolectric.setupService(ScreenLockImpl.class);
        // Takes view 0 from the shadow of the service's own window manager, which holds only while
        // the lock screen is the first view the service adds.
        lock = ((ShadowWindowManagerImpl) Shadow.extract(service.getSystemService(Context.WINDOW_SERVICE))).getViews().get(0);
    }

    private int ringIcon() {
        // Compound drawables come as left, top, right, bottom, so index 1 is the icon above the
        // label. Its source resource id lets icons be compared without drawing them.
        Drawable top = ((CheckBox) lock.findViewById(R.id.check_control_ring)).getCompoundDrawables()[1];
        return shadowOf(top).getCreatedFromResId();
    }

    @Test
    public void togglesChangeTheSystemState() throws Exception {
        assertEquals(View.VISIBLE, lock.findViewById(R.id.control_panel).getVisibility());
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        // Wi-Fi is read first and only the flip is checked. Bluetooth and rotation are expected on
        // after one click, which relies on both starting off.
        boolean wifiWasOn = wifi.isWifiEnabled();
        lock.findViewById(R.id.check_control_wifi).performClick();
        assertEquals(!wifiWasOn, wifi.isWifiEnabled());
        lock.findViewById(R.id.check_control_bluetooth).performClick();
        assertTrue(((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter().isEnabled());
        lock.findViewById(R.id.check_control_rotate).performClick();
        assertEquals(1, Settings.System.getInt(app.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION));

        lock.findViewById(R.id.btn_control_torch).performClick();
        assertTrue(shadowOf((CameraManager) app.getSystemService(Context.CAMERA_SERVICE)).getTorchMode("0"));
        assertTrue(lock.findViewById(R.id.btn_control_torch).isSelected());
    }

    @Test
    public void ringerCyclesSilentVibrateNormalWithItsIcons() {
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        assertEquals(R.drawable.cp_sound_on, ringIcon());
        int[] modes = {AudioManager.RINGER_MODE_SILENT, AudioManager.RINGER_MODE_VIBRATE, AudioManager.RINGER_MODE_NORMAL};
        int[] icons = {R.drawable.cp_sound_off, R.drawable.cp_vibrate, R.drawable.cp_sound_on};
        // Each click moves one step, from normal to silent to vibrate and back to normal, and the
        // icon follows. Three clicks end where setup began.
        for (int i = 0; i < 3; i++) {
            lock.findViewById(R.id.check_control_ring).performClick();
            assertEquals(modes[i], audio.getRingerMode());
            assertEquals(icons[i], ringIcon());
        }
    }

    @Test
    public void brightnessSliderSetsTheSettingAndTheWindowUnlessAutomatic() throws Exception {
        SeekBar slider = lock.findViewById(R.id.control_seek_brightness);
        assertTrue(slider.isEnabled());
        slider.setProgress(128);
        // The value is taken when tracking stops, so the test calls the listener's
        // onStopTrackingTouch by hand, as the end of a drag would.
        shadowOf(slider).getOnSeekBarChangeListener().onStopTrackingTouch(slider);
        assertEquals(128, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS));
        WindowManager.LayoutParams window = service.getWindowLayoutParams();
        // Window brightness is the 0 to 255 setting scaled to 0 to 1, so 128 gives 128 / 255,
        // about 0.502.
        assertEquals(128 / 255f, window.screenBrightness, 0.001f);

        lock.findViewById(R.id.check_control_auto_bright).performClick();
        assertFalse(slider.isEnabled());
        assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC,
                Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE));
    }

    /** Settings as Android keeps them for an app without the system-settings write grant. */
    @Implements(Settings.System.class)
    public static class SettingsWithoutWriteGrant extends ShadowSettings.ShadowSystem {
        @Implementation
        protected static boolean putStringForUser(ContentResolver resolver, String name, String value, int userHandle) {
            // Every Settings.System write that reaches putStringForUser throws, as the platform
            // does for an app that lacks the write grant.
            throw new SecurityException("WRITE_SETTINGS not granted");
        }
    }

    @Test
    @Config(shadows = SettingsWithoutWriteGrant.class)
    public void brightnessSliderStillSetsTheWindowWithoutTheWriteGrant() {
        SeekBar slider = lock.findViewById(R.id.control_seek_brightness);
        slider.setProgress(64);
        shadowOf(slider).getOnSeekBarChangeListener().onStopTrackingTouch(slider);
        // The settings write fails under this shadow, yet the window still gets 64 / 255, about
        // 0.251. The test passes only if the service goes on past the SecurityException.
        assertEquals(64 / 255f, service.getWindowLayoutParams().screenBrightness, 0.001f);
    }

    @Test
    public void boostStopsBackgroundAppsAndShowsTheResult() {
        ActivityManager.RunningAppProcessInfo game = new ActivityManager.RunningAppProcessInfo("com.example.game", 2, new String[]{"com.example.game"});
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(List.of(game));
        lock.findViewById(R.id.btn_control_cleaner).performClick();
        BoosterViewLock booster = lock.findViewById(R.id.booster_control_cleaner);
        assertEquals(View.VISIBLE, booster.getVisibility());
        // The shadow records the package given to killBackgroundProcesses, so this shows that the
        // click stopped the game.
        assertEquals("com.example.game", shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).getBackgroundPackage());
        assertFalse(booster.boost(label -> { }));

        // Moving the main looper's clock 1.5 s ahead runs the delayed work that ends the boost.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals(View.VISIBLE, lock.findViewById(R.id.btn_control_cleaner).getVisibility());
        assertTrue(((TextView) lock.findViewById(R.id.boost_result)).getText().toString().endsWith(" freed"));
    }

    @Test
    public void themeTakesThePacksDrawablesOrTheFallbacks() {
        LockPack pack = new LockPack(app, app.getPackageName());
        // A LockPack built on the app's own package returns null for seekbar and the app's own
        // resource for cp_vibrate.
        assertNull(pack.loadDrawable("seekbar"));
        assertEquals(R.drawable.cp_vibrate, shadowOf(pack.loadDrawable("cp_vibrate")).getCreatedFromResId());
        Drawable button = lock.findViewById(R.id.btn_control_calc).getBackground();
        // Setting the selected state picks that item of the calc button's state list. Its first
        // layer's paint color is then compared with a fixed ARGB value.
        button.setState(new int[]{android.R.attr.state_selected});
        assertEquals(0xB10A45A8, ((ShapeDrawable) ((LayerDrawable) button.getCurrent()).getDrawable(0)).getPaint().getColor());
    }

    @Test
    public void calculatorButtonOpensTheInstalledCalculator() throws Exception {
        // With no calculator installed, getCalcApp finds none and a click starts no activity.
        assertNull(ControlPanelHanlder.getCalcApp(service));
        lock.findViewById(R.id.btn_control_calc).performClick();
        assertNull(shadowOf(app).getNextStartedActivity());

        // Once TestApps registers a launchable activity in that package, the same click starts it.
        TestApps.install("com.android.calculator2");
        lock.findViewById(R.id.btn_control_calc).performClick();
        assertEquals("com.android.calculator2", shadowOf(app).getNextStartedActivity().getComponent().getPackageName());
    }
}
