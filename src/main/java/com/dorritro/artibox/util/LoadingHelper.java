package com.dorritro.artibox.util;

import android.app.Activity;
import android.widget.Toast;

import com.dorritro.artibox.body.widget.ProgressDialog;

/**
 * One loading dialog at a time. show opens it with the loading text and keeps the texts for the
 * outcome; showSuccess and showFailed close it and show the matching text as a toast.
 */
public class LoadingHelper {

    private static LoadingHelper instance;

    private ProgressDialog dialog;
    private Activity activity;
    private String successMessage;
    private String failMessage;

    public static LoadingHelper getInstance() {
        if (instance == null) {
            instance = new LoadingHelper();
        }
        return instance;
    }

    public void show(Activity activity, String loadingMessage, String successMessage, String failMessage) {
        dismiss();
        this.activity = activity;
        this.successMessage = successMessage;
        this.failMessage = failMessage;
        dialog = new ProgressDialog(activity, loadingMessage);
        dialog.show();
    }

    public void showSuccess() {
        finish(successMessage);
    }

    public void showFailed() {
        finish(failMessage);
    }

    private void finish(String message) {
        dismiss();
        if (activity != null && !activity.isFinishing() && message != null) {
            Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
        }
        activity = null;
    }

    private void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }
}
