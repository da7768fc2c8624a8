/*
 * Runs the email-and-password sign-in screen. A login tap checks that both fields are filled,
 * shows a progress dialog and calls the LMS login, which reports back to handleLoginResult. On a
 * 2000 result code, handleLoginResult turns the returned access_token and user_id into a
 * LoginEntity and hands it to saveLoginAndEnter, which stores it, stamps a new head signature and
 * replaces this screen with MainActivity. The register and forgot-password links open their own
 * screens. A tap on the root layout hides the keyboard through the companion binding class.
 */
package com.dorritro.artibox.body.mine.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import butterknife.OnClick;

import com.dorritro.artibox.MainActivity;
import com.dorritro.artibox.MainApplication;
import com.dorritro.artibox.R;
import com.dorritro.artibox.annotation.RuntimeFieldValue;
import com.dorritro.artibox.body.mine.entity.LoginEntity;
import com.dorritro.artibox.comm.base.BaseActivity;
import com.dorritro.artibox.diagnosis.data.HeadSignatureStore;
import com.dorritro.artibox.util.ActivityNavigator;
import com.dorritro.artibox.util.KeyboardUtils;
import com.dorritro.artibox.util.Logger;
import com.dorritro.artibox.util.PermissionUtils;
import com.dorritro.artibox.util.PrefsUtils;
import com.dorritro.obdsdk.utils.ToastUtils;
import com.dorritro.lms.sdk.LMS;
import com.dorritro.lms.sdk.bean.LoginBean;

/**
 *
 * 邮箱登录
 */
public class LoginEmailActivity extends BaseActivity {

    /**
     * 日志标签
     */
    private static final String TAG = LoginEmailActivity.class.getSimpleName();

    @RuntimeFieldValue(R.id.et_login_email)
    private EditText emailEdit;

    @RuntimeFieldValue(R.id.et_login_pwd)
    private EditText passwordEdit;

    @RuntimeFieldValue(R.id.tv_login_register)
    private TextView registerText;

    @RuntimeFieldValue(R.id.tv_forget_pwd)
    private TextView forgetPwdText;

    @RuntimeFieldValue(R.id.btn_mine_login)
    private Button loginButton;

    /**
     * If a new intent carries a "flag" extra equal to "toMain", the screen opens MainActivity and
     * closes itself. A missing or different flag leaves the screen as it is, and TextUtils.equals
     * also covers a null flag value.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent.hasExtra("flag")) {
            String flag = intent.getStringExtra("flag");
            if (TextUtils.equals(flag, "toMain")) {
                startActivity(new Intent(this, MainActivity.class));
                finish();
            }
        }
    }

    @Override
    protected void initData() {
    }

    @Override
    public int getLayoutId() {
        return R.layout.mine_activity_login_email;
    }

    @Override
    public void init() {
        // 请求权限
        if (!PermissionUtils.hasPermission(PermissionUtils.phonePermissions[0])) {
            // Asks for the whole phone permission group with request code 0x12, but only when its
            // first permission is not yet granted.
            ActivityCompat.requestPermissions(this, PermissionUtils.phonePermissions, 0x12);
        }
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // Masks the password field before the click listeners are wired.
        hidePassword();
        setClickListeners();
    }

    /**
     * 隐藏密码
     */
    private void hidePassword() {
        passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
    }

    /**
     * 校验输入内容
     */
    private boolean validateInput() {
        // Input counts as valid only when both texts have length above zero. A whitespace-only
        // entry passes this check and goes on to the login call.
        if(TextUtils.isEmpty(emailEdit.getText().toString()) || TextUtils.isEmpty(passwordEdit.getText().toString())) {
            ToastUtils.showShort(this, this.getString(R.string.account_can_not_be_null));
            return false;
        }
        return true;
    }

    /**
     * 登录结果回调处理
     */
    private void handleLoginResult(LoginBean loginBean) {
        // The dialog shown in onLoginClick is closed first, so it goes away on both the success
        // path and the failure path.
        dismissDialog();
        Logger.info(TAG, String.valueOf(loginBean.code));
        // Only code 2000 counts as success, and any other code shows the generic failure toast.
        // For data {"access_token":"abc","user_id":"42"}, the entity gets id 42 and token "abc".
        // user_id must be a decimal integer string for parseInt.
        if (loginBean.code == 2000) {
            JSONObject accessTokenJson = JSON.parseObject(loginBean.data);
            String accessToken = accessTokenJson.getString("access_token");
            String userId = accessTokenJson.getString("user_id");
            Logger.info(TAG, "user_id: " + userId);
            LoginEntity mLoginEntity = new LoginEntity();
            LoginEntity.DataBean dataBean = new LoginEntity.DataBean();
            dataBean.setId(Integer.parseInt(userId));
            dataBean.setToken(accessToken);
            mLoginEntity.setData(dataBean);
            saveLoginAndEnter(mLoginEntity);
        } else {
            ToastUtils.showShort(this, getString(R.string.login_fail));
        }
    }

    /**
     * 跳转到注册页面
     */
    private void gotoRegister(View view) {
        Intent intent = new Intent(this, RegisterEmailActivity.class);
        startActivity(intent);
    }
    private void gotoFindPwd(View view) {
        ActivityNavigator.start(this, FindPwdEmailActivity.class);
    }
    /**
     * The dialog and login call run only after validation passes, so every shown dialog is later
     * dismissed by handleLoginResult.
     */
    private void onLoginClick(View view) {
        if(validateInput()) {
            showDialog(getResources().getString(R.string.login));
            doLogin();
        }
    }

    private void setClickListeners() {
        registerText.setOnClickListener(view -> gotoRegister(view));
        forgetPwdText.setOnClickListener(view -> gotoFindPwd(view));
        loginButton.setOnClickListener(view -> onLoginClick(view));
    }

    /**
     * 保存登录信息并跳转到主页
     * @param loginEntity 网络请求的实体
     */
    public void saveLoginAndEnter(LoginEntity loginEntity){
        // Stores the entity under the "login_entity" preference key, which the mobile login screen
        // also writes. The signature is then set to the current epoch milliseconds as a string.
        PrefsUtils.writeObject(MainApplication.getInstance(), "login_entity",loginEntity);
        HeadSignatureStore headSignatureStore = HeadSignatureStore.getInstance();
        headSignatureStore.setSignature(String.valueOf(System.currentTimeMillis()));
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        // Finishing after startActivity keeps the login screen off the back stack once the user is
        // signed in.
        finish();
    }

    public void doLogin() {
        // Sends the raw field texts with the flag true. Results go to handleLoginResult, and the
        // second callback only logs what it receives.
        LMS.getInstance().login(emailEdit.getText().toString(),passwordEdit.getText().toString(),true,(loginBean) -> handleLoginResult(loginBean),t->Logger.info("bcf", "用户信息自动同步:"+t));
    }

    @OnClick(R.id.login_email_lay)
    void closeKeyBoard(){
        KeyboardUtils.setKeyboardVisible(this, false);
    }

}
