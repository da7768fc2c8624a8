/*
 * Lets the user change the nickname. initView pre-fills the field with the nickname from
 * LoginManager's login entity. The update button sends the field's text, together with the user's
 * id and token, to the user-update endpoint. When both the HTTP call and the body's status code
 * 200 succeed, the cached login entity in preferences is updated. One second later the activity
 * returns the nickname with result code 2 and closes.
 */
package com.dorritro.artibox.body.mine.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;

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

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SettingAlterNiceNameActivity extends BaseActivity implements View.OnClickListener {
    @RuntimeFieldValue(R.id.et_nickname)
    private EditText nicknameEt;
    /**
     * Unlike nicknameEt, this button is assigned by SettingAlterNiceNameActivity_ViewBinding,
     * which looks it up by R.id.btn_update_nicename.
     */
    @BindView(R.id.btn_update_nicename)
    Button mUpNiceName;


    @Override
    public void initView(Bundle savedInstanceState) {
        mUpNiceName.setOnClickListener(this);
        // The current nickname is taken from the in-memory login entity so the user edits the
        // existing value instead of starting empty.
        String oldNickname = LoginManager.getInstance().getLoginEntity().getData().getNickname();

        nicknameEt.setText(oldNickname);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_update_nicename:
                // No client-side check is made, so even an empty field is sent as the new
                // nickname.
                updateNickname();
                break;
            default:
                break;
        }
    }


    /**
     * 更新昵称
     */
    private void updateNickname() {
        // Both failure branches below, and onFailure, call showFailed on this same loading helper
        // instance.
        LoadingHelper.getInstance().show(this, getString(R.string.loading), getString(R.string.change_success), getString(R.string.change_fail));
        RequestUpdateUserEntity eudateUserEntity = new RequestUpdateUserEntity();
        RequestUpdateUserEntity.DataBean dataBean = new RequestUpdateUserEntity.DataBean();
        dataBean.setNickname(nicknameEt.getText().toString());
        dataBean.setUsersId(LoginManager.getInstance().getLoginEntity().getData().getId());
        dataBean.setToken(LoginManager.getInstance().getLoginEntity().getData().getToken());
        eudateUserEntity.setData(dataBean);
        RetrofitClient.createHeaderRxService(ApiService.class)
                .updateUser(eudateUserEntity)
                .enqueue(new Callback<BaseEntity>() {
                    @Override
                    public void onResponse(Call<BaseEntity> call, Response<BaseEntity> response) {
                        // Both conditions are combined in one test. A non-2xx response and a body
                        // status other than 200 both take the showFailed branch.
                        if (response.isSuccessful() && response.body().getStatuscode() == 200) {
                            //修改昵称成功
                            LoadingHelper.getInstance().showSuccess();
                            // The "login_entity" object in preferences is patched and written back
                            // so that other screens reading it get the new nickname.
                            LoginEntity loginEntity = (LoginEntity) PrefsUtils.readObject(SettingAlterNiceNameActivity.this, "login_entity");
                            loginEntity.getData().setNickname(nicknameEt.getText().toString());
                            //需要写到本地，否则取不到最新的昵称
                            PrefsUtils.writeObject(MainApplication.getInstance(), "login_entity", loginEntity);
                            new Handler().postDelayed(new Runnable() {
                                public void run() {
                                    Intent intent = new Intent();
                                    // The extra is read from the edit text when the delayed
                                    // Runnable runs, one second after the response, not from the
                                    // patched login entity.
                                    intent.putExtra("nickname", nicknameEt.getText().toString());
                                    // The caller distinguishes this result by result code 2 and
                                    // the "nickname" extra.
                                    setResult(2, intent);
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
        return R.layout.activity_setting_alter_info;
    }
}
