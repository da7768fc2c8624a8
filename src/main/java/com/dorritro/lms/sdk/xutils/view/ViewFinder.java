/*
 * Looks up views by id inside the root view given at construction, or in the activity when no view
 * was given, and returns null if neither is set.
 */
package com.dorritro.lms.sdk.xutils.view;

import android.app.Activity;
import android.view.View;

public final class ViewFinder {

    private View view;
    private Activity activity;

    public ViewFinder(View view) {
        this.view = view;
    }

    public ViewFinder(Activity activity) {
        this.activity = activity;
    }

    public View findViewById(int id) {
        return view == null ? ( activity == null ? null : activity.findViewById(id) ) : view.findViewById(id);
    }

    public View findViewByInfo(ViewInfo value) {
        return findViewById(value.value, value.parentId);
    }

    /**
     * A pid of zero or less, or a parent that isn't found, falls back to searching the whole root
     * for id.
     */
    public View findViewById(int id, int pid) {
        View pView = null;
        if (pid > 0) {
            pView = findViewById(pid);
        }

        View view = null;
        if (pView != null) {
            view = pView.findViewById(id);
        } else {
            view = findViewById(id);
        }

        return view;
    }
}
