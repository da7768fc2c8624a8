/*
 * Binds SettingAlterResetPasswordActivity's setNewPw and confirmBt fields to views found under the
 * source view, and routes clicks on the confirm button to the activity's onViewClicked. unbind
 * nulls both fields and detaches the listener; calling it a second time throws
 * IllegalStateException.
 */
package com.dorritro.artibox.body.mine.view;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorritro.artibox.R;

public class SettingAlterResetPasswordActivity_ViewBinding implements Unbinder {
    private SettingAlterResetPasswordActivity target;

    /**
     * The confirm view is kept so unbind can remove the click listener that points back at the
     * activity.
     */
    private View confirmView;

    public SettingAlterResetPasswordActivity_ViewBinding(final SettingAlterResetPasswordActivity target, View source) {
        this.target = target;

        target.setNewPw = Utils.findRequiredViewAsType(source, R.id.et_reset_new_pwd, "field 'setNewPw'", EditText.class);

        // One lookup serves both the field and the click method, and the description string names
        // both for the error raised if the view is missing.
        View view = Utils.findRequiredView(source, R.id.confirm_bt, "field 'confirmBt' and method 'onViewClicked'");
        target.confirmBt = Utils.castView(view, R.id.confirm_bt, "field 'confirmBt'", Button.class);
        confirmView = view;
        // Butter Knife's DebouncingOnClickListener filters out clicks that arrive in quick
        // succession, so a double tap does not start two password updates.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked();
            }
        });
    }

    @Override
    public void unbind() {
        SettingAlterResetPasswordActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.setNewPw = null;
        target.confirmBt = null;

        // Removing the listener stops the view from calling into the activity after the bindings
        // are cleared.
        confirmView.setOnClickListener(null);
        confirmView = null;
    }
}
