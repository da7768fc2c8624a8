/*
 * Drives one screen that switches among login, registration and password reset, reusing one set of
 * input fields whose visibility and labels switchType sets for the mode held in mShowType.
 * Subclasses supply the layout and may choose a dialog theme; initView binds views and restores
 * remembered credentials, setListener wires clicks, and initData picks the starting mode from the
 * intent. The main button validates the visible fields and calls the matching LMS request, showing
 * the load dialog until its callback arrives. Verification-code requests start a countdown on
 * mCountdownHandler that re-enables the button when it ends or the request fails.
 */
package com.dorritro.lms.sdk.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import lib.json.core.JsonParser;

import com.dorritro.lms.sdk.Config;
import com.dorritro.lms.sdk.LMS;
import com.dorritro.lms.sdk.R;
import com.dorritro.lms.sdk.bean.CommonBean;
import com.dorritro.lms.sdk.bean.LoginBean;
import com.dorritro.lms.sdk.bean.RegisterBean;
import com.dorritro.lms.sdk.encryption.Encryption;
import com.dorritro.lms.sdk.listener.ICommonCallback;
import com.dorritro.lms.sdk.listener.ILoginCallback;
import com.dorritro.lms.sdk.listener.IRegisterCallback;
import com.dorritro.lms.sdk.network.IResponseCallback;
import com.dorritro.lms.sdk.utils.NetworkUtil;
import com.dorritro.lms.sdk.utils.SPUtils;
import com.dorritro.lms.sdk.utils.StringUtils;
import com.dorritro.lms.sdk.utils.TLog;
import com.dorritro.lms.sdk.weiget.LmsClassicDialog;
import com.dorritro.lms.sdk.weiget.LmsLoadDialog;
import com.dorritro.lms.sdk.weiget.TToast;

public class LmsBaseLoginActivity extends LmsBaseActivity {

    /**
     * Mode values are stored in mShowType and read from the INTENT_TYPE extra; the literal 2, used
     * throughout, selects the reset-password mode that routes the main button to resetPass.
     */
    public static final int TYPE_LOGIN = 0;
    public static final int TYPE_REGISTER = 1;
    public static final String INTENT_TYPE = "TYPE";


    /**
     * Created with no Looper argument, so it posts to the looper of the thread constructing the
     * activity, which lets the countdown runnable update views.
     */
    public Handler mCountdownHandler = new Handler();

    public View mViewLine1;
    public EditText mEtName;
    public EditText mEtPass;
    public EditText mEtConfirmPass;
    public EditText mEtVerCode;
    public TextView mTvTypeAction;
    public Button mBtnLogin;

    public TextView mBtnVerCode;
    public TextView mTvForgetPass;
    public TextView mTvResetHint;
    public ScrollView mSvView;
    public CheckBox mCbPrivateTip;
    public LinearLayout mLlPrivateTip;
    public TextView mTvPrivateTip;
    public RelativeLayout mIvBack;
    public CheckBox mCbRemember;
    public TextView mTvTitle;
    public LmsClassicDialog mDialog;
    public LmsLoadDialog mLoadDialog;


    /**
     * Loaded from preferences in initLoginInfo; later checkbox toggles write preferences directly
     * and do not update this field.
     */
    public boolean mIsRemember = false;
    /**
     * Seconds left on the verification-code button; 60 is both the starting value and the value
     * restored whenever the countdown stops.
     */
    public int mCountDown = 60;

    public int mShowType = TYPE_LOGIN;

    @Override
    public int getThemeId() {
        // A nonzero id makes the base onCreate call setTheme before inflating the layout; 0 leaves
        // the manifest theme.
        return isDialogTheme() ? R.style.lms_dialog_activity : 0;
    }

    /**
     * Subclasses override this; the value is handed straight to setContentView through
     * setLayoutResID.
     */
    public int getLayout() {
        return -1;
    }


    public boolean isDialogTheme() {
        return false;
    }

    @Override
    public int setLayoutResID() {
        return getLayout();
    }

