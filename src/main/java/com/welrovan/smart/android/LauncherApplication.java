package com.welrovan.smart.android;

import android.app.Application;
import android.content.Context;

/**
 * Gives the settings and the device handlers, which have no context of their own, the app's.
 */
public class LauncherApplication extends Application {

    private static Context sContext;

    @Override
    public void onCreate() {
        super.onCreate();
        sContext = this;
    }

    public static Context getContext() {
        return sContext;
    }
}
