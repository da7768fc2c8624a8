/*
 * Registers an account by email and verification code, using the LMS SDK both to send the code and
 * to register. sendVerifyCode checks the address, starts a 120-second countdown on the send button
 * and asks LMS to mail a code; a failed send stops the countdown and re-enables the button at
 * once. emailRegister needs the terms box ticked and valid fields, then shows a loading dialog and
 * calls doRegister. Its result closes the screen on code 2000 or shows the returned data text
 * otherwise. The terms sentence has a clickable span that opens the clause page in
 * WebViewActivity.
 */
package com.dorritro.artibox.body.mine.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.OnClick;

import com.dorritro.artibox.R;
import com.dorritro.artibox.comm.base.BaseActivity;
import com.dorritro.artibox.annotation.RuntimeFieldValue;
import com.dorritro.artibox.util.KeyboardUtils;
import com.dorritro.artibox.util.Logger;
import com.dorritro.artibox.util.PhoneUtils;
import com.dorritro.obdsdk.utils.ToastUtils;
import com.dorritro.lms.sdk.LMS;
import com.dorritro.lms.sdk.bean.CommonBean;
import com.dorritro.lms.sdk.bean.RegisterBean;
import com.dorritro.lms.sdk.network.IResponseCallback;

public class RegisterEmailActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener,
        View.OnClickListener {
    private static final String TAG = RegisterEmailActivity.class.getSimpleName();

    @RuntimeFieldValue(R.id.et_register_email)
    private EditText emailInput;
    @RuntimeFieldValue(R.id.et_email_verification)
    private EditText verifyCodeInput;
    @RuntimeFieldValue(R.id.btn_email_verification_code)
    private Button   sendCodeButton;
    @RuntimeFieldValue(R.id.cb_pwd_isshow)
    private CheckBox showPasswordCheck;

    @RuntimeFieldValue(R.id.cb_agree)
    private CheckBox agreeCheck;

    @RuntimeFieldValue(R.id.et_register_email_pwd)
    private EditText passwordInput;

    @RuntimeFieldValue(R.id.et_register_email_conditions_text)
    private TextView conditionsText;

    @RuntimeFieldValue(R.id.tv_register_already_account)
    private TextView alreadyAccountText;

    /**
     * The timer counts 120000 ms in 1000 ms steps, and the button shows the whole seconds left;
     * for example 119500 ms left gives 119500 / 1000 = 119. onFinish restores the label and
     * enables the button again.
     */
    private CountDownTimer countDownTimer = new CountDownTimer(120000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            sendCodeButton.setText(getString(R.string.get_num_after_second, "" + millisUntilFinished / 1000));
        }

        @Override
        public void onFinish() {
            sendCodeButton.setEnabled(true);
            sendCodeButton.setText(R.string.verification_code);
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.activity_email_regiest;
    }

    /**
     * RegisterEmailActivity_ViewBinding connects this method to taps on the outer layout.
     */
    @OnClick(R.id.register_email_lay)
    void closeKeyBoard() {
        KeyboardUtils.setKeyboardVisible(RegisterEmailActivity.this, false);
    }

    /**
     * Checks the email format, then a non-empty code, then the password rule, stopping at the
     * first failure with its own toast.
     */
    private boolean validateInput() {
        if (!PhoneUtils.isEmail(emailInput.getText().toString())) {
            ToastUtils.showShort(RegisterEmailActivity.this, getString(R.string.error_email));
            return false;
        }
        if (TextUtils.isEmpty(verifyCodeInput.getText().toString())) {
            ToastUtils.showShort(RegisterEmailActivity.this, getString(R.string.check_num_can_not_be_null));
            return false;
        }
        // PhoneUtils.isPasswordValid sets the rule; the toast text below is only what the user is
        // told.
        if (!PhoneUtils.isPasswordValid(passwordInput.getText().toString())) {
            ToastUtils.showShort(RegisterEmailActivity.this, "Password of 6-18 number and letters");
            return false;
        }
        return true;
    }

    /**
     * The terms box is checked before the fields, so a user who has not ticked it sees no field
     * errors.
     */
    public void emailRegister(View view) {
        if (!agreeCheck.isChecked()) {
            ToastUtils.showShort(this, "Please agree to the terms and conditions");
            return;
        }

        if (!validateInput()) return;

        // The dialog stays up until handleRegisterResult dismisses it.
        showDialog("Loading...");
        doRegister(emailInput.getText().toString(), passwordInput.getText().toString(), verifyCodeInput.getText().toString());
    }

    private void doRegister(String account, String password, String verifyCode) {
        // The SDK passes its RegisterBean to handleRegisterResult through this callback.
        LMS.getInstance().register(account, password, verifyCode, (registerBean) -> handleRegisterResult(registerBean));
    }

    /**
     * Code 2000 counts as success; any other code shows registerBean.data as the message. A null
     * bean only dismisses the dialog, with no message.
     */
    private void handleRegisterResult(RegisterBean registerBean) {
        dismissDialog();
        Logger.log(TAG, com.alibaba.fastjson.JSON.toJSONString(registerBean));

        if (null != registerBean) {
            if (registerBean.code == 2000) {
                ToastUtils.showShort(RegisterEmailActivity.this, getString(R.string.register_success));
                RegisterEmailActivity.this.finish();
            } else {
                ToastUtils.showShort(RegisterEmailActivity.this, registerBean.data);
            }
        }
    }

    /**
     * Offset 9 is the length of the prefix "Agree on " (five letters, a space, two letters and a
     * space), so every span starts at the opening quote. The underline and colour run to the end,
     * while the clickable span stops one character early, which leaves the closing quote outside
     * the link.
     */
    public SpannableString buildAgreementText() {
        SpannableString ss = new SpannableString("Agree on \"Acme Terms & Conditions\"");

        UnderlineSpan underlineSpan = new UnderlineSpan();
        ss.setSpan(underlineSpan, 9, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        ClickableSpan clickableSpan = new ClickableSpan() {

            @Override
            public void onClick(@NonNull View widget) {
                // WebViewActivity gets the page title and address through the title and url_value
                // extras.
                Intent intent = new Intent(RegisterEmailActivity.this, WebViewActivity.class);
                intent.putExtra("title", "Registration provisions");
                intent.putExtra("url_value", "http://203.0.113.10:8088/automate/using/clause");
                startActivity(intent);
            }
        };
        ss.setSpan(clickableSpan, 9, ss.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(getResources().getColor(R.color.tab_text_default_hint_bg));
        ss.setSpan(colorSpan, 9, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        return ss;
    }

    /**
     * The countdown starts and the button is disabled before the request goes out, so repeated
     * taps cannot send again while the countdown runs.
     */
    public void sendVerifyCode() {
        if (PhoneUtils.isEmailValid(emailInput.getText().toString())) {
            countDownTimer.start();
            sendCodeButton.setEnabled(false);

            LMS.getInstance().sendVerifyCode(emailInput.getText().toString(), "1", new IResponseCallback() {
                @Override
                public void onFail(Exception ex) {

                    // cancel alone does not call onFinish, so it is called directly to re-enable
                    // the button and restore its label.
                    countDownTimer.cancel();
                    countDownTimer.onFinish();
                    ToastUtils.showShort(RegisterEmailActivity.this, getString(R.string.send_fail));
                }

                @Override
                public void onResponse(String response) {

                    Logger.log(TAG, response);
                    // The raw response is parsed with fastjson; only code 2000 counts as a sent
                    // code, and a null parse result takes the failure branch.
                    CommonBean commonBean = com.alibaba.fastjson.JSON.parseObject(response, CommonBean.class);
                    if (null != commonBean && commonBean.code == 2000) {
                        ToastUtils.showShort(RegisterEmailActivity.this, getString(R.string.send_success));
                    } else {
                        countDownTimer.cancel();
                        countDownTimer.onFinish();
                        ToastUtils.showShort(RegisterEmailActivity.this, getString(R.string.send_fail));
                    }
                }
            });
        } else {
            ToastUtils.showShort(RegisterEmailActivity.this, getString(R.string.error_email));
        }
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
        sendCodeButton.setOnClickListener(this);
        showPasswordCheck.setOnCheckedChangeListener(this);
        alreadyAccountText.setOnClickListener(this);

        conditionsText.setText(buildAgreementText());
        // LinkMovementMethod is what lets the ClickableSpan in the terms text receive taps.
        conditionsText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Only the password field's display changes; its text stays the same.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            //点击显示密码图标后，把密码以明文显示出来
            passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            //这是隐藏密码方法的意思就是现在是输入密码状态，把密码用点来显示掩饰密码
            passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        /**切换后，将“passwordInput”的光标置于末尾*/
        passwordInput.setSelection(passwordInput.getText().toString().length());
    }

    /**
     * The send button starts sendVerifyCode, the agree row toggles the checkbox, and the
     * already-have-account text closes this screen.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_email_verification_code:
                sendVerifyCode();
                break;
            case R.id.ll_agree:
                agreeCheck.setChecked(!agreeCheck.isChecked());
                break;
            case R.id.tv_register_already_account:
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling the timer stops further ticks from updating the button after the screen is
        // destroyed.
        countDownTimer.cancel();
    }
}
