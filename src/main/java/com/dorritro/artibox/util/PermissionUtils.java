/*
 * Checks and requests runtime permissions in groups. hasPermission checks one permission against
 * the application context, so it needs no activity. The request methods ask for the whole storage
 * group with code 1 or the location group with code 2, and screens tell the answers apart by these
 * codes.
 */
package com.dorritro.artibox.util;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.dorritro.artibox.MainApplication;

/**
 * Runtime permissions the screens ask for. A request is made only for permissions not yet granted.
 */
public class PermissionUtils {

    /**
     * Public for callers; neither request method here uses it.
     */
    public static final String[] phonePermissions = {Manifest.permission.READ_PHONE_STATE};

    private static final String[] storagePermissions = {
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private static final String[] locationPermissions = {
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

    public static boolean hasPermission(String permission) {
        return ContextCompat.checkSelfPermission(MainApplication.getInstance(), permission)
                == PackageManager.PERMISSION_GRANTED;
    }

    public static void requestStoragePermission(Activity activity) {
        request(activity, storagePermissions, 1);
    }

    public static void requestLocationPermission(Activity activity) {
        request(activity, locationPermissions, 2);
    }

    /**
     * If any one permission is missing, the whole group is requested, granted ones included, and
     * the loop stops after a single request. When all are granted, no dialog and no result
     * callback follow.
     */
    private static void request(Activity activity, String[] permissions, int requestCode) {
        for (String permission : permissions) {
            if (!hasPermission(permission)) {
                ActivityCompat.requestPermissions(activity, permissions, requestCode);
                return;
            }
        }
    }
}
