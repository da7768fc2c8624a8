package com.dorritro.lms.sdk.weiget;

import android.view.View;
import android.widget.TextView;

import com.dorritro.lms.sdk.R;

/**
 * The title bar of the SDK's screens (R.id.rl_title) with its title text R.id.tv_title and its
 * back button R.id.iv_back.
 */
public class LmsTitleHolder {

    private final TextView mTvTitle;
    private final View mBack;

    public LmsTitleHolder(View titleBar) {
        mTvTitle = titleBar.findViewById(R.id.tv_title);
        mBack = titleBar.findViewById(R.id.iv_back);
    }

    public void setTitle(int resId) {
        mTvTitle.setText(resId);
    }

    public void back(View.OnClickListener listener) {
        mBack.setOnClickListener(listener);
    }
}
