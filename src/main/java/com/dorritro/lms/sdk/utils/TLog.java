/*
 * Wraps android.util.Log at four levels behind one global switch, so logging when off costs a flag
 * check.
 */
package com.dorritro.lms.sdk.utils;

import android.util.Log;

/**
 * SDK log; writes only while isDebug is set (LMS.setEnabledLog).
 */
public class TLog {

    /**
     * Static and unsynchronized; it stays off until set.
     */
    public static boolean isDebug = false;

    public static void i(String tag, String msg) {
        if (isDebug) {
            Log.i(tag, msg);
        }
    }

    public static void d(String tag, String msg) {
        if (isDebug) {
            Log.d(tag, msg);
        }
    }

    public static void w(String tag, String msg) {
        if (isDebug) {
            Log.w(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        if (isDebug) {
            Log.e(tag, msg);
        }
    }
}
