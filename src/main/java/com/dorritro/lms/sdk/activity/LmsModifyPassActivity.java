/*
 * Changes the signed-in account's password. A tap on the get-code text requests an emailed
 * verification code and starts a 60-second countdown; as in the account deletion screen, the
 * countdown shares its state with the send-failure handler. The confirm button runs submit, which
 * validates the fields in a fixed order and stops at the first failure. The old password must
 * match, after Encryption.encodeKey, the value stored under "PASS" by the account manager helper.
 * Only then are the new password and code sent to LMS.setPassword.
 */
package com.dorritro.lms.sdk.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.dorritro.lms.sdk.LMS;
import com.dorritro.lms.sdk.R;
import com.dorritro.lms.sdk.bean.CommonBean;
import com.dorritro.lms.sdk.encryption.Encryption;
import com.dorritro.lms.sdk.listener.ICommonCallback;
import com.dorritro.lms.sdk.network.IResponseCallback;
import com.dorritro.lms.sdk.utils.NetworkUtil;
import com.dorritro.lms.sdk.utils.StringUtils;
import com.dorritro.lms.sdk.weiget.LmsClassicDialog;
import com.dorritro.lms.sdk.weiget.LmsLoadDialog;
import com.dorritro.lms.sdk.weiget.TToast;

public class LmsModifyPassActivity extends LmsBaseActivity {

    private TextView mTvGetCode;
    private EditText mEtOldPass;
    private EditText mEtNewPass;
    private EditText mEtConfirmPass;
    private EditText mEtCode;

    /**
     * Reused for every message; every call here passes -1 as positiveID, so only the left OK
     * button is set.
     */
    private LmsClassicDialog mDialog;

    private LmsLoadDialog mLoadDialog;

    private Handler mCountdownHandler = new Handler();
    /**
     * Seconds remaining: the first tick shows 59S, and when the count reaches 0 it is set back to
     * 60 and the text is re-enabled.
     */
    private int mCountDown = 60;
    private Runnable mCountdownRunnable = new Runnable() {

        @Override
        public void run() {
            mCountDown--;
            if (mCountDown > 0) {
                mCountdownHandler.postDelayed(mCountdownRunnable, 1000);
                mTvGetCode.setText(String.format("%1$dS", mCountDown));
            } else {
                //倒计时完成
                mCountDown = 60;
                mTvGetCode.setEnabled(true);
                mTvGetCode.setText(R.string.lms_sign_get_code);
                mCountdownHandler.removeCallbacks(mCountdownRunnable);
            }
        }
    };

    /**
     * An id of -1 skips that button and its listener entirely; the message is always replaced.
     */
    private void showDialog(String msg, int negativeID, int positiveID,
                            View.OnClickListener negativeLisener, View.OnClickListener positiveListener) {
        mDialog.setMessage(msg);
        if (negativeID != -1) {
            mDialog.setLeftListener(negativeID, negativeLisener);
        }
        if (positiveID != -1) {
            mDialog.setRightListener(positiveID, positiveListener);
        }
        mDialog.show();
    }

