/*
 * Runs the phone-number sign-up screen: the user picks an area code, requests an SMS code, enters
 * a password, accepts the terms and submits. Submitting starts one RxJava chain that calls the
 * register endpoint. If that call answers with status 200, the chain logs in right away with the
 * same phone and password, saves the login entity and opens the next screen. The registered flag,
 * set inside that chain, tells the shared error handler whether a failure came from registering or
 * from logging in. A two-minute countdown keeps the code button disabled between requests. The
 * countdown is reset early when the send fails with a network error or a non-200 status.
 */
package com.dorritro.artibox.body.mine.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.OnClick;

import com.dorritro.artibox.MainApplication;
import com.dorritro.artibox.R;
import com.dorritro.artibox.annotation.RuntimeFieldValue;
import com.dorritro.artibox.body.mine.entity.AreaCodeEntity;
import com.dorritro.artibox.body.mine.entity.BaseEntity;
import com.dorritro.artibox.body.mine.entity.IdentifyEntity;
import com.dorritro.artibox.body.mine.entity.LoginEntity;
import com.dorritro.artibox.body.mine.entity.LoginQuestBean;
import com.dorritro.artibox.body.mine.entity.RequestRegisterPhoneEntity;
import com.dorritro.artibox.body.widget.CustomTitleBar;
import com.dorritro.artibox.comm.base.BaseActivity;
import com.dorritro.artibox.diagnosis.data.HeadSignatureStore;
import com.dorritro.artibox.network.ApiService;
import com.dorritro.artibox.network.RetrofitClient;
import com.dorritro.artibox.util.DeviceUtils;
import com.dorritro.artibox.util.KeyboardUtils;
import com.dorritro.artibox.util.Logger;
import com.dorritro.artibox.util.PhoneUtils;
import com.dorritro.artibox.util.PrefsUtils;
import com.dorritro.obdsdk.utils.ToastUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import io.reactivex.android.schedulers.AndroidSchedulers;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 手机注册页面
 */

