/*
 * Reads and writes single values in the private preferences file named settings, fetched through
 * the application context on every call, so all subclasses share one file and need no context.
 */
package com.welrovan.smart.android.settings;

import android.content.Context;
import android.content.SharedPreferences;

import com.welrovan.smart.android.LauncherApplication;

/**
 * Settings kept in the app's preferences, so that they outlive the process.
 */
abstract class BaseSettings {

    SharedPreferences prefs() {
        return LauncherApplication.getContext().getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    boolean getBoolean(String key, boolean defaultValue) {
        return prefs().getBoolean(key, defaultValue);
    }

    void putBoolean(String key, boolean value) {
        // apply updates the in-memory preferences at once and writes to disk later, so a read
        // right after sees the new value.
        prefs().edit().putBoolean(key, value).apply();
    }

    int getInt(String key, int defaultValue) {
        return prefs().getInt(key, defaultValue);
    }

    void putInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }
}
