/*
 * Dialog showing an icon and a message, with both views injected by the base class from their
 * annotated ids. Each setter returns the dialog, so calls can chain, for example
 * setIconResource(...).setText(...).show().
 */
package com.dorritro.artibox.body.widget;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorritro.artibox.R;
import com.dorritro.artibox.annotation.RuntimeFieldValue;

public class ClearDtcDialog extends BaseInjectDialog{
    @RuntimeFieldValue(R.id.iv_clear_dtc_dialog_icon)
    private ImageView iconView;

    @RuntimeFieldValue(R.id.tv_clear_dtc_dialog_text)
    private TextView textView;
    public ClearDtcDialog(Context context) {
        super(context);
    }

    public ClearDtcDialog setIconResource(int iconResource) {
        // The icon is set as the background, so it stretches to the view's bounds.
        iconView.setBackgroundResource(iconResource);

        return this;
    }

    public ClearDtcDialog setTextResource(int textResource) {
        setText(getContext().getString(textResource));

        return this;
    }

    public ClearDtcDialog setText(String text) {
        textView.setText(text);

        return this;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.dialog_clear_dtc;
    }

    /**
     * Nothing to configure beyond injection.
     */
    @Override
    protected void setupViews() {

    }
}
