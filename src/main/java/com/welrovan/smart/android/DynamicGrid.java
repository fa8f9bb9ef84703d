/*
 * Holds the DeviceProfile built by LauncherAppState.
 */
package com.welrovan.smart.android;

public class DynamicGrid {

    private final DeviceProfile mProfile;

    DynamicGrid(DeviceProfile profile) {
        mProfile = profile;
    }

    public DeviceProfile getDeviceProfile() {
        return mProfile;
    }
}
