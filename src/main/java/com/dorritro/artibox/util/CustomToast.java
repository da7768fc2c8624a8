/*
 * Builds a toast whose view is the inflated custom_toast layout with the given string resource in
 * its text view; it is returned without showing, so the caller calls show().
 */
package com.dorritro.artibox.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.dorritro.artibox.R;

/**
 * Toast drawn with the app's own layout (custom_toast) instead of the system one.
 */
public class CustomToast {

    public static Toast makeText(Context context, int resId, int duration) {
        // The layout is inflated without a parent, so its root's layout params are not applied.
        View view = LayoutInflater.from(context).inflate(R.layout.custom_toast, null);
        TextView textView = view.findViewById(R.id.tv_custom_toast);
        textView.setText(resId);
        Toast toast = new Toast(context);
        toast.setView(view);
        toast.setDuration(duration);
        return toast;
    }
}
