/*
 * Switches the device torch through the system camera service, using the first camera whose
 * characteristics report a flash. One shared instance keeps the last state that was set without an
 * exception. Each call looks the camera up again instead of caching its id, so a later call sees
 * changes in the camera list.
 */
package com.welrovan.smart.android.search.utils;

import android.content.Context;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;

import com.welrovan.smart.android.LauncherApplication;

/**
 * The device's torch: the flash of the first camera that has one.
 */
public class CameraHandler {

    private static final CameraHandler sInstance = new CameraHandler();
    private boolean mTorchState;

    public static CameraHandler getCameraHandler() {
        return sInstance;
    }

    private CameraManager cameraManager() {
        return (CameraManager) LauncherApplication.getContext().getSystemService(Context.CAMERA_SERVICE);
    }

    private String torchCameraId() {
        CameraManager manager = cameraManager();
        try {
            for (String id : manager.getCameraIdList()) {
                // Boolean.TRUE.equals treats a missing characteristic the same as no flash.
                if (Boolean.TRUE.equals(manager.getCameraCharacteristics(id).get(CameraCharacteristics.FLASH_INFO_AVAILABLE))) {
                    return id;
                }
            }
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }
        // Null when no camera has a flash or the camera list could not be read, which
        // isTorchAvailable reports as false.
        return null;
    }

    public boolean isTorchAvailable() {
        return torchCameraId() != null;
    }

    public boolean getTorchState() {
        return mTorchState;
    }

    public void setTorchState(boolean on) {
        try {
            cameraManager().setTorchMode(torchCameraId(), on);
            // Set only after setTorchMode returns without throwing, so getTorchState holds the
            // last successful request, not a reading of the hardware.
            mTorchState = on;
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }
    }
}
