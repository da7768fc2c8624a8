/*
 * Lets the user change the phone number. The field starts with the stored phone number and the
 * area code label starts at "+86". Tapping the label opens AreaCodeActivity, whose result replaces
 * the area code. The verify-code button validates the number, starts a 120-second countdown,
 * disables itself and requests an SMS code. The update button sends the phone text to the
 * user-update endpoint. On status 200 it patches the cached login entity and, after one second,
 * returns the number with result code 1. The countdown timer is shared between the click handler,
 * the SMS callbacks and onDestroy.
 */
package com.dorritro.artibox.body.mine.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dorritro.artibox.MainApplication;
import com.dorritro.artibox.R;
import com.dorritro.artibox.annotation.RuntimeFieldValue;
import com.dorritro.artibox.body.mine.entity.AreaCodeEntity;
import com.dorritro.artibox.body.mine.entity.BaseEntity;
import com.dorritro.artibox.body.mine.entity.IdentifyEntity;
import com.dorritro.artibox.body.mine.entity.LoginEntity;
import com.dorritro.artibox.body.mine.entity.RequestUpdateUserEntity;
import com.dorritro.artibox.comm.base.BaseActivity;
import com.dorritro.artibox.login.LoginManager;
import com.dorritro.artibox.network.ApiService;
import com.dorritro.artibox.network.RetrofitClient;
import com.dorritro.artibox.util.LoadingHelper;
import com.dorritro.artibox.util.PhoneUtils;
import com.dorritro.artibox.util.PrefsUtils;
import com.dorritro.obdsdk.utils.ToastUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SettingAlterPhoneNumberActivity extends BaseActivity implements View.OnClickListener {

    @RuntimeFieldValue(R.id.tv_area_code)
    private TextView areaCodeTv;

    @RuntimeFieldValue(R.id.btn_update_phone_verifica_code)
    private Button verifyCodeBtn;

    @RuntimeFieldValue(R.id.btn_update_phone)
    private Button updatePhoneBtn;

    @RuntimeFieldValue(R.id.et_update_phone)
    private EditText phoneEt;

    /**
     * The area code is held without the plus sign. A "+" is prepended both for the label and for
     * the SMS request's code field.
     */
    private String areaCode = "86";


    @Override
    public void initView(Bundle savedInstanceState) {
        String phoneNumber = LoginManager.getInstance().getLoginEntity().getData().getPhone();
        phoneEt.setText(phoneNumber);
        areaCodeTv.setOnClickListener(this);
        verifyCodeBtn.setOnClickListener(this);
        updatePhoneBtn.setOnClickListener(this);
        areaCodeTv.setText("+" + areaCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A RESULT_OK from any activity started here also closes this screen. This check is
        // independent of the area-code branch below.
        if (resultCode == Activity.RESULT_OK) {
            finish();
        }
        // Request code 1 is the area picker, and result code 2 means it returned a selection. The
        // AreaCodeEntity.DataBean under "result_area_code_key" supplies the mobile prefix; for
        // example, a prefix of "44" becomes areaCode "44" and the label "+44".
        if (requestCode == 1 && 2 == resultCode) {
            AreaCodeEntity.DataBean dataBean = (AreaCodeEntity.DataBean) data.getSerializableExtra("result_area_code_key");
            String result = dataBean.getMobilePrefix();
            areaCode = result;
            areaCodeTv.setText(String.format("+%s", result));
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_area_code:
                //调到国家列表，选择国家区号
                Intent intent = new Intent(this, AreaCodeActivity.class);
                // Request code 1 must match the requestCode check in onActivityResult.
                startActivityForResult(intent, 1);
                break;
            case R.id.btn_update_phone_verifica_code:
                //获取验证码
                if (PhoneUtils.isValidPhone(phoneEt.getText().toString())) {
                    // The countdown starts and the button is disabled before the request, which
                    // blocks repeated sends for 120 seconds. The SMS failure paths cancel the
                    // timer and restore the button.
                    countDownTimer.start();
                    requestVerifyCode();
                    verifyCodeBtn.setEnabled(false);
                } else {
                    ToastUtils.showShort(SettingAlterPhoneNumberActivity.this, getString(R.string.error_tel));
                }
                break;
            case R.id.btn_update_phone:
                // The update sends only the phone field's text with the user id and token; the
                // selected area code is not part of this request.
                updatePhone();
                break;
            default:
                break;
        }
    }

    //更新手机号码
    private void updatePhone() {
        RequestUpdateUserEntity eudateUserEntity = new RequestUpdateUserEntity();
        RequestUpdateUserEntity.DataBean dataBean = new RequestUpdateUserEntity.DataBean();
        dataBean.setPhone(phoneEt.getText().toString());
        dataBean.setUsersId(LoginManager.getInstance().getLoginEntity().getData().getId());
        dataBean.setToken(LoginManager.getInstance().getLoginEntity().getData().getToken());
        eudateUserEntity.setData(dataBean);
        RetrofitClient.createHeaderRxService(ApiService.class)
                .updateUser(eudateUserEntity)
                .enqueue(new Callback<BaseEntity>() {
                    @Override
                    public void onResponse(Call<BaseEntity> call, Response<BaseEntity> response) {
                        // A 2xx response whose body status is not 200 only shows the server's
                        // message, leaving the cache and result untouched.
                        if (response.isSuccessful()) {
                            if(response.body().getStatuscode() != 200){
                                ToastUtils.showShort(SettingAlterPhoneNumberActivity.this,response.body().getMessage());
                                return;
                            }
                            //更新手机号
                            LoginEntity loginEntity = (LoginEntity) PrefsUtils.readObject(SettingAlterPhoneNumberActivity.this, "login_entity");
                            loginEntity.getData().setPhone(phoneEt.getText().toString());
                            //需要写到本地，否则取不到最新的手机号
                            PrefsUtils.writeObject(MainApplication.getInstance(), "login_entity", loginEntity);
                            new Handler().postDelayed(new Runnable() {
                                public void run() {
                                    Intent intent = new Intent();
                                    intent.putExtra("phone_number", loginEntity.getData().getPhone());
                                    // The caller receives result code 1 with the number in the
                                    // "phone_number" extra.
                                    setResult(1, intent);
                                    finish();
                                }
                            }, 1000);
                        } else {
                            // A non-2xx response shows the modification_failed toast instead of
                            // using the loading helper.
                            ToastUtils.showShort(SettingAlterPhoneNumberActivity.this, R.string.modification_failed);
                        }
                    }

                    @Override
                    public void onFailure(Call<BaseEntity> call, Throwable t) {
                        LoadingHelper.getInstance().showFailed();
                    }
                });
    }

    /**
     * 请求验证码
     */
    protected void requestVerifyCode() {
        IdentifyEntity request = new IdentifyEntity();
        IdentifyEntity.DataBean dataBean = new IdentifyEntity.DataBean();
        // The request carries send type 1, the phone text, and the area code with a plus sign in
        // the code field, for example "+86".
        dataBean.setSendType(1);
        dataBean.setPhone(phoneEt.getText().toString());
        dataBean.setCode("+"+areaCode);
        request.setData(dataBean);
        RetrofitClient.createHeaderRxService(ApiService.class)
                .sendSms(request)
                .enqueue(new Callback<BaseEntity>() {
                    @Override
                    public void onResponse(Call<BaseEntity> call, Response<BaseEntity> response) {
                        if (response.isSuccessful()) {
                            // Only a body status of 300 is handled. It cancels the countdown,
                            // re-enables and relabels the button, and shows the server's message.
                            // Any other status leaves the countdown running.
                            if(response.body().getStatuscode() == 300){
                                //发送验证码失败
                                countDownTimer.cancel();
                                verifyCodeBtn.setEnabled(true);
                                verifyCodeBtn.setText(R.string.verification_code);
                                ToastUtils.showShort(SettingAlterPhoneNumberActivity.this, response.body().getMessage());
                                return;
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<BaseEntity> call, Throwable t) {
                        // A transport failure restores the button at once, so the user can retry
                        // without waiting for the countdown to end.
                        countDownTimer.cancel();
                        verifyCodeBtn.setEnabled(true);
                        verifyCodeBtn.setText(R.string.verification_code);
                        LoadingHelper.getInstance().showFailed();
                    }
                });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_setting_alter_phone_number;
    }

    @Override
    protected void onDestroy() {
        // Cancelling here stops onTick and onFinish from touching the button after the activity is
        // destroyed.
        countDownTimer.cancel();
        super.onDestroy();
    }

    /**
     * The timer runs for 120000 ms and ticks every 1000 ms. onTick shows the remaining whole
     * seconds, so 119500 ms displays "119". It is created with the activity but only touches
     * verifyCodeBtn after start() is called from onClick.
     */
    private CountDownTimer countDownTimer = new CountDownTimer(1000 * 120, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            verifyCodeBtn.setText(getString(R.string.get_num_after_second, "" + millisUntilFinished / 1000));
        }

        @Override
        public void onFinish() {
            // When the countdown runs out, the button is enabled again and shows its normal
            // verification_code text.
            verifyCodeBtn.setEnabled(true);
            verifyCodeBtn.setText(R.string.verification_code);
        }
    };
}
