/*
 * Shows the login flow from LmsBaseLoginActivity in a dialog-themed window sized to a share of the
 * screen width. Its switchType override only toggles the bottom button row and its divider line:
 * mode 0 shows both, and modes 1 and 2 hide both. The initial mode arrives as the "TYPE" extra.
 */
package com.dorritro.lms.sdk.activity;

import android.content.Context;
import android.content.Intent;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.dorritro.lms.sdk.R;
import com.dorritro.lms.sdk.utils.SystemUtil;

public class LmsLoginDialogActivity extends LmsBaseLoginActivity {
    private LinearLayout mLlBottom;
    private View mViewLine2;

    private void setAttributes() {
        // Width is a fraction of the display width. Example: a 1080-pixel-wide portrait screen
        // gives a 972-pixel window, and a 2400-pixel-wide landscape screen gives 1080.
        Display d = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams p = getWindow().getAttributes();

        if (SystemUtil.isScreenOriatationPortrait(mContext)) {
            p.width = (int) (d.getWidth() * 0.9);
        } else {
            p.width = (int) (d.getWidth() * 0.45);
        }
        getWindow().setAttributes(p);
    }

    /**
     * Uses the same "TYPE" extra as the full-screen login activity, so both take the same mode
     * numbers.
     */
    public static void startActivity(Context context, final int iCurrSelect) {
        final Intent intent = new Intent(context, LmsLoginDialogActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("TYPE", iCurrSelect);
        context.startActivity(intent);
    }

    @Override
    public boolean isDialogTheme() {
        return true;
    }

    @Override
    public int getThemeId() {
        return R.style.lms_dialog_activity;
    }


    @Override
    public int setLayoutResID() {
        return R.layout.lms_dialog_login;
    }

    @Override
    public void initView() {
        super.initView();
        mLlBottom = findViewById(R.id.ll_bottom_btn);
        mViewLine2 = findViewById(R.id.view_line2);
        // The window width is set here from the orientation at the time initView runs.
        setAttributes();
    }

    @Override
    public void switchType(int iCurrSelect) {
        super.switchType(iCurrSelect);
        if (iCurrSelect == 0) {
            mLlBottom.setVisibility(View.VISIBLE);
            mViewLine2.setVisibility(View.VISIBLE);
        } else if (iCurrSelect == 1) {
            mLlBottom.setVisibility(View.GONE);
            mViewLine2.setVisibility(View.GONE);
        } else if (iCurrSelect == 2) {
            mLlBottom.setVisibility(View.GONE);
            mViewLine2.setVisibility(View.GONE);
        }
    }
}
