/*
 * Builds its layout in code: a padded message above a row of two equal-width buttons that start
 * hidden. setLeftListener and setRightListener give a button its text, show it and wrap its
 * listener so that dismissal comes first.
 */
package com.dorritro.lms.sdk.weiget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Message dialog with up to two buttons. A button shows once its text is set; a tap dismisses the
 * dialog and then runs the button's listener, if any.
 */
public class LmsClassicDialog extends Dialog {

    private final TextView mTvMessage;
    private final Button mBtnLeft;
    private final Button mBtnRight;

    public LmsClassicDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 16 dp in pixels, so at density 2.0 this gives 32 px; it is used for the outer padding
        // and the gap under the message.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, padding, padding, padding);
        mTvMessage = new TextView(context);
        mTvMessage.setPadding(0, 0, 0, padding);
        root.addView(mTvMessage);
        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        mBtnLeft = new Button(context);
        mBtnRight = new Button(context);
        for (Button button : new Button[]{mBtnLeft, mBtnRight}) {
            button.setVisibility(View.GONE);
            // Width 0 with weight 1 splits the row evenly, and since GONE views take no space, a
            // lone visible button fills the whole width.
            buttons.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
        root.addView(buttons);
        setContentView(root);
    }

    public void setMessage(int resId) {
        setMessage(getContext().getString(resId));
    }

    public void setMessage(String message) {
        // Defaults to start gravity, which follows the layout direction.
        setMessage(message, Gravity.START);
    }

    public void setMessage(String message, int gravity) {
        mTvMessage.setText(message);
        mTvMessage.setGravity(gravity);
    }

    public void setLeftListener(int textId, View.OnClickListener listener) {
        setButton(mBtnLeft, textId, listener);
    }

    public void setRightListener(int textId, View.OnClickListener listener) {
        setButton(mBtnRight, textId, listener);
    }

    private void setButton(Button button, int textId, final View.OnClickListener listener) {
        button.setText(textId);
        button.setVisibility(View.VISIBLE);
        // Because dismiss runs before the listener, a listener that reopens or changes the dialog
        // finds it already closed; passing null gives a plain close button.
        button.setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                listener.onClick(v);
            }
        });
    }
}
