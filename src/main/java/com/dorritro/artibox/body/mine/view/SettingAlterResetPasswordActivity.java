/*
 * Lets the user set a new password. The field starts masked, and a checkbox switches between
 * masked and plain display. Confirm accepts any text of at least six characters. The password is
 * sent, as an MD5 hash if the launching intent asked for it, to the user-update endpoint with the
 * user's id and token. On an HTTP success the cached login entity gets the new password, and the
 * screen closes one second later without returning a result.
 */
package com.dorritro.artibox.body.mine.view;

import android.os.Bundle;
import android.os.Handler;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.dorritro.artibox.MainApplication;
import com.dorritro.artibox.R;
import com.dorritro.artibox.annotation.RuntimeFieldValue;
import com.dorritro.artibox.body.mine.entity.BaseEntity;
import com.dorritro.artibox.body.mine.entity.LoginEntity;
import com.dorritro.artibox.body.mine.entity.RequestUpdateUserEntity;
import com.dorritro.artibox.comm.base.BaseActivity;
import com.dorritro.artibox.login.LoginManager;
import com.dorritro.artibox.network.ApiService;
import com.dorritro.artibox.network.RetrofitClient;
import com.dorritro.artibox.util.LoadingHelper;
import com.dorritro.artibox.util.PrefsUtils;
import com.dorritro.obdsdk.utils.ToastUtils;
import com.dorritro.obdsdk.utils.Utils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SettingAlterResetPasswordActivity extends BaseActivity {

    @RuntimeFieldValue(R.id.cb_pwd_isshow)
    private CheckBox showPwdCb;
    /**
     * confirmBt and setNewPw are assigned by SettingAlterResetPasswordActivity_ViewBinding, which
     * also routes clicks on confirm_bt to onViewClicked; showPwdCb uses the runtime annotation
     * instead.
     */
    @BindView(R.id.confirm_bt)
    Button confirmBt;
    @BindView(R.id.et_reset_new_pwd)
    EditText setNewPw;
    /**
     * Set once in initView from the launching intent; it decides whether updatePassword hashes the
     * text.
     */
    private boolean isMd5 = false;

    @Override
    public void initView(Bundle savedInstanceState) {
        // The launching intent must carry an extras bundle, since getExtras is dereferenced
        // directly. The flag falls back to false when the "extra_pwd_is_md5" key is absent.
        isMd5 = getIntent().getExtras().getBoolean("extra_pwd_is_md5", false);
        // The field starts masked to match the unchecked state of the show-password checkbox.
        setNewPw.setTransformationMethod(PasswordTransformationMethod.getInstance());
        showPwdCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {//显示密码
                    setNewPw.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    // Swapping the transformation method can move the cursor, so both branches put
                    // the selection back at the end of the text.
                    setNewPw.setSelection(setNewPw.getText().toString().length());
                } else { //隐藏密码
                    setNewPw.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    setNewPw.setSelection(setNewPw.getText().toString().length());
                }
            }
        });

    }

    @OnClick(R.id.confirm_bt)
    public void onViewClicked() {
        // Only the length is checked, with a minimum of six characters. For example, "abc12" has
        // five and is rejected with the toast.
        if (setNewPw.getText().toString().length()>=6){
            updatePassword();
        }else {
            ToastUtils.showShort(SettingAlterResetPasswordActivity.this, "Password of 6-18 number and letters");
        }
    }

    /**
     * 更新密码
     */
    private void updatePassword() {
        LoadingHelper.getInstance().show(this, getString(R.string.loading), getString(R.string.change_success), getString(R.string.change_fail));
        RequestUpdateUserEntity eudateUserEntity = new RequestUpdateUserEntity();
        RequestUpdateUserEntity.DataBean dataBean = new RequestUpdateUserEntity.DataBean();
        String password = setNewPw.getText().toString();
        // With isMd5 true, the request carries Utils.getMD5 of the typed text; otherwise it
        // carries the text unchanged.
        dataBean.setPassword(isMd5 ? Utils.getMD5(password) : password);
        // The same user id is set both as id and as usersId in the request.
        dataBean.setId(LoginManager.getInstance().getLoginEntity().getData().getId());
        //修改密码
        dataBean.setUsersId(LoginManager.getInstance().getLoginEntity().getData().getId());
        dataBean.setToken(LoginManager.getInstance().getLoginEntity().getData().getToken());
        eudateUserEntity.setData(dataBean);
        RetrofitClient.createHeaderRxService(ApiService.class)
                .updateUser(eudateUserEntity)
                .enqueue(new Callback<BaseEntity>() {
                    @Override
                    public void onResponse(Call<BaseEntity> call, Response<BaseEntity> response) {
                        // This path checks only HTTP success. The body's status code is not
                        // examined, unlike the email, nickname and phone screens.
                        if (response.isSuccessful()) {
                            //修改密码成功
                            LoadingHelper.getInstance().showSuccess();
                            LoginEntity loginEntity = (LoginEntity) PrefsUtils.readObject(SettingAlterResetPasswordActivity.this, "login_entity");
                            // The cached entity receives the raw text from the field, even when a
                            // hash was sent to the server.
                            loginEntity.getData().setPassword(setNewPw.getText().toString());
                            //需要写到本地，否则取不到最新的密码
                            PrefsUtils.writeObject(MainApplication.getInstance(), "login_entity", loginEntity);
                            // The screen closes one second after success without setting a result
                            // for the caller.
                            new Handler().postDelayed(new Runnable() {
                                public void run() {
                                    finish();
                                }
                            }, 1000);
                        } else {
                            LoadingHelper.getInstance().showFailed();
                        }
                    }

                    @Override
                    public void onFailure(Call<BaseEntity> call, Throwable t) {
                        LoadingHelper.getInstance().showFailed();
                    }
                });
    }

    @Override
    public int getLayoutId() {
        return R.layout.mine_activity_reset_password;
    }
}
