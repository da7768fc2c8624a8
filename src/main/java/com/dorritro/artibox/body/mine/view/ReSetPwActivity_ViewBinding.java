/*
 * Fills ReSetPwActivity's two ButterKnife fields from the given view and connects the outer
 * layout's click to closeKeyBoard. unbind clears both fields and the listener, and it may run only
 * once.
 */
package com.dorritro.artibox.body.mine.view;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorritro.artibox.R;

public class ReSetPwActivity_ViewBinding implements Unbinder {

    /**
     * Stays non-null until unbind runs; null means the bindings are already cleared.
     */
    private ReSetPwActivity target;

    /**
     * Kept so unbind can remove the click listener it set.
     */
    private View resetLayoutView;

    public ReSetPwActivity_ViewBinding(ReSetPwActivity target, View view) {
        this.target = target;

        // findRequiredViewAsType throws if the id is missing or the view has another type, and the
        // quoted text names the field in the error message.
        target.mEtResetNewPwd = Utils.findRequiredViewAsType(view, R.id.et_reset_new_pwd, "field 'mEtResetNewPwd'", EditText.class);
        target.mConfirmBt = Utils.findRequiredViewAsType(view, R.id.confirm_bt, "field 'mConfirmBt'", Button.class);

        resetLayoutView = Utils.findRequiredView(view, R.id.reset_pass_lay, "method 'closeKeyBoard'");
        // DebouncingOnClickListener drops rapid repeated clicks, so a burst of taps hides the
        // keyboard once.
        resetLayoutView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.closeKeyBoard();
            }
        });

    }

    @Override
    public void unbind() {
        ReSetPwActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // target is cleared before the fields, so any later unbind call hits the check above and
        // throws.
        this.target = null;

        target.mEtResetNewPwd = null;
        target.mConfirmBt = null;

        resetLayoutView.setOnClickListener(null);
        resetLayoutView = null;
    }
}
