/*
 * Shows a delete confirmation with a trash icon and a fixed message. The right button reports the
 * confirmation to an optional listener and the left button dismisses the dialog. setupViews wires
 * both buttons, so the annotated view fields must be non-null by the time it runs.
 */
package com.dorritro.artibox.body.widget;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorritro.artibox.R;
import com.dorritro.artibox.annotation.RuntimeFieldValue;

public class ConfirmDeleteDialog extends BaseInjectDialog implements View.OnClickListener {

    /**
     * The callback receives the dialog itself, so the caller decides whether to dismiss it after
     * handling the confirmation.
     */
    public interface OnConfirmListener {

        void onConfirm(ConfirmDeleteDialog dialog);
    }

    @RuntimeFieldValue(R.id.tv_btn_left)
    private TextView leftButton;

    @RuntimeFieldValue(R.id.tv_btn_right)
    private TextView rightButton;

    @RuntimeFieldValue(R.id.iv_icon)
    private ImageView iconView;

    @RuntimeFieldValue(R.id.tv_text)
    private TextView messageView;

    private OnConfirmListener listener;

    public ConfirmDeleteDialog(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.custom_alert_dialog;
    }

    @Override
    protected void setupViews() {
        rightButton.setOnClickListener(this);
        leftButton.setOnClickListener(this);

        iconView.setBackgroundResource(R.mipmap.orange_trash_icon);
        messageView.setText(R.string.confirm_delete);
    }

    public void setListener(OnConfirmListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_btn_left:
                this.dismiss();
                break;
            // Confirming does not dismiss the dialog, and with no listener set a tap on the right
            // button does nothing.
            case R.id.tv_btn_right:
                if (null != this.listener) {
                    this.listener.onConfirm(this);
                }
                break;
        }
    }
}
