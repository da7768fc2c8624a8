/*
 * First step of a phone-based reset: the user picks a calling code, requests an SMS code, then
 * submits the phone and the code to the checkCaptcha request. A status of 200 opens
 * ReSetPwActivity with the phone, the code and an "extra_is_mobile_reset_pwd" flag, and RESULT_OK
 * from that screen closes this one. Request code 1 is shared by that launch and by
 * AreaCodeActivity, so onActivityResult tells them apart by the result code. The title bar's extra
 * action switches to FindPwdEmailActivity, and a 120-second countdown guards the send button.
 */
package com.dorritro.artibox.body.mine.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.OnClick;

import com.dorritro.artibox.R;
import com.dorritro.artibox.annotation.RuntimeFieldValue;
import com.dorritro.artibox.body.mine.entity.AreaCodeEntity;
import com.dorritro.artibox.body.mine.entity.BaseEntity;
import com.dorritro.artibox.body.mine.entity.IdentifyEntity;
import com.dorritro.artibox.body.mine.entity.RequestSMSEntity;
import com.dorritro.artibox.body.widget.CustomTitleBar;
import com.dorritro.artibox.comm.base.BaseActivity;
import com.dorritro.artibox.network.ApiService;
import com.dorritro.artibox.network.RetrofitClient;
import com.dorritro.artibox.util.KeyboardUtils;
import com.dorritro.artibox.util.PhoneUtils;
import com.dorritro.obdsdk.utils.ToastUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FindPwdMobileActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Calling code without the plus sign. It starts as "86", is replaced by the prefix picked in
     * AreaCodeActivity, and is only read by sendIdentifyCode.
     */
    private String areaCode = "86";

    @RuntimeFieldValue(R.id.ctb_title_bar)
    private CustomTitleBar titleBar;

    @RuntimeFieldValue(R.id.tv_area_code)
    private TextView areaCodeView;

    @RuntimeFieldValue(R.id.et_find_pwd_phone)
    private EditText phoneEdit;

    @RuntimeFieldValue(R.id.et_login_mobile_verification)
    private EditText codeEdit;

    @RuntimeFieldValue(R.id.btn_find_pwd_verifica_code)
    private Button verifyCodeButton;

    @RuntimeFieldValue(R.id.next_bt)
    private Button nextButton;

    @Override
    public int getLayoutId() {
        return R.layout.mine_activity_find_mobile_password;
    }

    /**
     * The captcha check does not include areaCode; only the phone as typed and the code are sent,
     * with send type 3.
     */
    private void sendResetSms() {
        RequestSMSEntity entity = new RequestSMSEntity();
        RequestSMSEntity.DataBean dataBean = new RequestSMSEntity.DataBean();
        dataBean.setSendType(3)
                .setChptcha(codeEdit.getText().toString())
                .setPhone(phoneEdit.getText().toString());
        entity.setData(dataBean);
        RetrofitClient.createHeaderRxService(ApiService.class)
                .checkCaptcha(entity)
                .enqueue(new Callback<BaseEntity>() {
                    @Override
                    public void onResponse(Call<BaseEntity> call, Response<BaseEntity> response) {
                        if (response.isSuccessful()) {
                            // A non-200 status shows the server's own message. An HTTP error or a
                            // failed call shows the generic check_num_error text instead.
                            if (response.body().getStatuscode() == 200) {
                                Intent intent = new Intent(FindPwdMobileActivity.this, ReSetPwActivity.class);
                                intent.putExtra(ReSetPwActivity.EXTRA_TEL, phoneEdit.getText().toString());
                                intent.putExtra(ReSetPwActivity.EXTRA_CHECK_NUM, codeEdit.getText().toString());
                                intent.putExtra("extra_is_mobile_reset_pwd", true);
                                startActivityForResult(intent, 1);
                            } else {
                                ToastUtils.showShort(FindPwdMobileActivity.this, response.body().getMessage());
                            }
                        } else {
                            ToastUtils.showShort(FindPwdMobileActivity.this, getString(R.string.check_num_error));
                        }
                    }

                    @Override
                    public void onFailure(Call<BaseEntity> call, Throwable t) {
                        ToastUtils.showShort(FindPwdMobileActivity.this, getString(R.string.check_num_error));
                    }
                });
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        titleBar.setOtherClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calling finish() after starting the email screen means pressing back there does
                // not return here.
                Intent intent = new Intent(FindPwdMobileActivity.this, FindPwdEmailActivity.class);
                startActivity(intent);
                finish();
            }
        });

        verifyCodeButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        areaCodeView.setOnClickListener(this);
    }

    @OnClick(R.id.find_mobile_lay)
    void closeKeyBoard() {
        KeyboardUtils.setSoftInputVisible(this, false);
    }

    /**
     * The phone format is checked before the code, so an invalid phone gives only the phone error.
     */
    private boolean validateInput() {
        if (!PhoneUtils.isPhoneNumber(phoneEdit.getText().toString())) {
            ToastUtils.showShort(this, getString(R.string.error_tel));
            return false;
        }

        if (TextUtils.isEmpty(codeEdit.getText().toString())) {
            ToastUtils.showShort(this, getString(R.string.check_num_can_not_be_null));
            return false;
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is Activity.RESULT_OK, returned by ReSetPwActivity. The switch below still runs but
        // ignores it, because its case needs result code 2.
        if (resultCode == -1) {
            finish();
        }
        switch (requestCode) {
            case 1://区号
                // Result code 2 comes from AreaCodeActivity with the chosen entry. For example,
                // prefix "44" shows "+44" and makes the next SMS request send code "+44".
                if (2 == resultCode) {
                    AreaCodeEntity.DataBean result = (AreaCodeEntity.DataBean) data.getSerializableExtra("result_area_code_key");
                    areaCodeView.setText(String.format("+%s", result.getMobilePrefix()));
                    areaCode = result.getMobilePrefix();
                }
                break;
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_find_pwd_verifica_code:
                // The timer starts and the button is disabled right away, before the SMS response
                // arrives; only a 400 status stops them early.
                if (PhoneUtils.isPhoneNumber(phoneEdit.getText().toString())) {
                    countDownTimer.start();
                    sendIdentifyCode();
                    verifyCodeButton.setEnabled(false);
                } else {
                    ToastUtils.showShort(this, getString(R.string.error_tel));
                }
                break;
            case R.id.tv_area_code:
                Intent areaCodeIntent = new Intent(this, AreaCodeActivity.class);
                startActivityForResult(areaCodeIntent, 1);
                break;
            case R.id.next_bt:
                // Next does not send an SMS. It only checks the phone and the code locally, then
                // asks the server to verify the pair.
                if (validateInput()) {
                    sendResetSms();
                }
                break;
        }
    }

    /**
     * Counts down 120 s in 1 s steps, and the label shows whole seconds left. For example, 45800
     * ms shows 45.
     */
    private CountDownTimer countDownTimer = new CountDownTimer(120000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            verifyCodeButton.setText(getString(R.string.get_num_after_second, millisUntilFinished / 1000 + ""));
        }

        @Override
        public void onFinish() {
            verifyCodeButton.setEnabled(true);
            verifyCodeButton.setText(R.string.verification_code);
        }
    };

    @Override
    protected void onDestroy() {
        // Cancelled before super.onDestroy, so no tick updates the button of a destroyed screen.
        countDownTimer.cancel();
        super.onDestroy();
    }

    protected void sendIdentifyCode() {
        IdentifyEntity entity = new IdentifyEntity();
        IdentifyEntity.DataBean dataBean = new IdentifyEntity.DataBean();
        dataBean.setSendType(3);
        dataBean.setPhone(phoneEdit.getText().toString());
        // The stored prefix gets its plus sign here, so "86" becomes "+86".
        dataBean.setCode("+" + areaCode);
        entity.setData(dataBean);

        RetrofitClient.createHeaderRxService(ApiService.class)
                .sendSms(entity)
                .enqueue(new Callback<BaseEntity>() {
                    @Override
                    public void onResponse(Call<BaseEntity> call, Response<BaseEntity> response) {
                        if (response.isSuccessful()) {
                            // Any non-200 status shows the server's message. Only 400 also resets
                            // the countdown, so other statuses leave the button disabled until the
                            // timer ends.
                            if (response.body().getStatuscode() != 200) {
                                ToastUtils.showShort(FindPwdMobileActivity.this, response.body().getMessage());
                            }
                            if (response.body().getStatuscode() == 400) {
                                countDownTimer.cancel();
                                countDownTimer.onFinish();
                                return;
                            }
                        } else {
                            // Failures here only show a toast; the countdown keeps running.
                            ToastUtils.showShort(FindPwdMobileActivity.this, getString(R.string.send_fail));
                        }
                    }

                    @Override
                    public void onFailure(Call<BaseEntity> call, Throwable t) {
                        ToastUtils.showShort(FindPwdMobileActivity.this, getString(R.string.send_fail));
                    }
                });
    }
}
