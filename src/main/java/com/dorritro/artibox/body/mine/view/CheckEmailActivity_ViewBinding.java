/*
 * Connects CheckEmailActivity's views: it looks up the next button into mBtnNext and makes taps on
 * the check_email_lay layout call closeKeyBoard through a debouncing listener. unbind clears the
 * field and the listener. Because target is set to null on the first call, a second unbind throws
 * IllegalStateException.
 */
package com.dorritro.artibox.body.mine.view;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorritro.artibox.R;

public class CheckEmailActivity_ViewBinding implements Unbinder {
    private CheckEmailActivity target;

    private View layout;

    public CheckEmailActivity_ViewBinding(CheckEmailActivity target, View source) {
        this.target = target;
        target.mBtnNext = Utils.findRequiredViewAsType(source, R.id.btn_next, "field 'mBtnNext'", Button.class);
        layout = Utils.findRequiredView(source, R.id.check_email_lay, "method 'closeKeyBoard'");
        layout.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.closeKeyBoard();
            }
        });
    }

    @Override
    public void unbind() {
        CheckEmailActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mBtnNext = null;

        layout.setOnClickListener(null);
        layout = null;
    }
}
