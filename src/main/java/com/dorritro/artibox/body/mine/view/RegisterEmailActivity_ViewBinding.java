/*
 * Connects taps on RegisterEmailActivity's outer layout to closeKeyBoard, and unbind removes that
 * listener. No fields are bound here; the activity's views carry RuntimeFieldValue instead.
 */
package com.dorritro.artibox.body.mine.view;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorritro.artibox.R;

public class RegisterEmailActivity_ViewBinding implements Unbinder {

    /**
     * Stays non-null until unbind runs; null marks the binding as cleared.
     */
    private RegisterEmailActivity target;

    /**
     * Kept so unbind can remove the click listener.
     */
    private View registerLayoutView;

    public RegisterEmailActivity_ViewBinding(RegisterEmailActivity target, View view) {
        this.target = target;


        // findRequiredView throws if the layout lacks this id, and the quoted text names the bound
        // method in the error.
        registerLayoutView = Utils.findRequiredView(view, R.id.register_email_lay, "method 'closeKeyBoard'");
        registerLayoutView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.closeKeyBoard();
            }
        });

    }

    @Override
    public void unbind() {
        RegisterEmailActivity target = this.target;
        // A second unbind call finds target already null and throws.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;


        registerLayoutView.setOnClickListener(null);
        registerLayoutView = null;
    }
}
