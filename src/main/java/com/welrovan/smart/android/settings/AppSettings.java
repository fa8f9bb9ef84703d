/*
 * Typed getters and setters for the desktop layout and display options, each a single key in the
 * shared settings file through BaseSettings. Most flags default to on; desktop locking defaults to
 * off, the row and column counts take their default from the caller, and the time format from the
 * system. One instance is shared and holds no state of its own.
 */
package com.welrovan.smart.android.settings;

import android.content.Context;
import android.text.format.DateFormat;

/**
 * The desktop and display settings.
 */
public class AppSettings extends BaseSettings {

    private static final AppSettings sInstance = new AppSettings();
    private static final String KEY_24_TIME = "display_24_time";

    public static AppSettings get() {
        return sInstance;
    }

    public boolean isDesktopShowLabel() {
        return getBoolean("desktop_show_label", true);
    }

    public void setDesktopShowLabel(boolean show) {
        putBoolean("desktop_show_label", show);
    }

    public boolean getSearchBarEnable() {
        return getBoolean("desktop_search_bar", true);
    }

    /**
     * Writes the same key that getSearchBarEnable reads.
     */
    public void setSeachBarEnabled(boolean enabled) {
        putBoolean("desktop_search_bar", enabled);
    }

    /**
     * Reads the key that setDesktopBooster writes, true until something is stored.
     */
    public boolean canAddBooster() {
        return getBoolean("desktop_booster", true);
    }

    public void setDesktopBooster(boolean enabled) {
        putBoolean("desktop_booster", enabled);
    }

    public boolean isDesktopLocked() {
        return getBoolean("desktop_locked", false);
    }

    public void setLockDesktop(boolean locked) {
        putBoolean("desktop_locked", locked);
    }

    /**
     * The caller's default applies only until setDesktopRowCount stores a value; after that it is
     * ignored.
     */
    public int getDesktopRowCount(int defaultCount) {
        return getInt("desktop_rows", defaultCount);
    }

    public void setDesktopRowCount(int rows) {
        putInt("desktop_rows", rows);
    }

    /**
     * Same rule as the rows: the default counts only while no column count is stored.
     */
    public int getDesktopColumnCount(int defaultCount) {
        return getInt("desktop_columns", defaultCount);
    }

    public void setDesktopColumnCount(int columns) {
        putInt("desktop_columns", columns);
    }

    public boolean isDesktopWidgetInfo() {
        return getBoolean("display_widget", true);
    }

    public void setDesktopWidgetInfo(boolean show) {
        putBoolean("display_widget", show);
    }

    public boolean isDesktopWeatherInfo() {
        return getBoolean("display_weather", true);
    }

    public void setDesktopWeatherInfo(boolean show) {
        putBoolean("display_weather", show);
    }

    public boolean isShowLeftPage() {
        return getBoolean("display_left_page", true);
    }

    public void setShowLeftPage(boolean show) {
        putBoolean("display_left_page", show);
    }

    /**
     * The stored choice, else the system's time format.
     */
    public boolean is24Time(Context context) {
        // With the system format as default, the display follows the system setting until
        // set24Time stores a choice; once stored, later changes to the system setting no longer
        // apply.
        return getBoolean(KEY_24_TIME, DateFormat.is24HourFormat(context));
    }

    public void set24Time(boolean is24Time) {
        putBoolean(KEY_24_TIME, is24Time);
    }
}
