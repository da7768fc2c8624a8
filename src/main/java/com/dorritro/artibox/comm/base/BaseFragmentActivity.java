/*
 * On Back, finishes the activity when exactly one entry is on the back stack instead of popping
 * that last entry; otherwise Back is handled as usual.
 */
package com.dorritro.artibox.comm.base;

import android.view.KeyEvent;

public abstract class BaseFragmentActivity extends BaseActivity {

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_BACK == keyCode && this.getFragmentManager().getBackStackEntryCount() == 1) {
            this.finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
