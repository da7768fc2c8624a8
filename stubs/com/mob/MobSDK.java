// Stand-in for MobSDK's MobSDK: there is no Mob server here, so the privacy-grant choice is only
// logged and reported back as submitted.
package com.mob;

import android.util.Log;

public class MobSDK {
    private static final String TAG = "MobSDK";

    public static void submitPolicyGrantResult(boolean granted, OperationCallback<Void> callback) {
        Log.i(TAG, "privacy policy granted: " + granted);
        callback.onComplete(null);
    }
}