    @Override
    public void initView() {

        // Both dialogs are created first because the click, countdown and request handlers all
        // assume they are non-null.
        mDialog = new LmsClassicDialog(mContext);
        mLoadDialog = new LmsLoadDialog(mContext);
        mSvView = findViewById(R.id.sv_view);
        mTvTitle = findViewById(R.id.tv_lms_title);
        mEtName = findViewById(R.id.et_name);
        mEtPass = findViewById(R.id.et_pass);
        mEtConfirmPass = findViewById(R.id.et_confirm_pass);
        mEtVerCode = findViewById(R.id.et_ver);
        mTvTypeAction = findViewById(R.id.tv_type_action);
        mBtnLogin = findViewById(R.id.btn_login);
        mBtnVerCode = findViewById(R.id.btn_ver);
        mCbRemember = findViewById(R.id.cb_remeber);
        mTvForgetPass = findViewById(R.id.tv_forgetpass);
        mTvResetHint = findViewById(R.id.tv_resetpass_tip);
        mIvBack = findViewById(R.id.iv_back);
        mViewLine1 = findViewById(R.id.view_line1);
        mTvPrivateTip = findViewById(R.id.tv_private);
        mCbPrivateTip = findViewById(R.id.cb_private);
        mLlPrivateTip = findViewById(R.id.ll_private);

        // Runs after the views are found, since it writes into them, and before setListener, so
        // setting the checkbox here does not trigger the preference write.
        initLoginInfo();
    }

    @Override
    public void initData() {
        super.initData();
        // An intent without the extra opens in login mode; this runs after setListener, so the
        // views are already wired.
        switchType(getIntent().getIntExtra(INTENT_TYPE, TYPE_LOGIN));
    }

