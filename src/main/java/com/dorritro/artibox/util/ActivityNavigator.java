/*
 * Starts an activity of the given class from the calling activity, either plain, with a bundle put
 * into the intent's extras, or with a request code that comes back in the caller's
 * onActivityResult. The startActivity overloads and startActivityWithBundle only forward to start
 * and startWithBundle, so they behave the same.
 */
package com.dorritro.artibox.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Starts screens. A bundle is passed as the intent's extras, so the started screen reads its keys
 * through getIntent().getExtras() or getXxxExtra.
 */
public class ActivityNavigator {

    public static void start(Activity activity, Class<?> cls) {
        activity.startActivity(new Intent(activity, cls));
    }

    /**
     * requestCode lets the caller's onActivityResult tell this screen's result apart from others.
     */
    public static void startForResult(Activity activity, Class<?> cls, int requestCode) {
        activity.startActivityForResult(new Intent(activity, cls), requestCode);
    }

    public static void startWithBundle(Activity activity, Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(activity, cls);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    public static void startActivity(Activity activity, Class<?> cls) {
        start(activity, cls);
    }

    public static void startActivity(Activity activity, Class<?> cls, Bundle bundle) {
        startWithBundle(activity, cls, bundle);
    }

    public static void startActivityWithBundle(Activity activity, Class<?> cls, Bundle bundle) {
        startWithBundle(activity, cls, bundle);
    }
}
