/*
 * Process-wide holder of the launcher's grid and icon cache, created lazily by getInstance from
 * the application context.
 */
package com.welrovan.smart.android;

import android.content.Context;

public class LauncherAppState {

    private static LauncherAppState sInstance;
    private final Context mContext;
    private final DynamicGrid mDynamicGrid;
    private final IconCache mIconCache = new IconCache();

    private LauncherAppState(Context context) {
        mContext = context;
        mDynamicGrid = new DynamicGrid(new DeviceProfile(context));
    }

    /**
     * One state per application: a new application starts from its stored settings again.
     */
    public static LauncherAppState getInstance(Context context) {
        Context app = context.getApplicationContext();
        // A different application context discards the old state: the grid is read again from
        // settings and icons load into a new cache.
        if (sInstance == null || sInstance.mContext != app) {
            sInstance = new LauncherAppState(app);
        }
        return sInstance;
    }

    public DynamicGrid getDynamicGrid() {
        return mDynamicGrid;
    }

    public IconCache getIconCache() {
        return mIconCache;
    }
}
