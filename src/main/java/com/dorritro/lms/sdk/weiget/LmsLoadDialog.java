/*
 * Lays out a spinner and a message side by side in a title-less, padded row built in code. Only
 * the message can change after construction.
 */
package com.dorritro.lms.sdk.weiget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Busy dialog: a spinner and a message.
 */
public class LmsLoadDialog extends Dialog {

    private final TextView mTvMessage;

    public LmsLoadDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 16 dp converted to pixels, reused as the outer padding and as the gap between spinner
        // and text.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.HORIZONTAL);
        root.setGravity(Gravity.CENTER_VERTICAL);
        root.setPadding(padding, padding, padding, padding);
        // A ProgressBar with its default, indeterminate style.
        root.addView(new ProgressBar(context));
        mTvMessage = new TextView(context);
        mTvMessage.setPadding(padding, 0, 0, 0);
        root.addView(mTvMessage);
        setContentView(root);
    }

    public void setMessage(int resId) {
        mTvMessage.setText(resId);
    }
}
