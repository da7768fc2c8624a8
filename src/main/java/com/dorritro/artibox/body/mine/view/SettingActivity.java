/*
 * Shows the signed-in user's nickname, phone and email, and sends each settings row to its own
 * screen. Rows that open an editor use request codes 1 to 4, and onActivityResult matches each
 * code with the result code it expects, then updates the label in place. The phone and email rows
 * open the bind screen only while that value is empty, and showUserInfo hides their arrow icons
 * once a value exists. Logging out clears stored preferences and returns result 200 to the caller.
 */
package com.dorritro.artibox.body.mine.view;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.dorritro.artibox.R;
import com.dorritro.artibox.body.activity.DeviceShowActivity;
import com.dorritro.artibox.body.mine.entity.LoginEntity;
import com.dorritro.artibox.comm.base.BaseActivity;
import com.dorritro.artibox.login.LoginManager;
import com.dorritro.artibox.util.ActivityNavigator;
import com.dorritro.artibox.util.PrefsUtils;

public class SettingActivity extends BaseActivity {
    // 单位切换
    @BindView(R.id.setting_unit_tv)
    TextView settingUnitTv;
    // 绑定的单位名称
    @BindView(R.id.setting_bluetooth_tv)
    TextView settingBluetoothTv;
    // 用户昵称
    @BindView(R.id.setting_nickname_tv)
    TextView settingNicknameTv;
    // 昵称布局
    @BindView(R.id.setting_nickname_rl)
    RelativeLayout settingNicknameRl;
    // 用户绑定手机号
    @BindView(R.id.setting_phone_number_tv)
    TextView settingPhoneNumberTv;
    // 手机部分布局
    @BindView(R.id.setting_phone_number_rl)
    RelativeLayout settingPhoneNumberRl;
    // 用户绑定邮箱
    @BindView(R.id.setting_email_tv)
    TextView settingEmailTv;
    // 邮箱布局
    @BindView(R.id.setting_email_rl)
    RelativeLayout settingEmailRl;
    // 修改密码布局
    @BindView(R.id.setting_alter_login_password)
    RelativeLayout settingAlterLoginPassword;
    // 退出登录布局
    @BindView(R.id.setting_logout)
    TextView settingLogout;

    @BindView(R.id.rl_setting_bluetooth)
    RelativeLayout mSettngBluetooth;

    @OnClick({R.id.setting_nickname_rl, R.id.setting_phone_number_rl, R.id.setting_email_rl,
        R.id.setting_alter_login_password, R.id.setting_logout, R.id.rl_setting_bluetooth, R.id.unit_rl})
    public void onViewClicked(View view) {
        // Read on each click, so the checks below use the entity stored at that moment.
        LoginEntity loginEntity = LoginManager.getInstance().getLoginEntity();
        switch (view.getId()) {
            case R.id.setting_nickname_rl:
                startActivityForResult(new Intent(this, SettingAlterNiceNameActivity.class), 1);
                break;
            case R.id.setting_phone_number_rl:
                // A missing entity counts as no phone, so the bind screen opens; once a phone
                // exists, tapping the row does nothing.
                String phoneNumber = null == loginEntity ? null : loginEntity.getData().getPhone();
                if (null == phoneNumber || phoneNumber.equals("")) {
                    ActivityNavigator.startForResult(this, SettingAlterPhoneNumberActivity.class, 2);
                }
                break;
            case R.id.setting_email_rl:
                // Same rule as the phone row, with request code 3.
                String email = null == loginEntity ? null : loginEntity.getData().getEmail();
                if (null == email || email.equals("")) {
                    ActivityNavigator.startForResult(this, SettingAlterEmailActivity.class, 3);
                }
                break;
            case R.id.setting_alter_login_password:
                Bundle bundle = new Bundle();
                bundle.putBoolean("extra_pwd_is_md5", true);
                ActivityNavigator.startWithBundle(this, SettingAlterResetPasswordActivity.class, bundle);
                break;
            case R.id.unit_rl:
                ActivityNavigator.start(this, SettingUnitActivity.class);
                break;
            case R.id.rl_setting_bluetooth:
                // Request code 4 pairs with the result check that closes this screen when the
                // device screen returns -1, which is Activity.RESULT_OK.
                startActivityForResult(new Intent(this, DeviceShowActivity.class), 4);
                break;
            case R.id.setting_logout:
                //清除登录状态
                PrefsUtils.clear();
                // Result 200 tells the opener that preferences were cleared and the user logged
                // out.
                setResult(200);
                finish();
                break;
        }
    }


    // 用户信息展示
    private void showUserInfo() {
        LoginEntity loginEntity = LoginManager.getInstance().getLoginEntity();
        // With no stored entity, every label keeps its layout default.
        if (null != loginEntity) {
            settingNicknameTv.setText(loginEntity.getData().getNickname());
            // 有则显示
            String isExistPhone = loginEntity.getData().getPhone();
            // An empty or missing phone shows the bind prompt in the link colour. A present phone
            // is shown and its arrow hidden, which matches onViewClicked opening nothing in that
            // case.
            if (isExistPhone == null || isExistPhone.equals("")) {
                settingPhoneNumberTv.setText(R.string.bind_tel);
                settingPhoneNumberTv.setTextColor(androidx.core.content.ContextCompat.getColor(this, R.color.mine_agreement_blue));
            } else {
                settingPhoneNumberTv.setText(loginEntity.getData().getPhone());
                findView(R.id.iv_setting_phone_num_more).setVisibility(View.INVISIBLE);
            }
            // 隐藏的邮箱
            String isExistEmail = loginEntity.getData().getEmail();
            // The same rule as the phone row, applied to the email row.
            if (isExistEmail == null || isExistEmail.equals("")) {
                settingEmailTv.setText(R.string.bind_email);
                settingEmailTv.setTextColor(androidx.core.content.ContextCompat.getColor(this, R.color.mine_agreement_blue));
            } else {
                settingEmailTv.setText(loginEntity.getData().getEmail());
                findView(R.id.iv_setting_email_more).setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        showUserInfo();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each branch pairs a request code from onViewClicked with the result code that screen
        // returns: 1 and 2 for nickname, 2 and 1 for phone, 3 and 1 for email, 4 and -1 for the
        // device screen.
        if (requestCode == 1 && resultCode == 2) {
            String nickname = data.getStringExtra("nickname");
            settingNicknameTv.setText(nickname);
        } else if (requestCode == 2 && resultCode == 1) {
            // 手机不为空置空
            String phone_number = data.getStringExtra("phone_number");
            settingPhoneNumberTv.setText(phone_number);
            // The grey replaces the blue prompt colour that showUserInfo set.
            settingPhoneNumberTv.setTextColor(Color.parseColor("#7d7d7d"));
            // 箭头图标隐藏
            findView(R.id.iv_setting_phone_num_more).setVisibility(View.INVISIBLE);
        } else if (requestCode == 3 && resultCode == 1) {
            // 邮箱不为空置空
            String email = data.getStringExtra("email");
            settingEmailTv.setText(email);
            settingEmailTv.setTextColor(Color.parseColor("#7d7d7d"));
            // 箭头图标隐藏
            findView(R.id.iv_setting_email_more).setVisibility(View.INVISIBLE);
        } else if (requestCode == 4 && resultCode == -1) {
            // A RESULT_OK from the device screen closes the settings screen as well.
            finish();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_setting;
    }
}
