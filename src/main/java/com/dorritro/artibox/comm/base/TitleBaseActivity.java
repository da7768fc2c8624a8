/*
 * Adds no behaviour; its initViewValues override only calls BaseActivity's empty hook.
 */
package com.dorritro.artibox.comm.base;

public abstract class TitleBaseActivity extends BaseActivity {

    @Override
    protected void initViewValues() {
        super.initViewValues();
    }
}