    @Override
    public void setListener() {
        super.setListener();

        mBtnLogin.setOnClickListener(this);
        mBtnVerCode.setOnClickListener(this);
        mTvTypeAction.setOnClickListener(this);
        mTvForgetPass.setOnClickListener(this);
        mIvBack.setOnClickListener(this);
        mTvPrivateTip.setOnClickListener(this);
        mTvResetHint.setOnClickListener(this);

        // Each toggle persists the choice at once; initLoginInfo reads it back on the next launch.
        mCbRemember.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SPUtils.getInstance(mContext).put(Config.KEY_REMEMBER_PASSWORD, isChecked);
            }
        });

        // Touches on the scroll container hide the keyboard, then the activity's onTouchEvent
        // result is returned, so the scroll view still handles the event whenever that result is
        // false.
        mSvView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                //触摸屏幕中除EditText外的其他地方，关闭输入法
                inputClose(v);
                return onTouchEvent(event);
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        int id = v.getId();
        // The single main button means login, register or reset depending on mShowType; any other
        // mode value does nothing.
        if (R.id.btn_login == id) {
            if (mShowType == TYPE_LOGIN) {
                login();
            } else if (mShowType == TYPE_REGISTER) {
                register();
            } else if (mShowType == 2) {
                resetPass();
            }
        } else if (R.id.tv_type_action == id) {
            // This toggle is only visible in login mode, so in practice it opens register mode.
            switchType(mShowType == TYPE_LOGIN ? TYPE_REGISTER : TYPE_LOGIN);
        } else if (R.id.btn_ver == id) {
            getVerCode();
        } else if (R.id.tv_forgetpass == id) {
            switchType(2);
        } else if (R.id.iv_back == id) {
            // Mirrors onBackPressed: register and reset modes return to login instead of closing
            // the activity.
            if (mShowType == TYPE_REGISTER || mShowType == 2) {
                switchType(TYPE_LOGIN);
            } else {
                finish();
            }
        } else if (R.id.tv_private == id) {
            if (!NetworkUtil.isConnected(mContext)) {
                TToast.shortToast(mContext, R.string.lms_setting_http_error);
                return;
            }
            mLoadDialog.setMessage(R.string.lms_tip_loading);
            mLoadDialog.show();
            // Passes "2" for the dialog theme and "0" otherwise; a 2000 code whose data holds a
            // non-empty pageUrl opens LmsStatementActivity with it as the URL extra, and other
            // outcomes show a toast.
            LMS.getInstance().getStatement(isDialogTheme() ? "2" : "0", new IResponseCallback() {
                @Override
                public void onResponse(String response) {
                    TLog.w("bcf","请求隐私协议："+response);
                        CommonBean commonBean = JsonParser.toBean(response, CommonBean.class);
                        if (commonBean.code == 2000) {
                            String pageUrl = JsonParser.toJsonObject(commonBean.data).getString("pageUrl");
                            if (!TextUtils.isEmpty(pageUrl)) {
                                Intent intent = new Intent(mContext, LmsStatementActivity.class);
                                intent.putExtra("URL", pageUrl);
                                mContext.startActivity(intent);
                            } else {
                                TToast.shortToast(mContext, R.string.lms_http_code_z996);
                            }
                        } else {
                            TToast.shortToast(mContext, R.string.lms_request_fail);
                        }
                   mLoadDialog.dismiss();
                }

                @Override
                public void onFail(Exception e) {
                    e.printStackTrace();
                    TToast.shortToast(mContext, R.string.lms_request_fail);
                    mLoadDialog.dismiss();
                }
            });
        } else if (R.id.tv_resetpass_tip == id) {
            mDialog.setMessage(R.string.lms_tip_no_email);
            mDialog.setLeftListener(R.string.lms_app_ok, null);
            mDialog.show();
        }
    }

    /**
     * Each run decrements first, so the immediate post in getVerCode turns 60 into 59 and shows
     * "59S"; it re-posts itself every 1000 ms until the count reaches 0, where it resets to 60,
     * re-enables the button and restores its label, giving about 59 seconds of lockout.
     */
    private Runnable mCountdownRunnable = new Runnable() {

        @Override
        public void run() {

            mCountDown--;
            if (mCountDown > 0) {
                mCountdownHandler.postDelayed(mCountdownRunnable, 1000);

                mBtnVerCode.setText(String.format("%1$dS", mCountDown));
            } else {
                mCountDown = 60;
                mBtnVerCode.setEnabled(true);
                mBtnVerCode.setText(R.string.lms_sign_get_code);
                mCountdownHandler.removeCallbacks(mCountdownRunnable);
            }
        }
    };

    /**
     * Validates the email, then disables the button and starts the countdown before the request is
     * sent, so a second tap cannot send again while it runs.
     */
    private void getVerCode() {
        if (!NetworkUtil.isConnected(mContext)) {
            TToast.shortToast(mContext, R.string.lms_setting_http_error);
            return;
        }
        String name = mEtName.getText().toString();
        if (TextUtils.isEmpty(name)) {
            dialog(R.string.lms_login_email_error_tip);
            return;
        }
        if (!StringUtils.isEmail(name)) {
            dialog(R.string.lms_login_email_error_tip);
            return;
        }

        mBtnVerCode.setEnabled(false);
        // Removing pending posts first keeps a single countdown chain running, whatever state the
        // previous one was in.
        mCountdownHandler.removeCallbacks(mCountdownRunnable);
        mCountdownHandler.post(mCountdownRunnable);
        // Sends "1" in register mode and "4" in every other mode, including reset.
        LMS.getInstance().sendVerifyCode(name, mShowType == TYPE_REGISTER ? "1" : "4", new IResponseCallback() {
            @Override
            public void onResponse(String response) {
                int code = JsonParser.toJsonObject(response).getInt("code");
                // On success the countdown keeps running; any other code stops it, restores the
                // button and count, and maps the code to a message.
                if (2000 == code) {
                    dialog(R.string.lms_send_email_tip);
                } else {
                    mBtnVerCode.setEnabled(true);
                    mBtnVerCode.setText(R.string.lms_sign_get_code);
                    mCountdownHandler.removeCallbacks(mCountdownRunnable);
                    mCountDown = 60;
                    String resString = StringUtils.getResString(mContext, code);
                    dialog(resString);
                }
            }

            @Override
            public void onFail(Exception e) {
                mBtnVerCode.setEnabled(true);
                mBtnVerCode.setText(R.string.lms_sign_get_code);
                mCountdownHandler.removeCallbacks(mCountdownRunnable);
                mCountDown = 60;
                dialog(R.string.lms_request_fail);
            }
        });

    }

    /**
     * Fills the fields only when a login name is stored and the remember flag in preferences is
     * true; the stored password goes through Encryption.decodeKey, and an empty result leaves the
     * password field untouched.
     */
    private void initLoginInfo() {
        String loginName = LMS.getInstance().getLoginName();
        mIsRemember = (boolean) SPUtils.getInstance(mContext).get(Config.KEY_REMEMBER_PASSWORD, false);
        if (!TextUtils.isEmpty(loginName) && mIsRemember) {
            mEtName.setText(loginName);
            String pass = Encryption.decodeKey(LMS.getInstance().getLoginPass());
            if (!TextUtils.isEmpty(pass)) {
                mEtPass.setText(pass);
            }
        }
        mCbRemember.setChecked(mIsRemember);
    }



    @Override
    protected void onDestroy() {
        // Drops pending ticks so the runnable cannot run against a destroyed activity's views.
        mCountdownHandler.removeCallbacks(mCountdownRunnable);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        if (mShowType == TYPE_REGISTER || mShowType == 2) {
            switchType(TYPE_LOGIN);
        } else {
            finish();
        }
    }

    /**
     * Only view state changes here; text is kept except both password fields, which are cleared on
     * entering register or reset mode so a remembered password is not carried over. Values other
     * than 0, 1 and 2 set mShowType but change no views.
     */
    public void switchType(int type) {
        mShowType = type;

        if (type == TYPE_LOGIN) {
            mTvResetHint.setVisibility(View.GONE);
            mBtnVerCode.setVisibility(View.GONE);
            mEtVerCode.setVisibility(View.GONE);
            mLlPrivateTip.setVisibility(View.GONE);
            mCbRemember.setVisibility(View.VISIBLE);
            mEtConfirmPass.setVisibility(View.GONE);
            mTvTypeAction.setText(R.string.lms_login_sign_up);
            mTvTypeAction.setVisibility(View.VISIBLE);
            mBtnLogin.setText(R.string.lms_app_sign_in);
            mTvTitle.setText(R.string.lms_app_sign_in);

            mTvForgetPass.setVisibility(View.VISIBLE);
            mViewLine1.setVisibility(View.GONE);
        } else if (type == TYPE_REGISTER) {
            mTvResetHint.setVisibility(View.VISIBLE);
            mBtnVerCode.setVisibility(View.VISIBLE);
            mEtVerCode.setVisibility(View.VISIBLE);
            mEtConfirmPass.setVisibility(View.VISIBLE);
            mLlPrivateTip.setVisibility(View.VISIBLE);
            mTvTypeAction.setText(R.string.lms_app_sign_in);
            mTvTypeAction.setVisibility(View.GONE);
            mBtnLogin.setText(R.string.lms_app_sign_up);
            mCbRemember.setVisibility(View.GONE);
            mTvTitle.setText(R.string.lms_login_sign_up);

            mTvForgetPass.setVisibility(View.GONE);
            mViewLine1.setVisibility(View.VISIBLE);

            mEtPass.setText("");
            mEtConfirmPass.setText("");
        } else if (type == 2) {
            mTvResetHint.setVisibility(View.VISIBLE);
            mBtnVerCode.setVisibility(View.VISIBLE);
            mEtVerCode.setVisibility(View.VISIBLE);
            mEtConfirmPass.setVisibility(View.VISIBLE);

            mTvTypeAction.setVisibility(View.GONE);
            mLlPrivateTip.setVisibility(View.GONE);
            mBtnLogin.setText(R.string.lms_app_confirm);

            mCbRemember.setVisibility(View.GONE);
            mTvTitle.setText(R.string.lms_login_forgotten);

            mTvForgetPass.setVisibility(View.GONE);
            mViewLine1.setVisibility(View.VISIBLE);

            mEtPass.setText("");
            mEtConfirmPass.setText("");
        }
    }

    /**
     * Checks run in a fixed order and the first failure shows its message and stops: network,
     * empty or malformed email, empty or rejected password, empty code, then mismatched
     * confirmation. On 2000 it returns to login mode; other codes are turned into text from their
     * string form.
     */
    private void resetPass() {
        if (!NetworkUtil.isConnected(mContext)) {
            TToast.shortToast(mContext, R.string.lms_setting_http_error);
            return;
        }
        String name = mEtName.getText().toString();
        String pass = mEtPass.getText().toString();
        String confirmPass = mEtConfirmPass.getText().toString();
        String code = mEtVerCode.getText().toString();
        if (TextUtils.isEmpty(name)) {
            dialog(R.string.lms_sign_enter_email);
            return;
        }
        if (!StringUtils.isEmail(name)) {
            dialog(R.string.lms_login_email_error_tip);
            return;
        }
        if (TextUtils.isEmpty(pass)) {
            dialog(R.string.lms_tip_enter_password);
            return;
        }
        if (!StringUtils.isRegisterPassword(pass)) {
            dialog(R.string.lms_login_password_error_tip);
            return;
        }

        if (TextUtils.isEmpty(code)) {
            dialog(R.string.lms_tip_enter_code);
            return;
        }
        if (!pass.equals(confirmPass)) {
            dialog(R.string.lms_tip_password_inconsistency);
            return;
        }

        mLoadDialog.setMessage(R.string.lms_tip_loading);
        mLoadDialog.show();
        LMS.getInstance().forgetPass(name, code, pass, new ICommonCallback() {
            @Override
            public void callback(CommonBean bean) {
                mLoadDialog.dismiss();
                int code = bean.code;
                if (2000 == code) {
                    dialog(R.string.lms_tip_password_changed_successfully);
                    switchType(TYPE_LOGIN);
                } else {
                    String error = StringUtils.getResString(mContext, String.valueOf(code));
                    dialog(error);
                }
            }
        });
    }

    /**
     * Applies the same checks as resetPass, preceded by the terms checkbox, which reports through
     * a toast rather than a dialog.
     */
    private void register() {
        if (!NetworkUtil.isConnected(mContext)) {
            TToast.shortToast(mContext, R.string.lms_setting_http_error);
            return;
        }
        String name = mEtName.getText().toString();
        String pass = mEtPass.getText().toString();
        String confirmPass = mEtConfirmPass.getText().toString();
        String code = mEtVerCode.getText().toString();
        if (!mCbPrivateTip.isChecked()) {
            TToast.shortToast(mContext, R.string.lms_tip_agree_terms);
            return;
        }
        if (TextUtils.isEmpty(name)) {
            dialog(R.string.lms_sign_enter_email);
            return;
        }
        if (!StringUtils.isEmail(name)) {
            dialog(R.string.lms_login_email_error_tip);
            return;
        }
        if (TextUtils.isEmpty(pass)) {
            dialog(R.string.lms_tip_enter_password);
            return;
        }
        if (!StringUtils.isRegisterPassword(pass)) {
            dialog(R.string.lms_login_password_error_tip);
            return;
        }

        if (TextUtils.isEmpty(code)) {
            dialog(R.string.lms_tip_enter_code);
            return;
        }
        if (!pass.equals(confirmPass)) {
            dialog(R.string.lms_tip_password_inconsistency);
            return;
        }


        mLoadDialog.setMessage(R.string.lms_tip_loading);
        mLoadDialog.show();
        // The load dialog is dismissed before the result is forwarded to LMS.registerCallback;
        // success switches back to login, and an error code with no mapped text falls back to the
        // generic request-failure message.
        LMS.getInstance().register(name, pass, code, new IRegisterCallback() {
            @Override
            public void callback(RegisterBean bean) {
                mLoadDialog.dismiss();
                LMS.getInstance().registerCallback(bean);
                int code = bean.code;
                if (2000 == code) {
                    TToast.shortToast(mContext, R.string.lms_tip_registered_successfully);
                    switchType(TYPE_LOGIN);
                } else {
                    String error = StringUtils.getResString(mContext, code);
                    dialog(TextUtils.isEmpty(error) ? getString(R.string.lms_request_fail) : error);
                }
            }
        });
    }

    /**
     * Skips the confirmation and code checks but still applies isRegisterPassword, so a password
     * the registration rules reject is never submitted here.
     */
    private void login() {
        if (!NetworkUtil.isConnected(mContext)) {
            TToast.shortToast(mContext, R.string.lms_setting_http_error);
            return;
        }
        String name = mEtName.getText().toString();
        String pass = mEtPass.getText().toString();
        if (TextUtils.isEmpty(name)) {
            dialog(R.string.lms_sign_enter_email);
            return;
        }
        if (!StringUtils.isEmail(name)) {
            dialog(R.string.lms_login_email_error_tip);
            return;
        }
        if (TextUtils.isEmpty(pass)) {
            dialog(R.string.lms_tip_enter_password);
            return;
        }
        if (!StringUtils.isRegisterPassword(pass)) {
            dialog(R.string.lms_login_password_error_tip);
            return;
        }

        mLoadDialog.setMessage(R.string.lms_tip_loading);
        mLoadDialog.show();
        // The bean is forwarded to LMS.loginCallback before the screen reacts; success closes the
        // activity, failure shows the mapped or generic message.
        LMS.getInstance().login(name, pass, true, new ILoginCallback() {
            @Override
            public void callback(LoginBean bean) {
                LMS.getInstance().loginCallback(bean);
                int code = bean.code;
                if (2000 == code) {
                    TToast.shortToast(mContext, R.string.lms_tip_login_successful);
                    finish();
                } else {
                    String error = StringUtils.getResString(mContext, code);
                    dialog(TextUtils.isEmpty(error) ? getString(R.string.lms_request_fail) : error);
                }
                // Reached in both branches, after finish or after the error dialog is shown.
                mLoadDialog.dismiss();
            }
        });
    }

    /**
     * Clears focus only when the touched view is itself an EditText, then hides the keyboard for
     * that view's window; a NullPointerException from the service lookup or hide call is printed
     * and ignored.
     */
    private void inputClose(View view) {
        if (view instanceof EditText) {
            view.clearFocus();
        }
        try {
            InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    private void dialog(int resId) {
        dialog(getString(resId));
    }

    /**
     * Every message reuses the one mDialog instance with a single OK button that has no action.
     */
    private void dialog(String message) {
        mDialog.setMessage(message);
        mDialog.setLeftListener(R.string.lms_app_ok, null);
        mDialog.show();
    }
}
