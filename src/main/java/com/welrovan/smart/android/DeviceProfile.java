package com.welrovan.smart.android;

import android.content.Context;

import com.welrovan.smart.android.settings.AppSettings;

/**
 * The desktop grid: the base size from resources, and the size in use, which is the stored one
 * where the user picked one.
 */
public class DeviceProfile {

    public float mBaseNumRows;
    public float mBaseNumColumns;
    public float numRows;
    public float numColumns;

    DeviceProfile(Context context) {
        mBaseNumRows = context.getResources().getInteger(R.integer.grid_rows);
        mBaseNumColumns = context.getResources().getInteger(R.integer.grid_columns);
        numRows = AppSettings.get().getDesktopRowCount((int) mBaseNumRows);
        numColumns = AppSettings.get().getDesktopColumnCount((int) mBaseNumColumns);
    }
}
