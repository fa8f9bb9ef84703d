/*
 * Reads and switches Wi-Fi, Bluetooth, auto-rotation and the ringer mode, one getter and one
 * setter each. The service objects are fetched once in the constructor and reused; the
 * auto-rotation value is read from and written to system settings on every call instead.
 */
package com.welrovan.smart.android.search.utils;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.provider.Settings;

/**
 * Reads and switches the device's Wi-Fi, Bluetooth, auto-rotation and ringer mode.
 */
public class TogglesHandler {

    private final Context mContext;
    private final WifiManager mWifiManager;
    private final BluetoothAdapter mBluetoothAdapter;
    private final AudioManager mAudioManager;

    public TogglesHandler(Context context) {
        mContext = context;
        // Only the Wi-Fi manager is taken from the application context; the other services come
        // from the given context.
        mWifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // getAdapter returns null on a device without Bluetooth, so the Bluetooth methods check
        // for null: the state reads false and a set does nothing.
        mBluetoothAdapter = ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    public boolean getWifiState() {
        return mWifiManager.isWifiEnabled();
    }

    public void setWifiState(boolean enabled) {
        mWifiManager.setWifiEnabled(enabled);
    }

    public boolean getBluetoothState() {
        return mBluetoothAdapter != null && mBluetoothAdapter.isEnabled();
    }

    @SuppressWarnings("MissingPermission")
    public void setBluetoothState(boolean enabled) {
        if (mBluetoothAdapter != null) {
            if (enabled) {
                mBluetoothAdapter.enable();
            } else {
                mBluetoothAdapter.disable();
            }
        }
    }

    public boolean getAutorotationState() {
        // The setting stores 1 for on; a missing value falls back to 0 and reads as off.
        return Settings.System.getInt(mContext.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 1;
    }

    public void setAutorotationState(boolean enabled) {
        // Writing system settings needs the app to hold the permission to write them, or the call
        // throws.
        Settings.System.putInt(mContext.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, enabled ? 1 : 0);
    }

    public int getSoundMode() {
        return mAudioManager.getRingerMode();
    }

    /**
     * The mode goes to AudioManager unchanged, so it should be one of its RINGER_MODE constants,
     * as getSoundMode returns.
     */
    public void setSoundMode(int mode) {
        mAudioManager.setRingerMode(mode);
    }
}
