/*
 * Robolectric tests for the settings screens. Each test opens a screen through the settings list
 * and clicks its rows. It then checks the stored value in AppSettings or ThemeSettings, the
 * preview views on that screen and the static Launcher.mShouldRestart flag. Stored values carry
 * over from step to step, so each expectation depends on the clicks before it.
 */
package com.welrovan.smart.android.settings.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.welrovan.smart.android.BubbleTextView;
import com.welrovan.smart.android.Launcher;
import com.welrovan.smart.android.LauncherAppState;
import com.welrovan.smart.android.R;
import com.welrovan.smart.android.settings.AppSettings;
import com.welrovan.smart.android.settings.ThemeSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    /**
     * Starts the list and clicks the row whose position equals the screen constant, so the
     * constants must match the row order. It then starts a second SettingsActivity from the intent
     * that click produced.
     */
    private Activity open(int screen) {
        Activity list = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        ListView rows = (ListView) ((ViewGroup) list.findViewById(android.R.id.content)).getChildAt(0);
        rows.performItemClick(null, screen, screen);
        Intent intent = shadowOf(list).getNextStartedActivity();
        Activity activity = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        // Idling the main looper runs the work posted during setup before the caller reads any
        // view.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    @Test
    public void desktopSwitchesAreStoredPreviewedAndFlagTheRestart() {
        Activity activity = open(SettingsActivity.SCREEN_DESKTOP);
        BubbleTextView icon = activity.findViewById(R.id.icon2);
        assertEquals("Settings", icon.getText().toString());
        assertEquals("Themes", ((TextView) activity.findViewById(R.id.icon1)).getText().toString());
        // The grid summary reads rows X columns, so 5X4 is 5 rows by 4 columns, the base that the
        // reset restores later.
        assertEquals("5X4", ((TextView) activity.findViewById(R.id.tv_sub_gridsize)).getText().toString());

        // The flag is static, so it is cleared first to see whether this click alone sets it.
        Launcher.mShouldRestart = false;
        click(activity, R.id.lin_desktop__lockdesktop);
        assertTrue(AppSettings.get().isDesktopLocked());
        assertFalse(Launcher.mShouldRestart);

        click(activity, R.id.lin_desktop__show_label);
        assertFalse(AppSettings.get().isDesktopShowLabel());
        // Hiding labels gives the preview icon text color 0, disables the shadow row and asks for
        // a restart.
        assertEquals(0, icon.getCurrentTextColor());
        assertFalse(activity.findViewById(R.id.lin_desktop__shadow).isEnabled());
        assertTrue(Launcher.mShouldRestart);

        // Labels go back on first, so the shadow row is enabled again before it is clicked.
        // Turning the shadow off drops the icon's shadow radius to 0.
        click(activity, R.id.lin_desktop__show_label);
        click(activity, R.id.lin_desktop__shadow);
        assertFalse(ThemeSettings.get().isShadowWorkspaceDrawer());
        assertEquals(0f, icon.getShadowRadius(), 0f);

        click(activity, R.id.lin_desktop_showsearch);
        assertFalse(AppSettings.get().getSearchBarEnable());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.im_search).getVisibility());

        click(activity, R.id.lin_desktop_showbooster);
        assertFalse(AppSettings.get().canAddBooster());
    }

    private AlertDialog openPicker(Activity activity) {
        click(activity, R.id.lin_desktop_gridsize);
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void gridPickerStoresTheChoiceThatTheNextStartShowsAndResetRestoresTheBase() {
        Activity activity = open(SettingsActivity.SCREEN_DESKTOP);
        AlertDialog picker = openPicker(activity);
        NumberPicker rows = picker.findViewById(R.id.custom_rows);
        NumberPicker columns = picker.findViewById(R.id.custom_columns);
        // Rows range from 4 to 7 and columns from 3 to 6. Joining all four bounds into one string
        // shows every one of them when any is off.
        assertEquals("4-7 3-6", rows.getMinValue() + "-" + rows.getMaxValue() + " " + columns.getMinValue() + "-" + columns.getMaxValue());

        // A turn of the wheel, as the user's scroll makes it.
        ReflectionHelpers.callInstanceMethod(rows, "setValueInternal", ClassParameter.from(int.class, 7), ClassParameter.from(boolean.class, true));
        // Dismissing the picker and idling the looper applies the wheel's value, so the live
        // device profile already has 7 rows.
        picker.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(7, (int) LauncherAppState.getInstance(activity).getDynamicGrid().getDeviceProfile().numRows);

        // The next start of the process reads the stored size back into a new profile.
        ReflectionHelpers.setStaticField(LauncherAppState.class, "sInstance", null);
        activity = open(SettingsActivity.SCREEN_DESKTOP);
        // 7X4 means the 7 rows outlived the cleared singleton while the columns stayed at 4.
        assertEquals("7X4", ((TextView) activity.findViewById(R.id.tv_sub_gridsize)).getText().toString());

        // The negative button resets the grid. The summary goes back to 5X4, and the stored row
        // count read with argument 0 is 5 again.
        openPicker(activity).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("5X4", ((TextView) activity.findViewById(R.id.tv_sub_gridsize)).getText().toString());
        assertEquals(5, AppSettings.get().getDesktopRowCount(0));
    }

    @Test
    public void appInfoIsTheFirstLaunchableActivityOfThePackage() {
        Activity activity = open(SettingsActivity.SCREEN_DESKTOP);
        DesktopFragment desktop = (DesktopFragment) activity.getFragmentManager().findFragmentById(android.R.id.content);
        // getAppInfo finds a launchable activity for the app's own package and returns null for a
        // package that is not installed.
        assertNotNull(desktop.getAppInfo(activity.getPackageName()));
        assertNull(desktop.getAppInfo("org.example.missing"));
    }

    @Test
    public void displaySwitchesAreStoredAndPreviewedAndWeatherFollowsTheWidget() {
        Activity activity = open(SettingsActivity.SCREEN_DISPLAY);
        TextView clock = activity.findViewById(R.id.im_weather);
        // The preview clock starts in 12-hour form. After the 24-hour switch, the same time reads
        // 13:30 here and in the row's summary.
        assertEquals("01:30 PM", clock.getText().toString());

        click(activity, R.id.lin_desktop_showwidget);
        assertFalse(AppSettings.get().isDesktopWidgetInfo());
        // Hiding the widget hides the clock and disables both the weather checkbox and its row, so
        // weather can change only while the widget shows.
        assertEquals(View.INVISIBLE, clock.getVisibility());
        assertFalse(activity.findViewById(R.id.cb_desktop_showweather).isEnabled());
        assertFalse(activity.findViewById(R.id.lin_desktop_showweather).isEnabled());

        // The widget goes back on first, so the weather row is enabled before it is clicked.
        click(activity, R.id.lin_desktop_showwidget);
        click(activity, R.id.lin_desktop_showweather);
        assertFalse(AppSettings.get().isDesktopWeatherInfo());

        click(activity, R.id.lin_desktop_show_leftpage);
        assertFalse(AppSettings.get().isShowLeftPage());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.page1).getVisibility());

        Launcher.mShouldRestart = false;
        click(activity, R.id.lin_desktop_show_24time);
        assertTrue(AppSettings.get().is24Time(activity));
        assertEquals("13:30", clock.getText().toString());
        assertEquals("13:30", ((TextView) activity.findViewById(R.id.tv_display_sub_show_24time)).getText().toString());
        // Switching to 24-hour time does not ask for a restart.
        assertFalse(Launcher.mShouldRestart);
    }
}
