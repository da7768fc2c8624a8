/*
 * Applies the SDK's screen orientation and an optional theme, then inflates the subclass layout
 * and calls initView, setListener and initData in that order, so views exist before listeners are
 * attached and both exist before data loads. Subclasses supply the layout id and may override the
 * three hooks.
 */
package com.dorritro.lms.sdk.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.dorritro.lms.sdk.LMS;
import com.dorritro.lms.sdk.R;
import com.dorritro.lms.sdk.weiget.LmsTitleHolder;

public abstract class LmsBaseActivity extends Activity implements View.OnClickListener {

    public Context mContext;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setRequestedOrientation(LMS.getInstance().getScreenOrientation());

        mContext = this;
        // setTheme must run before setContentView because the theme is read when the layout
        // inflates; an id of 0 keeps the manifest theme.
        if (getThemeId() != 0) {
            setThemeId(getThemeId());
        }
        setContentView(setLayoutResID());
        initView();
        setListener();
        initData();
    }

    public void setThemeId(int resId) {
        setTheme(resId);
    }

    public int getThemeId() {
        return 0;
    }

    /**
     * @return set main layout id resources
     */
    public abstract int setLayoutResID();

    /**
     * initViews by findViewById from here
     */
    public void initView() {
    }

    /**
     * init data/params/configs from here
     */
    public void initData() {
    }

    /**
     * set views listeners from here
     */
    public void setListener() {

    }

    @Override
    public void setTitle(int resId) {
        LmsTitleHolder bar = new LmsTitleHolder(findViewById(R.id.rl_title));
        bar.setTitle(resId);
        bar.back(v -> onBackClick(v));
    }

    @Override
    public void onClick(View v) {

    }


    private void onBackClick(View v) {
        finish();
    }

}
