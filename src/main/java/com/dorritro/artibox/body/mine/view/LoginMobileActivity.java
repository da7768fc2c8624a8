/*
 * Runs phone-number sign-in with an SMS code and a selectable dialling prefix. Tapping the area
 * code opens AreaCodeActivity, and its result replaces areaCode. Requesting a code starts a
 * 120-second countdown, disables the button and sends the SMS request; any failed send cancels the
 * timer and resets the button. Submitting posts the phone, code and device details through
 * Retrofit, and a response with status 200 and data is stored like an email login before
 * MainActivity replaces this screen. The agreement checkbox decides whether the submit button is
 * enabled.
 */
package com.dorritro.artibox.body.mine.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.OnClick;

import com.dorritro.artibox.MainActivity;
import com.dorritro.artibox.MainApplication;
import com.dorritro.artibox.R;
import com.dorritro.artibox.annotation.RuntimeFieldValue;
import com.dorritro.artibox.body.mine.entity.AreaCodeEntity;
import com.dorritro.artibox.body.mine.entity.BaseEntity;
import com.dorritro.artibox.body.mine.entity.IdentifyEntity;
import com.dorritro.artibox.body.mine.entity.LoginEntity;
import com.dorritro.artibox.body.mine.entity.MobileLoginQuestBean;
import com.dorritro.artibox.comm.base.BaseActivity;
import com.dorritro.artibox.diagnosis.data.HeadSignatureStore;
import com.dorritro.artibox.network.ApiService;
import com.dorritro.artibox.network.RetrofitClient;
import com.dorritro.artibox.util.DeviceUtils;
import com.dorritro.artibox.util.KeyboardUtils;
import com.dorritro.artibox.util.Logger;
import com.dorritro.artibox.util.PhoneUtils;
import com.dorritro.artibox.util.PrefsUtils;
import com.dorritro.obdsdk.utils.ToastUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 *
 * 手机登录
 */
public class LoginMobileActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {

    /**
     * 日志标签
     */
    private static final String TAG = LoginMobileActivity.class.getSimpleName();

    @RuntimeFieldValue(R.id.et_login_mobile)
    private EditText mobileEdit;

    @RuntimeFieldValue(R.id.et_login_mobile_verification)
    private EditText verificationEdit;

    @RuntimeFieldValue(R.id.cb_agreement)
    private CheckBox agreementCheck;

    @RuntimeFieldValue(R.id.btn_login_mobile_submit)
    private Button submitButton;

    @RuntimeFieldValue(R.id.tv_area_code)
    private TextView areaCodeText;

    @RuntimeFieldValue(R.id.btn_login_mobile_verification_code)
    private Button verificationButton;

    /**
     * Holds the prefix digits without a plus sign; "+" is added both when the SMS request is built
     * and when the prefix is displayed, so 86 becomes "+86".
     */
    private String areaCode = "86";

