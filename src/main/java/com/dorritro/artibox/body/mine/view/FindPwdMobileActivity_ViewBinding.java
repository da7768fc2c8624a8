/*
 * Wires taps on FindPwdMobileActivity's find_mobile_lay layout to closeKeyBoard through a
 * debouncing listener; no fields are bound. unbind removes that listener. Because target is
 * cleared on the first call, a second unbind throws IllegalStateException.
 */
package com.dorritro.artibox.body.mine.view;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorritro.artibox.R;

public class FindPwdMobileActivity_ViewBinding implements Unbinder {
    private FindPwdMobileActivity target;

    private View layout;

    public FindPwdMobileActivity_ViewBinding(FindPwdMobileActivity target, View source) {
        this.target = target;
        layout = Utils.findRequiredView(source, R.id.find_mobile_lay, "method 'closeKeyBoard'");
        layout.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.closeKeyBoard();
            }
        });
    }

    @Override
    public void unbind() {
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;

        layout.setOnClickListener(null);
        layout = null;
    }
}
