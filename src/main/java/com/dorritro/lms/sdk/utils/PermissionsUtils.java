/*
 * Keeps one shared instance that holds the pending callback and tip between chekPermissions and
 * onRequestPermissionsResult. The activity must forward its onRequestPermissionsResult for the
 * callback to fire. A second request made before the answer replaces the first callback.
 */
package com.dorritro.lms.sdk.utils;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.dorritro.lms.sdk.weiget.TToast;

/**
 * Asks for runtime permissions and reports the outcome to an IPermissionsResult: at once when all
 * are granted, otherwise from the activity's onRequestPermissionsResult.
 */
public class PermissionsUtils {

    /**
     * Results with any other request code are ignored, so the host activity's own permission
     * requests pass through.
     */
    private static final int REQUEST_CODE = 100;
    private static PermissionsUtils sInstance;

    private IPermissionsResult mResult;
    private String mTip;

    public interface IPermissionsResult {
        void passPermissions();

        void forbidPermission();
    }

    public static synchronized PermissionsUtils getInstance() {
        if (sInstance == null) {
            sInstance = new PermissionsUtils();
        }
        return sInstance;
    }

    /**
     * @param tip shown when the user refuses
     */
    public void chekPermissions(Activity activity, String[] permissions, IPermissionsResult result, String tip) {
        // Each permission is checked; a single one not granted sends the whole array to the
        // system.
        boolean granted = true;
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                granted = false;
            }
        }
        if (granted) {
            result.passPermissions();
            return;
        }
        mResult = result;
        mTip = tip;
        ActivityCompat.requestPermissions(activity, permissions, REQUEST_CODE);
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        // Also returns when no request is pending, so a repeated result does not call a callback
        // twice.
        if (requestCode != REQUEST_CODE || mResult == null) {
            return;
        }
        // An empty result array, as Android gives when the request is interrupted, counts as
        // refused.
        boolean granted = grantResults.length > 0;
        for (int grantResult : grantResults) {
            if (grantResult != PackageManager.PERMISSION_GRANTED) {
                granted = false;
            }
        }
        // mResult is cleared before calling back, so a new request made inside the callback is not
        // wiped.
        IPermissionsResult result = mResult;
        mResult = null;
        if (granted) {
            result.passPermissions();
        } else {
            TToast.shortToast(activity, mTip);
            result.forbidPermission();
        }
    }
}
