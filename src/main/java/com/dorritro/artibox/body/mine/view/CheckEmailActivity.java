/*
 * Second step of an email-based reset: the user enters the check code sent to an address passed in
 * as "extra_email", and the checkEmail request verifies it. A successful response with data and
 * status code 200 opens ReSetPwActivity with the address and the code. When that screen ends with
 * RESULT_OK (-1), this one passes the same result up and closes. The check box toggles whether the
 * code field shows its text, and tapping the layout hides the keyboard.
 */
package com.dorritro.artibox.body.mine.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.dorritro.artibox.R;
import com.dorritro.artibox.annotation.RuntimeFieldValue;
import com.dorritro.artibox.body.mine.entity.BaseEntity;
import com.dorritro.artibox.body.mine.entity.RequestEmailCheckEntity;
import com.dorritro.artibox.comm.base.BaseActivity;
import com.dorritro.artibox.network.ApiService;
import com.dorritro.artibox.network.RetrofitClient;
import com.dorritro.artibox.util.KeyboardUtils;
import com.dorritro.artibox.util.Logger;
import com.dorritro.obdsdk.utils.ToastUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CheckEmailActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {

    private static final String TAG = CheckEmailActivity.class.getSimpleName();

    @RuntimeFieldValue(R.id.et_check_email_pwd)
    private EditText pwdEdit;

    @RuntimeFieldValue(R.id.cb_pwd_isshow)
    private CheckBox showPwdCheckBox;

    /**
     * Address read from the launching intent in initData; it is sent as the phone field of the
     * request and forwarded to ReSetPwActivity.
     */
    private String email;
    /**
     * Set and cleared by CheckEmailActivity_ViewBinding, unlike the fields above, which carry
     * RuntimeFieldValue.
     */
    @BindView(R.id.btn_next)
    Button mBtnNext;

    @Override
    public int getLayoutId() {
        return R.layout.mine_activity_check_email;
    }

    /**
     * Builds the request from the stored email and the entered code, then enqueues it. The code
     * passed on to ReSetPwActivity is read from the field again when the response arrives, not
     * taken from this request.
     */
    private void verifyEmailCode() {
        RequestEmailCheckEntity entity = new RequestEmailCheckEntity();
        RequestEmailCheckEntity.DataBean dataBean = new RequestEmailCheckEntity.DataBean();
        dataBean.setPhone(email)
                .setChptcha(pwdEdit.getText().toString());

        entity.setData(dataBean);

        RetrofitClient.createHeaderRxService(ApiService.class)
                .checkEmail(entity)
                .enqueue(new Callback<BaseEntity>() {
                    @Override
                    public void onResponse(Call<BaseEntity> call, Response<BaseEntity> response) {
                        if (response.isSuccessful()) {
                            Logger.log(TAG, response.body().getMessage());
                            // Both a non-null data part and status code 200 are required. Any
                            // other body, an HTTP error and a network failure all end in the same
                            // toast.
                            if (response.body().getData() != null && response.body().getStatuscode() == 200) {
                                Intent intent = new Intent(CheckEmailActivity.this, ReSetPwActivity.class);
                                intent.putExtra(ReSetPwActivity.EXTRA_CHECK_NUM, pwdEdit.getText().toString());
                                intent.putExtra(ReSetPwActivity.EXTRA_TEL, email);
                                // Request code 0 is not checked in onActivityResult; only the
                                // result code matters there.
                                startActivityForResult(intent, 0);
                            } else {
                                ToastUtils.showShort(CheckEmailActivity.this, getString(R.string.check_num_can_not_be_null));
                            }
                        } else {
                            ToastUtils.showShort(CheckEmailActivity.this, getString(R.string.check_num_can_not_be_null));
                        }
                    }

                    @Override
                    public void onFailure(Call<BaseEntity> call, Throwable t) {
                        ToastUtils.showShort(CheckEmailActivity.this, getString(R.string.check_num_can_not_be_null));
                    }
                });
    }

    @Override
    protected void initData() {
        super.initData();
        email = getIntent().getStringExtra("extra_email");
    }

    @OnClick(R.id.check_email_lay)
    void closeKeyBoard() {
        KeyboardUtils.setSoftInputVisible(this, false);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        setupNextButton();
        showPwdCheckBox.setOnCheckedChangeListener(this);
    }

    /**
     * Empty input is rejected locally, so no request is sent without a code.
     */
    private void setupNextButton() {
        mBtnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(pwdEdit.getText())) {
                    verifyEmailCode();
                } else {
                    ToastUtils.showShort(CheckEmailActivity.this, getString(R.string.check_num_can_not_be_null));
                }

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is Activity.RESULT_OK. Passing it on with setResult lets the screen that opened this
        // one react to the finished reset as well.
        if (resultCode == -1) {
            setResult(-1);
            finish();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Each branch switches the field to one of two fixed input types. It then puts the cursor
        // after the last character so typing continues at the end.
        if (isChecked) {
            pwdEdit.setInputType(0x90);
            pwdEdit.setSelection(pwdEdit.getText().toString().length());
        } else {
            pwdEdit.setInputType(0x81);
            pwdEdit.setSelection(pwdEdit.getText().toString().length());
        }
    }
}
