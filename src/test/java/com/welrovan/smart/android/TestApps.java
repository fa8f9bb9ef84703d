/*
 * Registers an activity named packageName.Main in Robolectric's shadow package manager and gives
 * it a filter for the MAIN action in the LAUNCHER category, so launcher queries in a test see that
 * package as installed and launchable.
 */
package com.welrovan.smart.android;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import org.robolectric.RuntimeEnvironment;

/** Installs a launchable app in the test's package manager. */
public class TestApps {

    public static void install(String packageName) throws Exception {
        ComponentName main = new ComponentName(packageName, packageName + ".Main");
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(main);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(main, filter);
    }
}