public class RegisterMobileActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener,
        View.OnClickListener {
    private static final String TAG = RegisterMobileActivity.class.getSimpleName();


    /**
     * Each view field carries the layout id of the view it stands for; initView and the handlers
     * use them without null checks, so they must hold views by the time initView runs.
     */
    @RuntimeFieldValue(R.id.ctb_title_bar)
    private CustomTitleBar titleBar;
    @RuntimeFieldValue(R.id.tv_area_code)
    private TextView areaCodeView;
    @RuntimeFieldValue(R.id.et_register_mobile)
    private EditText mobileEdit;
    @RuntimeFieldValue(R.id.et_login_mobile_verification)
    private EditText verificationEdit;
    @RuntimeFieldValue(R.id.btn_login_mobile_verification_code)
    private Button verificationButton;
    @RuntimeFieldValue(R.id.et_register_mobile_pwd)
    private EditText passwordEdit;
    @RuntimeFieldValue(R.id.cb_pwd_isshow)
    private CheckBox showPasswordCheckBox;
    @RuntimeFieldValue(R.id.cb_agree)
    private CheckBox agreeCheckBox;
    @RuntimeFieldValue(R.id.register_mobile_conditions_text)
    private TextView conditionsText;


    /**
     * Area dialing prefix without the plus sign. onActivityResult replaces it with the picked
     * prefix, and sendVerificationCode prepends "+", so the default sends "+86".
     */
    private String areaCode = "86";

    // 注册&登录任务
    private Disposable registerDisposable;

    // 注册已成功（登录尚未完成）
    private volatile boolean registered;

    // 倒计时类
    private CountDownTimer countDownTimer = new CountDownTimer(1000 * 120, 1000) {

        @Override
        public void onTick(long millisUntilFinished) {
            // Shows whole seconds left, truncated by integer division: 119500 ms left shows 119.
            verificationButton.setText(getString(R.string.get_num_after_second, millisUntilFinished / 1000 + ""));
        }

        @Override
        public void onFinish() {
            // Re-enables the button that getVeriCode disabled; sendVerificationCode also calls
            // this directly after cancel() so the button resets at once.
            verificationButton.setEnabled(true);
            verificationButton.setText(R.string.verification_code);
        }
    };

    /**
     * 校验手机号
     */
    private boolean checkPhoneValid() {
        String mobile = mobileEdit.getText().toString();
        // Empty text fails before the format check. The error toast is shown here, so callers only
        // need the boolean.
        if (!TextUtils.isEmpty(mobile) && PhoneUtils.isPhoneNumber(mobile)) {
            return true;
        } else {
            ToastUtils.showShort(this, getString(R.string.error_tel));
        }
        return false;
    }

    /**
     * 电子邮箱注册
     */
    private void openEmailRegister(View view) {
        // The View argument is unused; it lets the method be passed as this::openEmailRegister in
        // initView. finish() removes this screen, so going back does not return to it.
        Intent intent = new Intent(this, RegisterEmailActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * 构建登录请求
     */
    private ObservableSource<LoginEntity> buildLoginRequest(BaseEntity registerEntity) throws Exception {
        // Runs inside flatMap on a worker thread. Returning Observable.error sends the server
        // message on to onRegisterError and skips the login call.
        if (registerEntity.getStatuscode() != 200) { // 注册：失败
            String msg = registerEntity.getMessage();
            return Observable.error(new Throwable(msg));
        } else { // 注册：成功 直接调用登录接口 构建登录请求
            // Set before the login call, so any later error in the chain, including a failed login
            // request, is reported as a login failure. It is written here on a worker thread and
            // read on the main thread in onRegisterError.
            registered = true;
            LoginQuestBean loginEntity = new LoginQuestBean();
            LoginQuestBean.DataBean.UserTerminalPoBean userTerminalPo = new LoginQuestBean.DataBean.UserTerminalPoBean();
            // The login body reuses the phone text as username and the same password the register
            // request sent, with newly generated terminal ids and the device MAC.
            userTerminalPo.setImei(DeviceUtils.randomUuid());
            userTerminalPo.setMac(DeviceUtils.getMacAddress());
            LoginQuestBean.DataBean.PushTerminalPoBean pushTerminalPo = new LoginQuestBean.DataBean.PushTerminalPoBean();
            pushTerminalPo.setImei(DeviceUtils.randomUuid());
            pushTerminalPo.setMac(DeviceUtils.getMacAddress());
            loginEntity.setData(new LoginQuestBean.DataBean().setUsername(mobileEdit.getText().toString())
                    .setPassword(passwordEdit.getText().toString())
                    .setUserTerminalPo(userTerminalPo)
                    .setPushTerminalPoBean(pushTerminalPo));
            // flatMap subscribes to the returned observable; its result reaches onLoginResult on
            // the main thread.
            return RetrofitClient.createHeaderRxService(ApiService.class).login(loginEntity);
        }
    }

    /**
     * 登录结果
     */
    private void onLoginResult(LoginEntity loginEntity) throws Exception {
        // Runs on the main thread. A non-200 status shows the server message. A 200 with no data
        // is also treated as a failure, so onLoginSuccess only receives entities that carry data.
        if (loginEntity.getStatuscode() != 200) { // 登录：失败
            String msg = loginEntity.getMessage();
            ToastUtils.showShort(this, msg);
        } else { // 登录：成功
            LoginEntity.DataBean uData = loginEntity.getData();
            if (null == uData) {
                ToastUtils.showShort(this, getString(R.string.login_fail));
                return;
            }
            onLoginSuccess(loginEntity);
        }
    }

    /**
     * 注册异常
     */
    private void onRegisterError(Throwable throwable) throws Exception {
        // This handles both a failed register call and a non-200 register status. The throwable is
        // not shown; the user sees register_fail, or login_fail if registration already succeeded.
        ToastUtils.showShort(this, getString(registered ? R.string.login_fail : R.string.register_fail));
    }

    /**
     * 提交注册
     */
    private void submitRegister() {
        // Reset on each submission so onRegisterError reports a registration failure unless
        // buildLoginRequest sets the flag.
        registered = false;
        RequestRegisterPhoneEntity phoneEntity = new RequestRegisterPhoneEntity();
        // The verification code goes in the top-level message field. The phone text fills phone,
        // nickname and username.
        phoneEntity.setMessage(verificationEdit.getText().toString());
        // 数据请求组件
        RequestRegisterPhoneEntity.DataBean dataBean = new RequestRegisterPhoneEntity.DataBean();
        dataBean.setPhone(mobileEdit.getText().toString());
        dataBean.setNickname(mobileEdit.getText().toString());
        dataBean.setPassword(passwordEdit.getText().toString());
        dataBean.setUsername(mobileEdit.getText().toString());
        // 用户端对象组件
        RequestRegisterPhoneEntity.DataBean.UserTerminalPoBean userTerminalPo = new RequestRegisterPhoneEntity.DataBean.UserTerminalPoBean();
        userTerminalPo.setImsi(DeviceUtils.randomUuid());
        userTerminalPo.setImsi(DeviceUtils.randomUuid());
        userTerminalPo.setMac(DeviceUtils.getMacAddress());
        // 推送端对象组件
        RequestRegisterPhoneEntity.DataBean.PushTerminalPoBean pushTerminalPo = new RequestRegisterPhoneEntity.DataBean.PushTerminalPoBean();
        pushTerminalPo.setImsi(DeviceUtils.randomUuid());
        pushTerminalPo.setImsi(DeviceUtils.randomUuid());
        pushTerminalPo.setMac(DeviceUtils.getMacAddress());
        dataBean.setUserTerminalPo(userTerminalPo);
        dataBean.setPushTerminalPo(pushTerminalPo);
        // In the chain below, the register call runs on a new thread and buildLoginRequest on
        // another new thread; only the final result or error moves to the main thread. Any error,
        // from either call or from a non-200 register status, ends in onRegisterError.
        phoneEntity.setData(dataBean);
        // 任务操作：注册&登录
        registerDisposable = RetrofitClient.createHeaderRxService(ApiService.class)
            .registerByPhone(phoneEntity)
            .subscribeOn(Schedulers.newThread())
            .observeOn(Schedulers.newThread())
            .flatMap(this::buildLoginRequest)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(this::onLoginResult, this::onRegisterError);
    }

    @OnClick(R.id.register_mobile_lay)
    void closeKeyBoard() {
        // The generated view binding calls this on taps on register_mobile_lay, and it hides the
        // soft keyboard.
        KeyboardUtils.setSoftInputVisible(this, false);
    }

    /**
     * 发送验证码
     */
    protected void sendVerificationCode() {
        IdentifyEntity sendEntity = new IdentifyEntity();
        IdentifyEntity.DataBean dataBean = new IdentifyEntity.DataBean();
        // Send type 1 goes with the phone number, plus the area code with a leading plus, e.g.
        // "+86".
        dataBean.setSendType(1);
        dataBean.setPhone(mobileEdit.getText().toString());
        dataBean.setCode("+" + areaCode);
        sendEntity.setData(dataBean);
        // enqueue runs the call asynchronously, and Retrofit delivers these callbacks on the
        // Android main thread, so toasts and button changes are allowed here.
        RetrofitClient.createHeaderRxService(ApiService.class).sendSms(sendEntity).enqueue(new Callback<BaseEntity>() {
            @Override
            public void onResponse(Call<BaseEntity> call, Response<BaseEntity> response) {
                if (response.isSuccessful()) {
                    Logger.log(TAG, response.body().getMessage());
                    // A 200 status leaves the countdown running. Any other status shows the server
                    // message and resets the button at once by cancelling the timer and calling
                    // onFinish.
                    if (response.body().getStatuscode() == 200) {
                        ToastUtils.showShort(RegisterMobileActivity.this, getString(R.string.send_success));
                    } else {
                        ToastUtils.showShort(RegisterMobileActivity.this, response.body().getMessage());
                        countDownTimer.cancel();
                        countDownTimer.onFinish();
                    }
                } else {
                    // On HTTP errors the countdown keeps running and the button
                    // stays disabled until it ends.
                    ToastUtils.showShort(RegisterMobileActivity.this, getString(R.string.send_fail));
                }
            }

            @Override
            public void onFailure(Call<BaseEntity> call, Throwable t) {
                // A network failure also resets the button immediately so the user can retry.
                ToastUtils.showShort(RegisterMobileActivity.this, getString(R.string.send_fail));
                countDownTimer.cancel();
                countDownTimer.onFinish();
            }
        });
    }

    /**
     * 构建协议文字
     */
    public SpannableString buildAgreementText() {
        // Characters 0 to 8 are "Agree on ", so index 9 is the opening quote. In this 37-character
        // string the underline and colour cover 9 to 37, while the clickable span stops at 36 and
        // leaves the closing quote untappable.
        String agreementText = "Agree on \"Example Terms & Conditions\"";
        SpannableString styledText = new SpannableString(agreementText);
        styledText.setSpan(new UnderlineSpan(), 9, agreementText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // Opens the terms page in WebViewActivity, passing the page title and the URL as
                // extras.
                Intent intent = new Intent(RegisterMobileActivity.this, WebViewActivity.class);
                intent.putExtra("title", "Registration provisions");
                intent.putExtra("url_value", "http://203.0.113.10:8088/automate/using/clause");
                startActivity(intent);
            }
        };
        styledText.setSpan(clickableSpan, 9, agreementText.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        styledText.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.tab_text_default_hint_bg)),
                9, agreementText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return styledText;
    }

    /**
     * 获取验证码
     */
    public void getVeriCode(View view) {
        String mPhone = mobileEdit.getText().toString();
        // Only the format check gates the request. The timer starts and the button is disabled
        // before any response arrives, and the send callback may reset both.
        if (PhoneUtils.isPhoneNumber(mPhone)) {
            countDownTimer.start();                 //倒计时启动
            sendVerificationCode();
            verificationButton.setEnabled(false); // 按钮禁止点击
        } else {
            ToastUtils.showShort(this, getString(R.string.error_tel));
        }
    }

    /**
     * 登录
     */
    public void onLoginSuccess(LoginEntity loginEntity) {
        // Called from onLoginResult on the main thread, and only with an entity whose data is
        // non-null.
        ToastUtils.showShort(this, getString(R.string.login_success));
        // 1. 登录记录
        PrefsUtils.writeObject(MainApplication.getInstance(), "login_entity", loginEntity);
        // 2. 更新签名(登录签名更新为 当前时间戳)
        HeadSignatureStore.getInstance().setSignature(String.valueOf(System.currentTimeMillis()));
        // 3. 跳转首页
        Intent intent = new Intent(this, LoginEmailActivity.class);
        intent.putExtra("flag", "toMain");
        // This screen is not finished here, so it stays on the back stack beneath the started one.
        startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_mobile_regiest;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // 密码默认为隐藏态
        passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
        // The title bar's extra action switches to email registration.
        titleBar.setOtherClick(this::openEmailRegister);
        // Only the show-password box uses this activity as its check listener, so onCheckedChanged
        // needs no check of which button fired.
        showPasswordCheckBox.setOnCheckedChangeListener(this);
        areaCodeView.setOnClickListener(this);
        conditionsText.setText(buildAgreementText());
        // LinkMovementMethod lets taps reach the ClickableSpan built above; without it the terms
        // link does not respond.
        conditionsText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * 立即注册点击事件
     */
    public void mobileRegister(View view) {
        // The terms box is checked first, then the phone format. The code and password are sent as
        // typed and are judged by the server.
        if (!agreeCheckBox.isChecked()) {
            ToastUtils.showShort(this, "Please agree to the terms and conditions");
            return;
        }
        if (checkPhoneValid()) {
            submitRegister();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the area picker started in onClick, and result code 2 is what this
        // screen expects back from it. Example: a picked prefix "44" is stored as "44" and shown
        // as "+44".
        if (requestCode == 1 && 2 == resultCode) {
            AreaCodeEntity.DataBean areaCodeEntity = (AreaCodeEntity.DataBean) data.getSerializableExtra("result_area_code_key");
            areaCode = areaCodeEntity.getMobilePrefix();
            areaCodeView.setText(String.format("+%s", areaCode));
        }
    }

    @Override
    public void onClick(View v) {
        // Handles the area-code label, wired up in initView, and the agreement row id.
        switch (v.getId()) {
            case R.id.tv_area_code: // 编辑地区编码
                Intent intent = new Intent(this, AreaCodeActivity.class);
                startActivityForResult(intent, 1);
                break;
            case R.id.ll_agree:     // 同意服务条框
                // Toggles the box so the whole agreement row acts as its tap target.
                agreeCheckBox.setChecked(!agreeCheckBox.isChecked());
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            // Checked shows the password as plain text; unchecked masks it again. The cursor is
            // then moved to the end of the text.
            passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        // 光标定位
        passwordEdit.setSelection(passwordEdit.getText().toString().length());
    }

    @Override
    protected void onDestroy() {
        // The timer is cancelled so no tick touches the button after destroy. Disposing the chain
        // stops onLoginResult or onRegisterError from running on a closed screen.
        countDownTimer.cancel();
        if (registerDisposable != null) {
            registerDisposable.dispose();
        }
        super.onDestroy();
    }
}
