/*
 * Uses a camera's torch as a flashlight. The constructor picks the first camera, in
 * getCameraIdList order, that reports a flash unit. turnOn and turnOff then switch its torch
 * through setTorch, which records the new state. cameraId stays null when the service is missing,
 * no camera has a flash or the list cannot be read; the switch calls then do nothing.
 */
package com.dorritro.artibox.util;

import android.content.Context;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;

/**
 * Camera torch as a flashlight. The first camera that has a flash unit is used; without one the
 * light stays off.
 */
public class Flashlight {

    private CameraManager cameraManager;
    private String cameraId;
    /**
     * Tracks only what this object last set with success; changes made elsewhere are not seen.
     */
    private boolean on = false;

    public Flashlight(Context context) {
        cameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        if (cameraManager == null) {
            return;
        }
        try {
            for (String id : cameraManager.getCameraIdList()) {
                Boolean hasFlash = cameraManager.getCameraCharacteristics(id)
                        .get(CameraCharacteristics.FLASH_INFO_AVAILABLE);
                // FLASH_INFO_AVAILABLE may be null, which this comparison treats as no flash.
                if (Boolean.TRUE.equals(hasFlash)) {
                    cameraId = id;
                    break;
                }
            }
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }
    }

    public boolean isOn() {
        return on;
    }

    public void turnOn() {
        setTorch(true);
    }

    public void turnOff() {
        setTorch(false);
    }

    private void setTorch(boolean enabled) {
        if (cameraId == null) {
            return;
        }
        try {
            cameraManager.setTorchMode(cameraId, enabled);
            // Set only after setTorchMode succeeds, so a failed call leaves isOn unchanged.
            on = enabled;
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }
    }
}
