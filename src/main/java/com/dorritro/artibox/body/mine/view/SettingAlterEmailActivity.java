/*
 * Lets the user change the account email address. On confirm, the text in the email field is
 * checked with Utils.isEmail and then sent to the user-update endpoint along with the logged-in
 * user's id and token. When the reply carries status code 200, the new address is written into the
 * login entity cached in preferences. One second later the activity hands the address back to its
 * caller with result code 1 and closes. initView relies on BaseActivity having filled the
 * @RuntimeFieldValue view fields before it is called.
 */
package com.dorritro.artibox.body.mine.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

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

public class SettingAlterEmailActivity extends BaseActivity implements View.OnClickListener {

    @RuntimeFieldValue(R.id.et_email)
    private EditText emailEt;

    @RuntimeFieldValue(R.id.btn_confirm)
    private Button confirmBtn;

    @Override
    public void initView(Bundle savedInstanceState) {
        confirmBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The text is read here so it can be validated. updateEmail reads the field again, so the
        // request carries whatever the field holds at that later moment.
        String email = emailEt.getText().toString();
        switch (v.getId()) {
            case R.id.btn_confirm:
                // An address that fails the check never reaches the network; the user only sees
                // the error_email toast.
                if (Utils.isEmail(email)) {
                    updateEmail();
                } else {
                    ToastUtils.showShort(SettingAlterEmailActivity.this, getString(R.string.error_email));
                }
                break;
            default:
                break;
        }
    }

    private void updateEmail() {
        // The singleton loading helper shows this dialog with its loading, success and failure
        // texts. The failure paths below call showFailed on the same instance.
        LoadingHelper.getInstance().show(SettingAlterEmailActivity.this, getString(R.string.loading), getString(R.string.change_success), getString(R.string.change_fail));
        RequestUpdateUserEntity eudateUserEntity = new RequestUpdateUserEntity();
        RequestUpdateUserEntity.DataBean dataBean = new RequestUpdateUserEntity.DataBean();
        dataBean.setEmail(emailEt.getText().toString());
        // The user is identified by the id and token from LoginManager's current login entity, so
        // this screen assumes a login entity is present.
        dataBean.setUsersId(LoginManager.getInstance().getLoginEntity().getData().getId());
        dataBean.setToken(LoginManager.getInstance().getLoginEntity().getData().getToken());
        eudateUserEntity.setData(dataBean);
        RetrofitClient.createHeaderRxService(ApiService.class)
                .updateUser(eudateUserEntity)
                .enqueue(new Callback<BaseEntity>() {
                    @Override
                    public void onResponse(Call<BaseEntity> call, Response<BaseEntity> response) {
                        // An HTTP success alone is not enough. The body's status code must also
                        // equal 200, otherwise the server's message is toasted and nothing is
                        // stored or returned.
                        if (response.isSuccessful()) {
                            //更新email
                            if(response.body().getStatuscode() != 200){
                                ToastUtils.showShort(SettingAlterEmailActivity.this,response.body().getMessage());
                                return;
                            }
                            // The cached copy under the key "login_entity" is read, patched with
                            // the new email and written back, so later readers of that key see the
                            // change.
                            LoginEntity loginEntity = (LoginEntity) PrefsUtils.readObject(SettingAlterEmailActivity.this, "login_entity");
                            loginEntity.getData().setEmail(emailEt.getText().toString());
                            //需要写到本地，否则取不到最新的邮箱
                            PrefsUtils.writeObject(MainApplication.getInstance(), "login_entity", loginEntity);
                            // The result is delivered from a Runnable posted with a 1000 ms delay
                            // on a Handler bound to the current thread's looper.
                            new Handler().postDelayed(new Runnable() {
                                public void run() {
                                    Intent intent = new Intent();
                                    intent.putExtra("email", loginEntity.getData().getEmail());
                                    // The caller receives result code 1 with the new address in
                                    // the "email" extra.
                                    setResult(1, intent);
                                    finish();
                                }
                            }, 1000);
                        } else {
                            // A non-2xx HTTP response ends in the loading helper's failed state,
                            // the same as a transport failure in onFailure.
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
        return R.layout.activity_setting_alter_email;
    }
}
