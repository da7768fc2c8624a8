/*
 * Decides which screen follows the launch screen. If the stored clause code is below the app
 * version code, ClauseActivity opens. On the first run, tracked in the "config" preferences, it
 * waits 3 seconds, clears the first-run flag and opens the email login screen. On later runs it
 * opens MainActivity when a login entity exists and the login screen otherwise. Every route
 * finishes this activity, and onDestroy drops any pending delayed start.
 */
package com.dorritro.artibox.body.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;

import com.blankj.utilcode.util.AppUtils;
import com.dorritro.artibox.ClauseActivity;
import com.dorritro.artibox.MainActivity;
import com.dorritro.artibox.R;
import com.dorritro.artibox.body.mine.entity.LoginEntity;
import com.dorritro.artibox.body.mine.view.LoginEmailActivity;
import com.dorritro.artibox.comm.base.BaseActivity;
import com.dorritro.artibox.login.LoginManager;
import com.dorritro.artibox.util.PrefsUtils;

public class SplashActivity extends BaseActivity {
    private Handler handler;

    @Override
    public void initView(Bundle savedInstanceState) {
        handler = new Handler();
        // clause_code defaults to 1. When it is below AppUtils.getAppVersionCode(), the clause screen opens instead of
        // the normal flow.
        int clauseCode = (Integer) PrefsUtils.getValue("clause_code", 1);
        // For example, a stored code of 1 with app version code 3 gives isNewest false, so the
        // clause screen opens.
        boolean isNewest = clauseCode >= AppUtils.getAppVersionCode();
        if (!isNewest){
            //需要去同意新条款
            Intent intent = new Intent(this, ClauseActivity.class);
            startActivity(intent);
            finish();
        }else{
            final SharedPreferences prefs = getSharedPreferences("config", MODE_PRIVATE);
            boolean isFirstEnterApp = prefs.getBoolean("extra_is_first_enter_app_key", true);
            if (isFirstEnterApp) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The first-run flag is cleared only when the delayed run actually fires.
                        // If the screen is destroyed within the 3 seconds, the callback is removed
                        // and the next launch waits again.
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putBoolean("extra_is_first_enter_app_key", false);
                        editor.commit();
                        Intent intent = new Intent(SplashActivity.this, LoginEmailActivity.class);
                        // Both routes to the login screen set this extra to true.
                        intent.putExtra("extra_splash_key", true);
                        startActivity(intent);
                        finish();
                    }
                }, 3000);
            }else{
                LoginEntity loginEntity = LoginManager.getInstance().getLoginEntity();
                Intent intent = new Intent();
                if (loginEntity != null) {
                    intent.setClass(SplashActivity.this, MainActivity.class);
                }else{
                    intent.setClass(SplashActivity.this, LoginEmailActivity.class);
                    intent.putExtra("extra_splash_key", true);
                }
                startActivity(intent);
                finish();
            }
        }


    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_splash;
    }

    @Override
    protected void onDestroy() {
        if (handler != null) {
            // A null token removes every pending callback and message, including the 3-second
            // first-run start.
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }
}
