/*
 * Edits the user's display name. initData loads the locally stored PersonInfoBean and fills the
 * name field. The confirm button writes the typed text into that same bean and sends it with
 * setUserInfo while a loading dialog is shown. On code 2000 the screen closes; otherwise the
 * server message appears in an OK dialog. Touches that no view consumes hide the keyboard.
 */
package com.dorritro.lms.sdk.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.dorritro.lms.sdk.LMS;
import com.dorritro.lms.sdk.R;
import com.dorritro.lms.sdk.bean.CommonBean;
import com.dorritro.lms.sdk.bean.PersonInfoBean;
import com.dorritro.lms.sdk.listener.ICommonCallback;
import com.dorritro.lms.sdk.listener.IPersonCallback;
import com.dorritro.lms.sdk.utils.NetworkUtil;
import com.dorritro.lms.sdk.weiget.LmsClassicDialog;
import com.dorritro.lms.sdk.weiget.LmsLoadDialog;
import com.dorritro.lms.sdk.weiget.TToast;

public class LmsModifyNameActivity extends LmsBaseActivity {

    /**
     * Filled by the getLocalUserInfo callback and reused as the object sent on save; only its user
     * name is changed here before it is sent.
     */
    private PersonInfoBean mPersonInfoBean;
    private EditText mEtName;
    private LmsLoadDialog mLoadDialog;
    private LmsClassicDialog mDialog;

    public static void startActivity(Context context) {
        final Intent intent = new Intent(context, LmsModifyNameActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public int setLayoutResID() {
        return R.layout.lms_activity_modify_name;
    }

    @Override
    public void initView() {
        setTitle(R.string.lms_ui_modify_nickname);
        mDialog = new LmsClassicDialog(mContext);
        mLoadDialog = new LmsLoadDialog(mContext);
        mEtName = findViewById(R.id.et_nickName);
        // The lambda forwards the click to onConfirmClick instead of going through the activity's
        // onClick.
        findViewById(R.id.btn_confirm).setOnClickListener(v -> onConfirmClick(v));
    }

    @Override
    public void initData() {
        LMS.getInstance().getLocalUserInfo(new IPersonCallback() {
            @Override
            public void callback(PersonInfoBean personInfoBean) {
                mPersonInfoBean = personInfoBean;
                // Prefills the stored name, so confirming without edits resubmits the same name.
                mEtName.setText(mPersonInfoBean.getUserName());
            }
        });
    }

    private void onConfirmClick(View v) {
        submit();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mEtName.getWindowToken(), 0);
        mEtName.clearFocus();
        return super.onTouchEvent(event);
    }

    private void submit() {
        if (!NetworkUtil.isConnected(mContext)) {
            TToast.shortToast(mContext, R.string.lms_setting_http_error);
            return;
        }
        String userName = mEtName.getText().toString();
        // Only an empty string is rejected; the text is not trimmed.
        if (TextUtils.isEmpty(userName)) {
            TToast.shortToast(mContext, R.string.lms_ui_please_input_your_name);
            return;
        }
        mLoadDialog.setMessage(R.string.lms_tip_loading);
        mLoadDialog.show();
        mPersonInfoBean.setUserName(userName);
        LMS.getInstance().setUserInfo(mPersonInfoBean, new ICommonCallback() {
            @Override
            public void callback(CommonBean bean) {
                // The loading dialog is dismissed before either branch, so it never stays up after
                // a response.
                mLoadDialog.dismiss();
                if (bean.code == 2000) {
                    TToast.shortToast(mContext, R.string.lms_tip_save_success);
                    finish();
                } else {
                    // A failure reuses mDialog with a single OK button and the server's message.
                    mDialog.setMessage(bean.msg);
                    mDialog.setLeftListener(R.string.lms_app_ok, null);
                    mDialog.show();
                }
            }
        });
    }
}