    /**
     * Counts 120000 ms in 1000 ms ticks and shows whole remaining seconds, so 45300 ms left
     * displays 45. onFinish re-enables the button and restores its label.
     */
    private CountDownTimer countDownTimer = new CountDownTimer(120000, 1000) {

        public void onTick(long millisUntilFinished) {
            verificationButton.setText(getString(R.string.get_num_after_second, millisUntilFinished / 1000 + ""));
        }

        public void onFinish() {//计时完毕时触发
            verificationButton.setEnabled(true);
            verificationButton.setText(R.string.verification_code);
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.mine_activity_login_mobile;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // The listener is attached before setChecked(true) so that, when this call changes the
        // state, onCheckedChanged enables the submit button.
        agreementCheck.setOnCheckedChangeListener(this);
        agreementCheck.setChecked(true);
        // Taps on the area code are handled by onClick, which matches on the view id.
        areaCodeText.setOnClickListener(this);
    }

    /**
     * 校验输入
     *
     * @return 手机号无效或验证码为空时返回false。
     */
    private boolean validateInputs() {
        // The phone number is checked first and the code second; the first failing check shows its
        // own toast and returns false.
        if (!PhoneUtils.isValidPhone(mobileEdit.getText().toString())) {
            ToastUtils.showShort(this, getString(R.string.error_tel));
            return false;
        }
        if (TextUtils.isEmpty(verificationEdit.getText().toString())) {
            ToastUtils.showShort(this, getString(R.string.check_num_can_not_be_null));
            return false;
        }
        return true;
    }

    /**
     * 登录事件
     *
     * @param view 点击的视图
     */
    public void login(View view) {
        // Goes straight to the network call once both checks pass; no progress dialog is shown on
        // this path.
        if (validateInputs()) {
            submitLogin();
        }
    }

    @OnClick(R.id.login_mobile_lay)
    void closeKeyBoard(){
        KeyboardUtils.setKeyboardVisible(this, false);
    }

    /**
     * 请求验证码
     */
    protected void requestVerificationCode() {
        IdentifyEntity getVerifyBean = new IdentifyEntity();
        IdentifyEntity.DataBean dataBean = new IdentifyEntity.DataBean();
        dataBean.setSendType(2);
        dataBean.setPhone(mobileEdit.getText().toString());
        // The area code is sent with a leading plus, for example "+86".
        dataBean.setCode("+" + areaCode);
        getVerifyBean.setData(dataBean);
        Call<BaseEntity> call = RetrofitClient.createService(ApiService.class).sendSms(getVerifyBean);
        call.enqueue(new Callback<BaseEntity>() {

            @Override
            public void onFailure(Call<BaseEntity> call, Throwable t) {
                Logger.error(TAG, "请求失败");
                // cancel stops the ticks but does not call onFinish, so onFinish is called
                // directly to re-enable the button and restore its label.
                countDownTimer.cancel();
                countDownTimer.onFinish();
                ToastUtils.showShort(LoginMobileActivity.this, getString(R.string.send_fail));
            }

            @Override
            public void onResponse(Call<BaseEntity> call, Response<BaseEntity> response) {
                if (response.isSuccessful()) {
                    // A body status of 400 is reported as an unknown user and resets the
                    // countdown; any other status in a successful HTTP response counts as a sent
                    // code.
                    if (response.body().getStatuscode() == 400) {
                        ToastUtils.showShort(LoginMobileActivity.this,getString(R.string.user_does_not_exist));
                        countDownTimer.cancel();
                        countDownTimer.onFinish();
                        return;
                    }
                    Logger.info(TAG, response.body().getMessage());
                    ToastUtils.showShort(LoginMobileActivity.this, getString(R.string.send_success));
                } else {
                    // An HTTP error response resets the countdown exactly as a transport failure
                    // does.
                    countDownTimer.cancel();
                    countDownTimer.onFinish();
                    ToastUtils.showShort(LoginMobileActivity.this, getString(R.string.send_fail));
                }
            }
        });
    }

    /**
     * 获取验证码
     *
     * @param view 获取验证码按钮
     */
    public void getVerificationCode(View view) {
        // For a valid number, the countdown starts before the request is sent and the tapped view
        // is disabled. An invalid number only shows a toast and leaves the button enabled.
        if (PhoneUtils.isValidPhone(mobileEdit.getText().toString())) {
            countDownTimer.start();
            requestVerificationCode();
            view.setEnabled(false);
        } else {
            ToastUtils.showShort(this, getString(R.string.error_tel));
        }
    }

    public void submitLogin() {
        MobileLoginQuestBean mobileLoginQuestBean = new MobileLoginQuestBean();
        mobileLoginQuestBean.setMessage(verificationEdit.getText().toString());
        MobileLoginQuestBean.DataBean.UserTerminalPoBean userTerminalPoBean = new MobileLoginQuestBean.DataBean.UserTerminalPoBean();
        MobileLoginQuestBean.DataBean.PushTerminalPoBean pushTerminalPoBean = new MobileLoginQuestBean.DataBean.PushTerminalPoBean();
        MobileLoginQuestBean.DataBean dataBean = new MobileLoginQuestBean.DataBean();
        // Both terminal records get a value from DeviceUtils.randomUuid as imei and the device MAC
        // address.
        userTerminalPoBean.setImei(DeviceUtils.randomUuid());
        userTerminalPoBean.setMac(DeviceUtils.getMacAddress());
        pushTerminalPoBean.setImei(DeviceUtils.randomUuid());
        pushTerminalPoBean.setMac(DeviceUtils.getMacAddress());
        dataBean.setPhone(mobileEdit.getText().toString());
        // The username is set to the phone number. The chained setters return dataBean, and the
        // next two lines assign the same two terminal objects again.
        dataBean.setUsername(dataBean.getPhone())
                .setUserTerminalPo(userTerminalPoBean)
                .setPushTerminalPo(pushTerminalPoBean);
        dataBean.setPushTerminalPo(pushTerminalPoBean);
        dataBean.setUserTerminalPo(userTerminalPoBean);
        mobileLoginQuestBean.setData(dataBean);
        RetrofitClient.createService(ApiService.class).loginByPhone(mobileLoginQuestBean)
                .enqueue(new Callback<LoginEntity>() {

                    @Override
                    public void onFailure(Call<LoginEntity> call, Throwable t) {
                        ToastUtils.showShort(LoginMobileActivity.this, getString(R.string.login_fail));
                        // Re-enables the code button after a transport failure, even if its
                        // countdown is still running.
                        verificationButton.setEnabled(true);
                    }

                    @Override
                    public void onResponse(Call<LoginEntity> call,
                                           Response<LoginEntity> response) {
                        Logger.info(TAG, response.message());
                        if (response.isSuccessful()) {
                            Logger.info(TAG, response.body().getMessage());
                            // A successful HTTP response with a body status other than 200 shows
                            // the server's message. Status 200 with null data shows the generic
                            // failure text.
                            if (response.body().getStatuscode() != 200) {
                                ToastUtils.showShort(LoginMobileActivity.this, response.body().getMessage());
                                return;
                            }
                            if (response.body().getData() == null) {
                                ToastUtils.showShort(LoginMobileActivity.this, getString(R.string.login_fail));
                                return;
                            }
                            LoginEntity mLoginEntity = response.body();
                            // Uses the same "login_entity" key, signature stamp and MainActivity
                            // hand-off as the email screen's saveLoginAndEnter.
                            PrefsUtils.writeObject(MainApplication.getInstance(), "login_entity",mLoginEntity);
                            HeadSignatureStore headSignatureStore = HeadSignatureStore.getInstance();
                            headSignatureStore.setSignature(String.valueOf(System.currentTimeMillis()));
                            Intent intent = new Intent(LoginMobileActivity.this, MainActivity.class);
                            startActivity(intent);
                            finish();
                        } else {
                            verificationButton.setEnabled(true);
                            ToastUtils.showShort(LoginMobileActivity.this, getString(R.string.login_fail));
                        }
                    }

                });
    }

    @Override
    protected void onDestroy() {
        // Cancelling before super stops further ticks from writing to the button once the activity
        // is destroyed.
        countDownTimer.cancel();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1, the one used in onClick, together with result code 2 is read. data
        // must then hold an AreaCodeEntity.DataBean under "result_area_code_key"; a prefix of "44"
        // is shown as "+44".
        if (requestCode == 1 && resultCode == 2) {
            AreaCodeEntity.DataBean dataBean = (AreaCodeEntity.DataBean) data.getSerializableExtra("result_area_code_key");
            areaCode = dataBean.getMobilePrefix();
            areaCodeText.setText(String.format("+%s", areaCode));
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The submit button is enabled exactly while the agreement box is checked.
        submitButton.setEnabled(isChecked);
    }

    @Override
    public void onClick(View v) {
        // Only tv_area_code is handled here; clicks from any other view given this listener do
        // nothing.
        switch (v.getId()) {
            case R.id.tv_area_code:
                Intent intent = new Intent(LoginMobileActivity.this, AreaCodeActivity.class);
                startActivityForResult(intent, 1);
                break;

        }
    }

}
