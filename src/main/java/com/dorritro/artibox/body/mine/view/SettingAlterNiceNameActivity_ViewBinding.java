/*
 * Connects SettingAlterNiceNameActivity's mUpNiceName field to the R.id.btn_update_nicename view
 * found under the given source view, and clears it again in unbind. Bindings can be cleared only
 * once; a second unbind throws IllegalStateException because target is already null.
 */
package com.dorritro.artibox.body.mine.view;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorritro.artibox.R;

public class SettingAlterNiceNameActivity_ViewBinding implements Unbinder {
    private SettingAlterNiceNameActivity target;

    public SettingAlterNiceNameActivity_ViewBinding(SettingAlterNiceNameActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType fails with an exception naming "field 'mUpNiceName'" if the view
        // is missing or is not a Button.
        target.mUpNiceName = Utils.findRequiredViewAsType(source, R.id.btn_update_nicename, "field 'mUpNiceName'", Button.class);
    }

    @Override
    public void unbind() {
        SettingAlterNiceNameActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mUpNiceName = null;
    }
}
