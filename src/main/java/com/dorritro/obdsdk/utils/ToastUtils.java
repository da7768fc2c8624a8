/*
 * Static wrappers that build an Android Toast with Toast.makeText and show it at once, taking
 * either text or a string resource id with a given, long or short duration. Each call creates a
 * new toast, so repeated calls queue separate toasts.
 */
package com.dorritro.obdsdk.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast 显示工具类
 */

public class ToastUtils {
    /**
     * Throwing here blocks instances even through reflection; only the static methods are meant
     * for use.
     */
    private ToastUtils() {
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    /**
     * 普通的Toast: CharSequence 可以用SpannableString
     *
     */
    public static void show(Context context, CharSequence text, int duration) {
        // duration goes straight to makeText, normally Toast.LENGTH_SHORT or Toast.LENGTH_LONG.
        Toast.makeText(context, text, duration).show();
    }

    /**
     * 长显示的Toast: CharSequence 可以用SpannableString
     *
     */
    public static void showLong(Context context, CharSequence text) {
        Toast.makeText(context, text, Toast.LENGTH_LONG).show();
    }

    /**
     * 短显示的Toast: CharSequence 可以用SpannableString
     *
     */
    public static void showShort(Context context, CharSequence text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * 普通的Toast: 显示字符串资源
     *
     */
    public static void show(Context context, int resId, int duration) {
        // resId is resolved to text through context when the toast is built.
        Toast.makeText(context, resId, duration).show();
    }

    /**
     * 长显示的Toast: 显示字符串资源
     *
     */
    public static void showLong(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_LONG).show();
    }

    /**
     * 短显示的Toast: 显示字符串资源
     *
     */
    public static void showShort(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

}
