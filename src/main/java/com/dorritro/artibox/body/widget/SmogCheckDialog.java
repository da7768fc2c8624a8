/*
 * Shows a fixed smog check notice whose single confirm button only dismisses the dialog; the
 * annotated button must be non-null when setupViews runs.
 */
package com.dorritro.artibox.body.widget;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.dorritro.artibox.R;
import com.dorritro.artibox.annotation.RuntimeFieldValue;

public class SmogCheckDialog extends BaseInjectDialog {

    @RuntimeFieldValue(R.id.smog_dialog_confirm)
    private Button confirmButton;

    public SmogCheckDialog(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.smog_check_dialog;
    }

    @Override
    protected void setupViews() {
        // The anonymous listener needs SmogCheckDialog.this, because a plain this there would
        // refer to the listener itself.
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SmogCheckDialog.this.dismiss();
            }
        });
    }
}
