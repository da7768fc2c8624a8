/*
 * Shows or hides the soft keyboard for the activity's focused view, or for its window's root view
 * when nothing has focus. setSoftInputVisible is only another name for setKeyboardVisible.
 */
package com.dorritro.artibox.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Shows or hides the soft keyboard for the screen's focused view.
 */
public class KeyboardUtils {

    public static void setKeyboardVisible(Activity activity, boolean visible) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        View view = activity.getCurrentFocus();
        if (view == null) {
            // The decor view belongs to the same window, so its token still lets the keyboard be
            // hidden when no view has focus.
            view = activity.getWindow().getDecorView();
        }
        if (visible) {
            // showSoftInput acts for a view that holds focus, so focus is requested first.
            view.requestFocus();
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        } else {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void setSoftInputVisible(Activity activity, boolean visible) {
        setKeyboardVisible(activity, visible);
    }
}
