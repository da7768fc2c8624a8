/*
 * Connects FindPwdEmailActivity's views: it looks up the next button into mNextBt and makes taps
 * on the find_email_lay layout call closeKeyBoard through a debouncing listener. unbind clears the
 * field and removes the listener. Because target is set to null on the first call, a second unbind
 * throws IllegalStateException.
 */
package com.dorritro.artibox.body.mine.view;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorritro.artibox.R;

public class FindPwdEmailActivity_ViewBinding implements Unbinder {
    private FindPwdEmailActivity target;

    private View layout;

    public FindPwdEmailActivity_ViewBinding(FindPwdEmailActivity target, View source) {
        this.target = target;
        target.mNextBt = Utils.findRequiredViewAsType(source, R.id.next_bt, "field 'mNextBt'", Button.class);
        layout = Utils.findRequiredView(source, R.id.find_email_lay, "method 'closeKeyBoard'");
        layout.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.closeKeyBoard();
            }
        });
    }

    @Override
    public void unbind() {
        FindPwdEmailActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mNextBt = null;

        layout.setOnClickListener(null);
        layout = null;
    }
}
