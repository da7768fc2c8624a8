/*
 * Lets the signed-in user delete their account in two steps. A tap on the get-code text requests
 * an emailed verification code for the login name and starts a 60-second resend countdown. The
 * confirm button then opens a confirmation dialog that sends the typed code to LMS.delUser. The
 * countdown runnable and the send-failure handler both touch mCountDown, the enabled state and the
 * label of mTvGetCode, so every reset restores all three together. On success code 2000 the user
 * is logged out and the screen closes.
 */
package com.dorritro.lms.sdk.activity;

import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dorritro.lms.sdk.LMS;
import com.dorritro.lms.sdk.R;
import com.dorritro.lms.sdk.bean.CommonBean;
import com.dorritro.lms.sdk.listener.ICommonCallback;
import com.dorritro.lms.sdk.network.IResponseCallback;
import com.dorritro.lms.sdk.utils.NetworkUtil;
import com.dorritro.lms.sdk.weiget.LmsClassicDialog;
import com.dorritro.lms.sdk.weiget.TToast;

public class LmsDelUserActivity extends LmsBaseActivity {

    /**
     * Single-button message dialog shared by both dialog overloads and reused for every send
     * result.
     */
    private LmsClassicDialog mDialog;

    private TextView mTvName;
    private TextView mTvGetCode;
    private EditText mEtCode;
    private Button mBtnConfirm;

    /**
     * Created on the thread that builds the activity, so posted ticks run there and may update the
     * view.
     */
    private Handler mCountdownHandler = new Handler();
    /**
     * Seconds left before the code can be requested again; set back to 60 when the countdown ends
     * or the send fails.
     */
    private int mCountDown = 60;
    public Runnable mCountdownRunnable = new Runnable() {

        @Override
        public void run() {
            // Decrements before checking, so the immediate first post shows 59S. After 59 more
            // ticks, one second apart, the value reaches 0 and the else branch restores the label.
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
     * Resolves the string resource and shows it through the String overload.
     */
    private void dialog(int msgID) {
        dialog(getString(msgID));
    }

    @Override
    public int setLayoutResID() {
        return R.layout.lms_del_user;
    }

    @Override
    public void initView() {
        super.initView();
        setTitle(R.string.lms_del_user);
        // The shared dialog must exist before any send callback calls dialog().
        mDialog = new LmsClassicDialog(mContext);
        mTvName = findViewById(R.id.tv_name);
        mTvGetCode = findViewById(R.id.tv_getcode);
        mEtCode = findViewById(R.id.et_code);
        mBtnConfirm = findViewById(R.id.btn_confirm);
        // Shows the account the deletion applies to, after the email label.
        mTvName.setText(getString(R.string.lms_sign_email)+": "+LMS.getInstance().getLoginName());
    }

    @Override
    public void setListener() {
        super.setListener();
        mTvGetCode.setOnClickListener(this);
        mBtnConfirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.tv_getcode) {//获取验证码
            if (!NetworkUtil.isConnected(mContext)) {
                TToast.shortToast(mContext, R.string.lms_setting_http_error);
                return;
            }
            //开始倒计时
            mTvGetCode.setEnabled(false);
            // Clearing queued ticks first keeps a single tick chain, even if an earlier countdown
            // was still pending.
            mCountdownHandler.removeCallbacks(mCountdownRunnable);
            mCountdownHandler.post(mCountdownRunnable);

            LMS.getInstance().sendVerifyCode(LMS.getInstance().getLoginName(), "3", new IResponseCallback() {
                @Override
                public void onFail(Exception e) {
                    // A failed send undoes the countdown at once, so the user can retry without
                    // waiting the full 60 seconds.
                    mCountDown = 60;
                    mTvGetCode.setEnabled(true);
                    mTvGetCode.setText(R.string.lms_sign_get_code);
                    mCountdownHandler.removeCallbacks(mCountdownRunnable);
                    dialog(R.string.lms_request_fail);
                }

                @Override
                public void onResponse(String s) {
                    dialog(R.string.lms_send_email_tip);
                }
            });
        } else if(id == R.id.btn_confirm){
            // Final because the confirmation listener reads it later, after the user answers the
            // dialog.
            final String code = mEtCode.getText().toString();
            if (TextUtils.isEmpty(code)) {
                TToast.shortToast(mContext, R.string.lms_tip_enter_code);
                return;
            }
            // A fresh dialog for each tap keeps its cancel and confirm buttons apart from mDialog,
            // which only ever has an OK button set.
            LmsClassicDialog dialog = new LmsClassicDialog(mContext);
            dialog.setMessage(LMS.getInstance().getLoginName() + "\n" + getString(R.string.lms_person_delete_user_tip), Gravity.CENTER);
            dialog.setLeftListener(R.string.lms_app_cancel, null);
            dialog.setRightListener(R.string.lms_app_confirm, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Connectivity is checked when the user confirms, not when the dialog opens.
                    if (!NetworkUtil.isConnected(mContext)) {
                        TToast.shortToast(mContext, R.string.lms_setting_http_error);
                        return;
                    }
                    LMS.getInstance().delUser(code, new ICommonCallback() {
                        @Override
                        public void callback(CommonBean bean) {
                            // Only code 2000 counts as success; any other code shows the failure
                            // text followed by the server message.
                            if (bean.code == 2000) {
                                TToast.shortToast(mContext , R.string.lms_person_delete_user_success);
                                LMS.getInstance().logout();
                                finish();
                            } else {
                                TToast.shortToast(mContext, getString(R.string.lms_request_fail)
                                        +"\n"+bean.msg);
                            }
                        }
                    });
                }
            });
            dialog.show();
        }
    }

    /**
     * Because mDialog is reused, each call replaces the previous message and sets only the left OK
     * button.
     */
    private void dialog(String msg) {
        mDialog.setMessage(msg);
        mDialog.setLeftListener(R.string.lms_app_ok, null);
        mDialog.show();
    }

    @Override
    protected void onDestroy() {
        // Stops pending ticks so the runnable does not update mTvGetCode after the activity is
        // gone.
        mCountdownHandler.removeCallbacks(mCountdownRunnable);
        super.onDestroy();
    }
}
