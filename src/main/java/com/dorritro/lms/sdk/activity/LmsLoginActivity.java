/*
 * Full-screen login activity whose switchType override runs the base class's switching and then
 * sets the title and bottom link for modes 0, 1 and 2. The bottom link is visible only in mode 1,
 * and tapping it returns to mode 0. startActivity passes the initial mode as the "TYPE" extra.
 */
package com.dorritro.lms.sdk.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.dorritro.lms.sdk.R;

public class LmsLoginActivity extends LmsBaseLoginActivity {

    private TextView mTvBottomLogin;
    private TextView mTvTypeTitle;

    public static void startActivity(Context context, final int iCurrSelect) {
        final Intent intent = new Intent(context, LmsLoginActivity.class);
        // NEW_TASK lets callers start the activity from a context that is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("TYPE", iCurrSelect);
        context.startActivity(intent);
    }

    @Override
    public int setLayoutResID() {
        return R.layout.lms_activity_login;
    }

    @Override
    public void initView() {
        super.initView();
        mTvBottomLogin = findViewById(R.id.tv_bottom_login);
        mTvTypeTitle = findViewById(R.id.tv_type_title);
    }

    @Override
    public void setListener() {
        super.setListener();
        mTvBottomLogin.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.tv_bottom_login) {
            switchType(0);
        }
    }

    @Override
    public void switchType(int iCurrSelect) {
        // The base class handles the mode change first; mode values other than 0, 1 and 2 leave
        // the title and link as they were.
        super.switchType(iCurrSelect);
        if (iCurrSelect == 0) {
            mTvBottomLogin.setVisibility(View.GONE);
            mTvTypeTitle.setText(R.string.lms_app_sign_in);
        } else if (iCurrSelect == 1) {
            mTvBottomLogin.setVisibility(View.VISIBLE);
            mTvTypeTitle.setText(R.string.lms_login_sign_up);
        } else if (iCurrSelect == 2) {
            mTvBottomLogin.setVisibility(View.GONE);
            mTvTypeTitle.setText(R.string.lms_login_forgotten);
        }
    }

    @Override
    public int getThemeId() {
        // Returns 0 as its theme id, while the dialog variant returns a style resource.
        return 0;
    }
}
