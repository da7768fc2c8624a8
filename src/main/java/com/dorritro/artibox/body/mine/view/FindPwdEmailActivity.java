/*
 * Resets a password by email on one screen: the user requests a code to the address, types it with
 * a new password, and submits all three to the LMS singleton's forgetPass. Sending a code starts a
 * 120-second countdown that disables the code button, and a failed send stops the countdown early
 * so the button works again. Submitting checks the address, code and password format locally
 * before showing a loading dialog. The callback dismisses the dialog and closes the screen on code
 * 2000.
 */
package com.dorritro.artibox.body.mine.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.dorritro.artibox.R;
import com.dorritro.artibox.annotation.RuntimeFieldValue;
import com.dorritro.artibox.comm.base.BaseActivity;
import com.dorritro.artibox.util.KeyboardUtils;
import com.dorritro.artibox.util.PhoneUtils;
import com.dorritro.obdsdk.utils.ToastUtils;
import com.dorritro.lms.sdk.LMS;
import com.dorritro.lms.sdk.bean.CommonBean;
import com.dorritro.lms.sdk.network.IResponseCallback;

public class FindPwdEmailActivity extends BaseActivity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener {

    @RuntimeFieldValue(R.id.et_find_pwd_email)
    private EditText emailEdit;

    @RuntimeFieldValue(R.id.et_find_pwd_verification)
    private EditText verificationEdit;

    @RuntimeFieldValue(R.id.btn_find_pwd_verifica_code)
    private Button verifyCodeButton;

    @RuntimeFieldValue(R.id.cb_pwd_isshow)
    private CheckBox showPwdCheckBox;

    @RuntimeFieldValue(R.id.et_pwd)
    private EditText passwordEdit;

    /**
     * Injected by FindPwdEmailActivity_ViewBinding; its clicks go to onNextClick.
     */
    @BindView(R.id.next_bt)
    Button mNextBt;

    @Override
    public int getLayoutId() {
        return R.layout.mine_activity_find_email_password;
    }

    @OnClick(R.id.find_email_lay)
    void closeKeyBoard() {
        KeyboardUtils.setSoftInputVisible(this, false);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        setupListeners();
        // Starts the password hidden, so the field matches the unchecked box.
        passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
        showPwdCheckBox.setOnCheckedChangeListener(this);
    }

    private void setupListeners() {
        verifyCodeButton.setOnClickListener(this);
        mNextBt.setOnClickListener(this::onNextClick);
    }

    private void onNextClick(View v) {
        submitForm();
    }

    /**
     * Checks run in order and stop at the first failure, each with its own toast. Only when all
     * three pass does the dialog appear and the request go out.
     */
    private void submitForm() {

        if (!PhoneUtils.isEmail(emailEdit.getText().toString())) {
            ToastUtils.showShort(this, R.string.error_email);
            return;
        }

        if (TextUtils.isEmpty(verificationEdit.getText().toString())) {
            ToastUtils.showShort(this, getString(R.string.check_num_can_not_be_null));
            return;
        }

        if (!PhoneUtils.isPassword(passwordEdit.getText().toString())) {
            ToastUtils.showShort(this, "Password of 6-18 number and letters");
            return;
        }

        // The dialog stays up until onResetResult dismisses it.
        showDialog("Loading...");

        resetPassword();
    }

    private void resetPassword() {
        LMS.getInstance().forgetPass(emailEdit.getText().toString(),
                verificationEdit.getText().toString(),
                passwordEdit.getText().toString(), data -> onResetResult(data));
    }

    private void onResetResult(CommonBean data) {
        dismissDialog();
        // A null result and any code other than 2000 count as failure and keep the screen open, so
        // the user can retry.
        if (data != null && data.code == 2000) {
            ToastUtils.showShort(this, getString(R.string.change_password_success));
            FindPwdEmailActivity.this.finish();
        } else {
            ToastUtils.showShort(this, getString(R.string.change_password_fail));
        }
    }

    /**
     * Counts down 120 s in 1 s ticks, and the button shows whole seconds left. For example, 119500
     * ms left shows 119, because of integer division.
     */
    private CountDownTimer countDownTimer = new CountDownTimer(120000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            verifyCodeButton.setText(getString(R.string.get_num_after_second, millisUntilFinished / 1000 + ""));
        }

        @Override
        public void onFinish() {
            // Also called directly after a failed send, right after cancel has stopped further
            // ticks, to end the wait at once.
            verifyCodeButton.setEnabled(true);
            verifyCodeButton.setText(R.string.verification_code);
        }
    };

    public void sendVerifyCode() {
        // The response arrives as a JSON string, which is parsed with fastjson into CommonBean.
        // The "4" is passed on as given.
        LMS.getInstance().sendVerifyCode(emailEdit.getText().toString(), "4", new IResponseCallback() {
            @Override
            public void onFail(Exception e) {
                // cancel alone would leave the button disabled with countdown text, so onFinish is
                // called by hand to restore it.
                countDownTimer.cancel();
                countDownTimer.onFinish();
                ToastUtils.showShort(FindPwdEmailActivity.this, getString(R.string.send_fail));
            }

            @Override
            public void onResponse(String data) {
                CommonBean commonBean = com.alibaba.fastjson.JSON.parseObject(data, CommonBean.class);
                if (commonBean != null && commonBean.code == 2000) {
                    ToastUtils.showShort(FindPwdEmailActivity.this, getString(R.string.send_success));
                } else {
                    countDownTimer.cancel();
                    countDownTimer.onFinish();
                    ToastUtils.showShort(FindPwdEmailActivity.this, getString(R.string.send_fail));
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == -1) {
            finish();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }

        // The cursor is moved to the end after the switch, whichever way the box turned.
        passwordEdit.setSelection(passwordEdit.getText().toString().length());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_find_pwd_verifica_code:
                // An invalid address does nothing and shows no toast. A valid one starts the timer
                // and disables the button before the request is sent.
                if (PhoneUtils.isEmail(emailEdit.getText().toString())) {
                    countDownTimer.start();
                    verifyCodeButton.setEnabled(false);
                    sendVerifyCode();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops ticks that would otherwise keep updating the button after the screen is
        // gone.
        countDownTimer.cancel();
    }
}
