/*
 * Presents a choice list of share, delete and cancel rows. Cancel dismisses the dialog, while
 * share and delete are forwarded to an optional OnSelectListener without closing it. setupViews
 * makes this dialog the click handler of all three rows, and onClick dispatches on the clicked
 * view's id.
 */
package com.dorritro.artibox.body.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.dorritro.artibox.R;
import com.dorritro.artibox.annotation.RuntimeFieldValue;

public class PerformanceTestSelectDialog extends BaseInjectDialog implements View.OnClickListener {

    @RuntimeFieldValue(R.id.ll_perfor_test_shared)
    private LinearLayout sharedLayout;

    @RuntimeFieldValue(R.id.ll_perfor_test_delete)
    private LinearLayout deleteLayout;

    @RuntimeFieldValue(R.id.ll_btn_cancel)
    private LinearLayout cancelLayout;

    private OnSelectListener listener;

    public PerformanceTestSelectDialog(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.dialog_perfor_test_select;
    }

    @Override
    protected void setupViews() {
        cancelLayout.setOnClickListener(this);
        sharedLayout.setOnClickListener(this);
        deleteLayout.setOnClickListener(this);
    }

    /**
     * Can be set before or after show, because onClick reads the field at click time; a null
     * listener turns share and delete taps into no-ops.
     */
    public void setListener(OnSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_btn_cancel:
                this.dismiss();
                break;
            case R.id.ll_perfor_test_delete:
                if (null != this.listener) {
                    this.listener.onDeleteClick(this);
                }
                break;
            case R.id.ll_perfor_test_shared:
                if (null != this.listener) {
                    this.listener.onShareClick(this);
                }
                break;
        }
    }

    /**
     * Both callbacks get the dialog, so the receiver can dismiss it or open another one from it.
     */
    public interface OnSelectListener {

        void onShareClick(Dialog dialog);

        void onDeleteClick(Dialog dialog);
    }
}