    public static void startActivity(Context context) {
        final Intent intent = new Intent(context, LmsModifyPassActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public int setLayoutResID() {
        return R.layout.lms_activity_modify_pass;
    }

    @Override
    public void initView() {
        setTitle(R.string.lms_person_change_password);
        mLoadDialog = new LmsLoadDialog(mContext);
        mDialog = new LmsClassicDialog(mContext);
        mTvGetCode = findViewById(R.id.tv_get_code);
        mEtOldPass = findViewById(R.id.et_old_pass);
        mEtNewPass = findViewById(R.id.et_new_pass);
        mEtCode = findViewById(R.id.et_code);
        mEtConfirmPass = findViewById(R.id.et_confirm_pass);
    }

    @Override
    public void setListener() {
        super.setListener();
        mTvGetCode.setOnClickListener(this);
        findViewById(R.id.btn_confirm).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.tv_get_code) {//获取验证码
            if (!NetworkUtil.isConnected(mContext)) {
                TToast.shortToast(mContext, R.string.lms_setting_http_error);
                return;
            }
            //开始倒计时
            mTvGetCode.setEnabled(false);
            // Removing queued ticks first keeps a single one-second chain running.
            mCountdownHandler.removeCallbacks(mCountdownRunnable);
            mCountdownHandler.post(mCountdownRunnable);

            // The countdown is already running while this request is pending, so the text stays
            // disabled until it finishes or the request fails.
            LMS.getInstance().sendVerifyCode(LMS.getInstance().getLoginName(), "2", new IResponseCallback() {
                @Override
                public void onFail(Exception e) {
                    // On failure the counter, label, enabled state and pending tick are reset
                    // together, so a retry is possible at once.
                    mCountDown = 60;
                    mTvGetCode.setEnabled(true);
                    mTvGetCode.setText(R.string.lms_sign_get_code);
                    mCountdownHandler.removeCallbacks(mCountdownRunnable);
                    showDialog(getString(R.string.lms_request_fail), R.string.lms_app_ok, -1, null, null);
                }

                @Override
                public void onResponse(String s) {
                    showDialog(getString(R.string.lms_send_email_tip), R.string.lms_app_ok, -1, null, null);
                }
            });
        } else if (id == R.id.btn_confirm) {
            submit();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard using each password field's window token in turn; the code field is
        // not in this list.
        imm.hideSoftInputFromWindow(mEtOldPass.getWindowToken(), 0);
        imm.hideSoftInputFromWindow(mEtNewPass.getWindowToken(), 0);
        imm.hideSoftInputFromWindow(mEtConfirmPass.getWindowToken(), 0);
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDestroy() {
        // Prevents further ticks from updating mTvGetCode after the activity is destroyed.
        mCountdownHandler.removeCallbacks(mCountdownRunnable);
        super.onDestroy();
    }

    private void submit() {
        if (!NetworkUtil.isConnected(mContext)) {
            TToast.shortToast(mContext, R.string.lms_setting_http_error);
            return;
        }
        // Only the old password is encoded; the new and confirm values stay as typed, because the
        // format check and equality tests work on plain text.
        String oldPass = Encryption.encodeKey(mEtOldPass.getText().toString());
        String newPass = mEtNewPass.getText().toString();
        String confirmPass = mEtConfirmPass.getText().toString();
        // Only the code is trimmed; the password fields are used exactly as entered.
        String etCode = mEtCode.getText().toString().trim();
        if (TextUtils.isEmpty(oldPass)) {
            TToast.shortToast(mContext, R.string.lms_tip_enter_password);
            return;
        }
        // Compares the encoded input with the stored "PASS" value, read with flag true; a mismatch
        // stops here, before any new-password checks.
        if (!oldPass.equals(LMS.getInstance().getAccountManagerHelper().getAccountDataByKey("PASS", true))) {
            showDialog(getString(R.string.lms_tip_change_password_error),
                    R.string.lms_app_ok, -1, null, null);
            return;
        }
        if (TextUtils.isEmpty(newPass)) {
            showDialog(getString(R.string.lms_tip_enter_password),
                    R.string.lms_app_ok, -1, null, null);
            return;
        } else {
            // The allowed format comes from StringUtils.isRegisterPassword; a rejected value shows
            // the password error tip.
            if (!StringUtils.isRegisterPassword(newPass)) {
                showDialog(getString(R.string.lms_login_password_error_tip),
                        R.string.lms_app_ok, -1, null, null);
                return;
            }
        }
        if (TextUtils.isEmpty(confirmPass)) {
            showDialog(getString(R.string.lms_sign_confirm_password),
                    R.string.lms_app_ok, -1, null, null);
            return;
        }
        // oldPass is encoded, so compare the plain old password with the new one
        if (mEtOldPass.getText().toString().equals(newPass)) {
            showDialog(getString(R.string.lms_ui_same_as_old_noes),
                    R.string.lms_app_ok, -1, null, null);
            return;
        }
        if (!newPass.equals(confirmPass)) {
            showDialog(getString(R.string.lms_tip_password_inconsistency),
                    R.string.lms_app_ok, -1, null, null);
            return;
        }
        // The verification code is checked last, so any password error is reported before a
        // missing code.
        if (TextUtils.isEmpty(etCode)) {
            showDialog(getString(R.string.lms_tip_enter_code),
                    R.string.lms_app_ok, -1, null, null);
            return;
        }
        mLoadDialog.setMessage(R.string.lms_tip_loading);
        mLoadDialog.show();

        // Sends the plain new password with the code. The callback dismisses the loading dialog
        // before branching on the result.
        LMS.getInstance().setPassword(newPass, etCode, new ICommonCallback() {
            @Override
            public void callback(CommonBean bean) {
                mLoadDialog.dismiss();
                // Only 2000 is treated as success: it shows the forgot-password result text and
                // closes the screen. Any other code shows bean.msg in the OK dialog.
                if (bean.code == 2000) {
                    TToast.shortToast(mContext, R.string.lms_forget_result_msg);
                    finish();
                } else {
                    showDialog(bean.msg, R.string.lms_app_ok, -1, null, null);
                }
            }
        });
    }
}
