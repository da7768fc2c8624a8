/*
 * Lets the user choose a new password at the end of a reset flow and sends it to the server.
 * initData reads the phone number or email and the check value from the launching intent, and the
 * extra_is_mobile_reset_pwd flag picks a phone or an email request body. The confirm button sends
 * only when the new password field is not empty. A statuscode 200 reply sets RESULT_OK and closes
 * the screen. The show-password checkbox switches the field between masked and plain text.
 */
package com.dorritro.artibox.body.mine.view;

import android.app.Activity;
import android.os.Bundle;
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
import com.dorritro.artibox.body.mine.entity.BaseEntity;
import com.dorritro.artibox.body.mine.entity.RequestFindPwdEntity;
import com.dorritro.artibox.comm.base.BaseActivity;
import com.dorritro.artibox.annotation.RuntimeFieldValue;
import com.dorritro.artibox.network.ApiService;
import com.dorritro.artibox.network.RetrofitClient;
import com.dorritro.artibox.util.KeyboardUtils;
import com.dorritro.artibox.util.Logger;
import com.dorritro.obdsdk.utils.ToastUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ReSetPwActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {
    private static final String         TAG                   = ReSetPwActivity.class.getSimpleName();

    /**
     * These are the intent extra keys for the phone or email and the check value. getStringExtra
     * returns null for a missing key, so initData can replace the empty defaults below with null.
     */
    public static        String         EXTRA_TEL             = "extra_tel";
    public static        String         EXTRA_CHECK_NUM       = "extra_check_num";
    /**
     * showPasswordCheck is filled through RuntimeFieldValue, while the two fields after it are set
     * by ReSetPwActivity_ViewBinding.
     */
    @RuntimeFieldValue(R.id.cb_pwd_isshow) private       CheckBox       showPasswordCheck;
    @BindView(R.id.et_reset_new_pwd)  EditText       mEtResetNewPwd;

    @BindView(R.id.confirm_bt)
    Button       mConfirmBt;
    private String             telOrEmail   = "";
    private String             checkNum     = "";

    @Override
    public int getLayoutId() {
        return R.layout.mine_activity_reset_password;
    }

    private void resetPassword() {
        // The flag is read from the intent on every send; a missing extra counts as false and
        // leads to an email reset.
        boolean isMobileResetPwd = getIntent().getBooleanExtra("extra_is_mobile_reset_pwd", false);

        RequestFindPwdEntity requestFindPwdEntity = new RequestFindPwdEntity();
        RequestFindPwdEntity.DataBean dataBean = isMobileResetPwd ? new RequestFindPwdEntity.TelDataBean() : new RequestFindPwdEntity.EmailDataBean();
        // status 0 marks a phone reset and 1 an email reset. The cast below matches the subclass
        // chosen on the previous line.
        dataBean.setStatus(isMobileResetPwd ? 0 : 1);
        if (isMobileResetPwd) {
            ((RequestFindPwdEntity.TelDataBean) dataBean).setPhone(telOrEmail);
        } else {
            ((RequestFindPwdEntity.EmailDataBean) dataBean).setEmail(telOrEmail);
        }
        // The check value from the intent is sent as the salt field.
        dataBean.setSalt(checkNum);
        dataBean.setPassword(mEtResetNewPwd.getText().toString());
        requestFindPwdEntity.setData(dataBean);

        RetrofitClient.createHeaderRxService(ApiService.class)
                .resetPassword(requestFindPwdEntity)
                .enqueue(new Callback<BaseEntity>() {
                    @Override
                    public void onFailure(Call<BaseEntity> call, Throwable t) {
                        ToastUtils.showShort(ReSetPwActivity.this, getString(R.string.change_password_fail));

                    }

                    @Override
                    public void onResponse(Call<BaseEntity> call, Response<BaseEntity> response) {
                        // body() is null for a non-2xx response, so the message is logged only
                        // when a body exists.
                        if (response.body() != null) {
                            Logger.log(TAG,response.body().getMessage());
                        }
                        // Success needs a 2xx response and statuscode 200; only then does the
                        // caller receive RESULT_OK. Any other outcome keeps the screen open and
                        // shows a failure toast.
                        if (response.isSuccessful()) {
                            if (response.body().getStatuscode() == 200) {
                                ToastUtils.showShort(ReSetPwActivity.this, getString(R.string.change_password_success));
                                ReSetPwActivity.this.setResult(Activity.RESULT_OK);
                                finish();
                            } else {
                                ToastUtils.showShort(ReSetPwActivity.this, getString(R.string.change_password_fail));
                            }
                        } else {
                            ToastUtils.showShort(ReSetPwActivity.this, getString(R.string.change_password_fail));
                        }
                    }
                });
    }

    private void bindConfirmClick() {
        mConfirmBt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only emptiness is checked here; any non-empty text is sent as typed, with no
                // length or format rule.
                if (!TextUtils.isEmpty(mEtResetNewPwd.getText().toString())) {
                    resetPassword();
                } else {
                    ToastUtils.showShort(ReSetPwActivity.this, getString(R.string.password_can_not_be_null));
                }
            }
        });

    }

    /**
     * The binding class connects this method to taps on the outer layout.
     */
    @OnClick(R.id.reset_pass_lay)
    void closeKeyBoard() {
        KeyboardUtils.setKeyboardVisible(this, false);
    }

    @Override
    protected void initData() {
        super.initData();
        // These replace the empty defaults with the values that resetPassword later posts.
        telOrEmail = getIntent().getStringExtra(EXTRA_TEL);
        checkNum = getIntent().getStringExtra(EXTRA_CHECK_NUM);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // The field starts masked, whatever state the checkbox is in.
        mEtResetNewPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
        bindConfirmClick();
        showPasswordCheck.setOnCheckedChangeListener(this);

    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            //点击显示密码图标后，把密码以明文显示出来
            mEtResetNewPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            //这是隐藏密码方法的意思就是现在是输入密码状态，把密码用点来显示掩饰密码
            mEtResetNewPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        /**切换后，将“mEtResetNewPwd”的光标置于末尾*/
        mEtResetNewPwd.setSelection(mEtResetNewPwd.getText().toString().length());
    }

}
