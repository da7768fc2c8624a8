/*
 * Serves as the process-wide entry point for an account service. A lazily created singleton holds
 * the application context and an AccountManagerHelper, writes settings into Config, SPUtils,
 * UrlConstant and TLog, and exposes login, registration, profile, password, device-binding and
 * device-transfer calls. Most network methods follow one path: check the login state (and
 * sometimes connectivity), build RequestParams, post through HTTP, then report to the caller with
 * a CommonBean whose code is set locally to INVALID, FAIL or ERROR or taken from the server reply.
 * init must run before any method that touches mContext or mAccountManagerHelper. Callbacks parked
 * by the screen-launching methods are fired at most once by loginCallback, registerCallback,
 * syncCallback and logoutCallback, which clear them after firing.
 */
package com.dorritro.lms.sdk;

import android.app.Application;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;

import com.dorritro.lms.sdk.activity.LmsLoginActivity;
import com.dorritro.lms.sdk.activity.LmsLoginDialogActivity;
import com.dorritro.lms.sdk.activity.LmsModifyNameActivity;
import com.dorritro.lms.sdk.activity.LmsModifyPassActivity;
import com.dorritro.lms.sdk.activity.LmsUserInfoActivity;
import com.dorritro.lms.sdk.bean.CommonBean;
import com.dorritro.lms.sdk.bean.DeviceBean;
import com.dorritro.lms.sdk.bean.LogFileParamsBean;
import com.dorritro.lms.sdk.bean.LoginBean;
import com.dorritro.lms.sdk.bean.PersonInfoBean;
import com.dorritro.lms.sdk.bean.RegisterBean;
import com.dorritro.lms.sdk.bean.UserInfoBean;
import com.dorritro.lms.sdk.bean.VehicleBean;
import com.dorritro.lms.sdk.encryption.Encryption;
import com.dorritro.lms.sdk.helper.AccountManagerHelper;
import com.dorritro.lms.sdk.listener.ICommonCallback;
import com.dorritro.lms.sdk.listener.ILoginCallback;
import com.dorritro.lms.sdk.listener.ILogoutCallback;
import com.dorritro.lms.sdk.listener.IPersonCallback;
import com.dorritro.lms.sdk.listener.IRegisterCallback;
import com.dorritro.lms.sdk.listener.ISycnCallback;
import com.dorritro.lms.sdk.listener.IUserCallback;
import com.dorritro.lms.sdk.network.HTTP;
import com.dorritro.lms.sdk.network.IResponseCallback;
import com.dorritro.lms.sdk.network.ResponseBean;
import com.dorritro.lms.sdk.utils.AesHelper;
import com.dorritro.lms.sdk.utils.ImageUtil;
import com.dorritro.lms.sdk.utils.LanguageUtil;
import com.dorritro.lms.sdk.utils.NetworkUtil;
import com.dorritro.lms.sdk.utils.ParamsUtil;
import com.dorritro.lms.sdk.utils.SPUtils;
import com.dorritro.lms.sdk.utils.TLog;
import com.dorritro.lms.sdk.xutils.http.RequestParams;
import com.dorritro.lms.sdk.xutils.x;

import java.io.File;
import java.util.List;

public class LMS {

    /**
     * Server status that counts as success. It is compared with response codes, and login also
     * sets it itself when the reply carries a non-empty access_token.
     */
    public static final int SUCCESS = 2000;
    /**
     * Code for failures found on the device before any request is sent, such as no network, a null
     * argument or empty required fields.
     */
    public static final int FAIL = -1;
    /**
     * Code set when HTTP reports onFail, and by login when the reply body cannot be parsed as
     * JSON.
     */
    public static final int ERROR = -1000;
    /**
     * Code returned at once when no user is logged in. syncUserInfo also compares server replies
     * with it and logs out when they match.
     */
    public static final int INVALID = 401;

    /**
     * Shared result bean that syncUserInfo, refreshToken and the IUserCallback and IPersonCallback
     * versions of getUserInfo overwrite. Most other request methods declare a final local with the
     * same name, which shadows this field, so each of their calls fills its own bean.
     */
    private CommonBean mCommonBean = null;
    /**
     * Starts as portrait and lives only in memory. Changes made through setScreenOrientation are
     * read back through getScreenOrientation.
     */
    private int mScreenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

    private static LMS mInstance;
    /**
     * Application context stored by init. Every use of resources, SPUtils and the activity
     * starters relies on init having set it first.
     */
    public static Context mContext;
    /**
     * Assigned only in init. isLogin dereferences it, so any login-checked method called before
     * init throws a NullPointerException.
     */
    private AccountManagerHelper mAccountManagerHelper;
    /**
     * Set by activityLogin, dialogLogin and the matching overloads, then consumed and cleared by
     * loginCallback.
     */
    private ILoginCallback mILoginCallback;
    /**
     * Set by activityLogin, dialogLogin and login (when a non-null sync callback is passed).
     * syncCallback consumes and clears it.
     */
    private ISycnCallback mISycnCallback;
    /**
     * Fires on every logout() call, including those made for a failed login or after a password
     * change, not only on a logout the user asked for.
     */
    private ILogoutCallback mILogoutCallback;
    private IRegisterCallback mIRegisterCallback;

    static {
        // The native encryption library is not part of the sources; Encryption is a plain Java
        // stand-in, so a missing library is only logged.
        try {
            // Catching UnsatisfiedLinkError here keeps the failure from escaping the static
            // initializer, where it would surface as ExceptionInInitializerError and make the
            // class unusable for the rest of the process.
            System.loadLibrary(Config.NAME_ENCRYPT_LIBRARY);
        } catch (UnsatisfiedLinkError e) {
            TLog.w("bcf", "native library not loaded: " + e.getMessage());
        }
    }

    /**
     * Creates the instance on the first call and returns the same object afterwards. The
     * builder-style setters return mInstance, so call chains only work on the object obtained
     * here.
     */
    public static LMS getInstance() {
        if (mInstance == null) {
            mInstance = new LMS();
        }
        return mInstance;
    }
    /**
     * 回调 登录结果
     *
     * @param loginBean
     */
    public void loginCallback(LoginBean loginBean) {
        // Called with the login result for a callback stored by activityLogin or dialogLogin.
        // Clearing the field afterwards makes it one-shot, so a later login only reaches a caller
        // that registered again.
        if (mILoginCallback != null) {
            mILoginCallback.callback(loginBean);
        }
        mILoginCallback = null;
    }

    /**
     * 设置用户退出登录后的回调
     */
    public void setLogoutCallback(ILogoutCallback logoutCallback) {
        mILogoutCallback = logoutCallback;
    }

    /**
     * 用户退出登录后的其他操作回调
     */
    public void logoutCallback() {
        // Invoked by logout(), so this fires for failed logins, server 401 replies during sync,
        // and successful password changes or resets, as well as for user-requested logouts. The
        // field is then cleared and the callback must be set again.
        if (mILogoutCallback != null) {
            mILogoutCallback.callback();
        }
        mILogoutCallback = null;
    }
    /**
     * 回调 注册结果
     *
     * @param registerBean
     */
    public void registerCallback(RegisterBean registerBean) {
        // Delivers the result for a callback stored by activityRegister and then drops it. A
        // second result without a new registration is ignored.
        if (mIRegisterCallback != null) {
            mIRegisterCallback.callback(registerBean);
        }
        mIRegisterCallback = null;
    }
    /**
     * 回调 同步用户数据结果
     *
     */
    public void syncCallback(boolean result) {
        // updatePersonData passes true once the profile is saved locally. syncUserInfo passes
        // false on a network failure or a non-SUCCESS, non-401 reply. Either way the stored
        // callback runs once.
        if (mISycnCallback != null) {
            mISycnCallback.syncback(result);
        }
        mISycnCallback = null;
    }

    /**
     * 初始化网络访问框架和账户管理
     *
     * @param application
     */
    public LMS init(Application application) {
        x.Ext.init(application);
        // The application context is kept rather than an Activity, so this static field does not
        // hold any screen alive for the life of the process.
        mContext = application.getApplicationContext();
        // The account helper is bound to the same application context. Every login check, token
        // lookup and profile save below goes through it.
        mAccountManagerHelper = AccountManagerHelper.getInstance(mContext);
        // Returns the singleton, so a chain starting from getInstance().init(app) keeps working on
        // that same object.
        return mInstance;
    }

    public AccountManagerHelper getAccountManagerHelper() {
        return mAccountManagerHelper;
    }

    /**
     * 测试模式 调用测试服务器数据
     *
     * @param enabled true：测试模式
     * @return
     */
    public LMS testEnv(boolean enabled) {
        // Forwards the flag to UrlConstant. The URL constants read by the request methods below
        // come from that class.
        UrlConstant.debug(enabled);
        return mInstance;
    }

    /**
     * 设置AppKey，为空时不修改
     */
    public LMS setAppKey(String appKey) {
        if (!TextUtils.isEmpty(appKey)) {
            // Config.APP_KEY is static, so the value applies to every later request in the
            // process. Null or empty input leaves the earlier value in place.
            Config.APP_KEY = appKey;
        }
        return mInstance;
    }
    /**
     * 设置AppSecret，为空时不修改
     */
    public LMS setAppSecret(String appSecret) {
        if (!TextUtils.isEmpty(appSecret)) {
            // Works the same way as setAppKey: a null or empty secret keeps whatever
            // Config.APP_SECRET already held.
            Config.APP_SECRET = appSecret;
        }
        return mInstance;
    }

    /**
     * 传入产品类型
     *
     * @param productType
     * @return
     */
    public LMS setProductType(String productType) {
        // Writes under Config.KEY_PRODUCT_TYPE. getStatement later reads the same key and sends it
        // as appName.
        SPUtils.getInstance(mContext).put(Config.KEY_PRODUCT_TYPE, productType);
        return mInstance;
    }

    public String getProductType() {
        // The cast assumes the stored value is a String, which is what setProductType writes.
        return (String) SPUtils.getInstance(mContext).get(Config.KEY_PRODUCT_TYPE);
    }

    /**
     * 设置界面的屏幕方向
     *
     * @param orientation
     * @return
     */
    public LMS setScreenOrientation(int orientation) {
        // Any int is accepted without checks. The value is only handed out through
        // getScreenOrientation.
        mScreenOrientation = orientation;
        return mInstance;
    }
    public int getScreenOrientation() {
        return mScreenOrientation;
    }

    /**
     * 是否输出日志
     *
     * @param enabled
     * @return
     */
    public LMS setEnabledLog(boolean enabled) {
        // TLog.isDebug is a static flag, so this turns logging on or off for every TLog caller in
        // the process, not only this class.
        TLog.isDebug = enabled;
        return mInstance;
    }

    /**
     * 设置APP语言，为空时使用当前系统语言
     *
     * @param language
     * @return
     */
    public LMS setLanguage(String language) {
        if (TextUtils.isEmpty(language)) {
            // For example, setLanguage(null) or setLanguage("") stores
            // LanguageUtil.getCurrentLanguage() instead. getStatement then sends whatever value is
            // stored.
            language = LanguageUtil.getCurrentLanguage();
        }
        SPUtils.getInstance(mContext).put(Config.KEY_LANGUAGE, language);
        return mInstance;
    }

    /**
     * 初始化GreenDao
     */
    public void initGreendao() {
        // Delegates with isInit set to true.
        initGreendao(true);
    }

    public void initGreendao(boolean isInit) {
    }

    /**
     * 启动文件上传
     *
     * @param businessId   业务模块ID
     * @param businessType 业务类型
     * @param productType  产品类型
     * @param callback     上传结果：-1000上传失败 其他：上传结果
     */
    public void uploadFile(final File file, final int businessId, final int businessType, final int productType, final ICommonCallback callback) {
        // This local shadows the shared field, so each upload call reports through its own bean,
        // even when several calls are in flight.
        final CommonBean mCommonBean = new CommonBean();
        // The login check runs first, so a logged-out caller gets INVALID even while offline or
        // when passing a null file.
        if (!isLogin()) {
            mCommonBean.code = INVALID;
            if (callback != null) callback.callback(mCommonBean);
            return;
        }
        // Checked before the file, so a null file while offline reports the network message rather
        // than the file message.
        if (!NetworkUtil.isConnected(mContext)) {
            mCommonBean.code = FAIL;
            mCommonBean.msg = mContext.getString(R.string.lms_setting_http_error);
            if (callback != null) callback.callback(mCommonBean);
            return;
        }
        // Null input fails locally with FAIL, and no request is sent.
        if (file == null) {
            mCommonBean.code = FAIL;
            mCommonBean.msg = mContext.getString(R.string.lms_ble_bt_error0c);
            if (callback != null) callback.callback(mCommonBean);
            return;
        }
        // The file and the three numeric identifiers travel as body parts. setMultipart(true)
        // makes them a multipart form upload.
        RequestParams params = new RequestParams();
        params.addBodyParameter("file", file);
        params.addBodyParameter("businessId", businessId);
        params.addBodyParameter("businessType", businessType);
        params.addBodyParameter("productType", productType);
        params.setMultipart(true);
        HTTP.getInstance().post(UrlConstant.URL_UPLOAD_FILE, true, false, params, new IResponseCallback() {
            @Override
            public void onResponse(String result) {
                TLog.i("bcf", "文件上传：" + result);
                if (callback != null) {
                    // The raw reply and this call's own bean go to ResponseBean.convertCommonBean,
                    // and whatever it returns is passed on to the caller.
                    callback.callback(ResponseBean.convertCommonBean(result, mCommonBean));
                }
            }

            @Override
            public void onFail(Exception e) {
                TLog.e("bcf", "文件上传失败：" + e.getMessage());
                // Transport failures always end as ERROR with the exception message, never as the
                // server's code.
                mCommonBean.code = ERROR;
                mCommonBean.msg = e.getMessage();
                if (callback != null) {
                    callback.callback(mCommonBean);
                }
            }
        });
    }

    /**
     * 上传日志文件
     *
     * @param callback 上传结果：-1000上传失败 其他：上传结果
     */
    public void uploadLogFile(final LogFileParamsBean logFileParamsBean, final ICommonCallback callback) {
        // Follows the same order of checks as uploadFile: login, then network, then a null
        // parameter bean.
        final CommonBean mCommonBean = new CommonBean();
        if (!isLogin()) {
            mCommonBean.code = INVALID;
            if (callback != null) callback.callback(mCommonBean);
            return;
        }
        if (!NetworkUtil.isConnected(mContext)) {
            mCommonBean.code = FAIL;
            mCommonBean.msg = mContext.getString(R.string.lms_setting_http_error);
            if (callback != null) callback.callback(mCommonBean);
            return;
        }
        if (logFileParamsBean == null) {
            mCommonBean.code = FAIL;
            mCommonBean.msg = mContext.getString(R.string.lms_ble_bt_error0c);
            if (callback != null) callback.callback(mCommonBean);
            return;
        }
        RequestParams params = new RequestParams();
        params.addBodyParameter("sn", logFileParamsBean.getSn());
        params.addBodyParameter("carType", logFileParamsBean.getCarType());
        // new File throws a NullPointerException for a null path, so the bean must carry a file
        // path before this call.
        params.addBodyParameter("file", new File(logFileParamsBean.getFilePath()));
        params.addBodyParameter("problem", logFileParamsBean.getProblem());
        params.addBodyParameter("otherDescription", logFileParamsBean.getOtherDescription());
        params.addBodyParameter("logGenerationTime", logFileParamsBean.getLogGenerationTime());
        params.addBodyParameter("submitUserName", logFileParamsBean.getSubmitUserName());
        params.addBodyParameter("remark", logFileParamsBean.getRemark());
        params.setMultipart(true);
        // Both timeouts are 60 * 1000 = 60000 milliseconds, which gives large log files a full
        // minute to connect and to answer.
        params.setConnectTimeout(60 * 1000);
        params.setReadTimeout(60 * 1000);
        HTTP.getInstance().post(UrlConstant.URL_UPLOAD_LOG_FILE, true, false, params, new IResponseCallback() {
            @Override
            public void onResponse(String result) {
                TLog.i("bcf", "日志文件上传：" + result);
                if (callback != null) {
                    callback.callback(ResponseBean.convertCommonBean(result, mCommonBean));
                }
            }

            @Override
            public void onFail(Exception e) {
                TLog.e("bcf", "日志文件上传失败：" + e.getMessage());
                mCommonBean.code = ERROR;
                mCommonBean.msg = e.getMessage();
                if (callback != null) {
                    callback.callback(mCommonBean);
                }
            }
        });
    }

    /**
     * 判断是否已处于登录状态
     *
     * @return 登录返回true，未登录返回false
     */
    public boolean isLogin() {
        // Every login-gated method below calls this first, and so it depends on init having set
        // mAccountManagerHelper.
        return mAccountManagerHelper.isLogin();
    }

    /**
     * 注册方法
     */
    public void register(String email, String pass, String authenCode, final IRegisterCallback registerCallback) {
        final RegisterBean registerBean = new RegisterBean();
        // All three inputs are required. On a miss, result is false and data carries the message,
        // while code keeps the value RegisterBean starts with.
        if (TextUtils.isEmpty(email) || TextUtils.isEmpty(pass) || TextUtils.isEmpty(authenCode)) {
            registerBean.result = false;
            registerBean.data = "用户名、密码、验证码不能为空";
            registerCallback.callback(registerBean);
            return;
        }
        RequestParams params = new RequestParams();
        // The clientType header is added only to this registration request.
        params.addHeader("clientType", Config.CLIENT_TYPE);
        params.addBodyParameter("email", email);
        params.addBodyParameter("validateCode", authenCode);
        // The same AES-encrypted password is sent as both password and confirmPassword. The second
        // call also passes the params charset.
        params.addBodyParameter("password", AesHelper.encryptPass(pass));
        params.addBodyParameter("confirmPassword", AesHelper.encryptPass(pass), params.getCharset());
        HTTP.getInstance().post(UrlConstant.URL_REGISTER, false, params, new IResponseCallback() {
            @Override
            public void onResponse(String result) {
                TLog.d("bcf", "注册: " + result);
                // The reply is parsed straight into ResponseBean.
                ResponseBean responseBean = JSON.parseObject(result, ResponseBean.class);
                // On SUCCESS the server message goes to desc and the data payload, if present, is
                // turned into a string in data. On any other code the message goes to data
                // instead, so callers must look in a different field depending on the outcome.
                if (SUCCESS == responseBean.getCode()) {
                    registerBean.code = responseBean.getCode();
                    registerBean.desc = responseBean.getMsg();
                    if(responseBean.getData() != null)registerBean.data = responseBean.getData().toString();
                } else {
                    registerBean.code = responseBean.getCode();
                    if (!TextUtils.isEmpty(responseBean.getMsg())) {
                        registerBean.data = responseBean.getMsg();
                    }
                }
                if (registerCallback != null) {
                    registerCallback.callback(registerBean);
                }
            }

            @Override
            public void onFail(Exception e) {
                e.printStackTrace();
                TLog.e("bcf", "注册失败: " + e.getMessage());
                // On transport failure the exception message goes to desc and the code is ERROR.
                registerBean.code = ERROR;
                registerBean.desc = e.getMessage();
                if (registerCallback != null) {
                    registerCallback.callback(registerBean);
                }
            }
        });
    }

    /**
     * 发送邮箱验证码
     *
     * @param email
     * @param type  验证码类型
     */
    public void sendVerifyCode(final String email, final String type) {
        // Delegates with a null callback, so the reply is not delivered to anyone here.
        sendVerifyCode(email, type, null);
    }

    /**
     * 发送邮箱验证码
     *
     * @param email
     * @param type  验证码类型
     */
    public void sendVerifyCode(final String email, final String type, final IResponseCallback responseCallback) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("email", email);
        params.addBodyParameter("type", type);
        // Sent without a login check, because codes are needed before an account exists. The
        // caller's callback gets HTTP's raw reply.
        HTTP.getInstance().post(UrlConstant.URL_SEND_VERCODE, false, params, responseCallback);
    }

    /**
     * 进入登录页面
     */
    public void activityLogin() {
        // Passing nulls clears any login or sync callback a caller registered earlier.
        activityLogin(null, null);
    }

    /**
     * 进入登录页面
     *
     * @param loginCallback
     */
    public void activityLogin(ILoginCallback loginCallback) {
        activityLogin(loginCallback, null);
    }

    /**
     * 进入登录页面
     *
     * @param loginCallback
     * @param sycnCallback
     */
    public void activityLogin(ILoginCallback loginCallback, ISycnCallback sycnCallback) {
        // Both fields are overwritten, so a pending callback from an earlier call is dropped even
        // when null is passed.
        mILoginCallback = loginCallback;
        mISycnCallback = sycnCallback;
        // activityRegister opens the same activity with 1 instead of 0.
        LmsLoginActivity.startActivity(mContext, 0);
    }

    /**
     * 进入注册页面
     *
     * @param registerCallback
     */
    public void activityRegister(IRegisterCallback registerCallback) {
        // Only the register callback is stored. Login and sync callbacks left from earlier calls
        // stay as they were.
        mIRegisterCallback = registerCallback;
        LmsLoginActivity.startActivity(mContext, 1);
    }

    /**
     * 进入个人信息页面
     */
    public void activityUserInfo(ILogoutCallback logoutCallback) {
        // The logout callback is stored even when the user is not logged in and is sent to the
        // login screen instead.
        setLogoutCallback(logoutCallback);
        activityUserInfo();
    }

    public void activityUserInfo() {
        // When logged out, the user is sent to the login screen through activityLogin(), which
        // clears stored login and sync callbacks. The info screen is not opened afterwards.
        if (!isLogin()) {
            activityLogin();
            return;
        }
        LmsUserInfoActivity.startActivity(mContext);
    }

    /**
     * 进入修改名称页面，未登录时进入登录页面
     */
    public void activityModifyName() {
        // Follows the same redirect rule as activityUserInfo: logged-out users go to the login
        // screen with no callbacks.
        if (!isLogin()) {
            activityLogin();
            return;
        }
        LmsModifyNameActivity.startActivity(mContext);
    }

    /**
     * 进入修改密码页面，未登录时进入登录页面
     */
    public void activityModifyPass() {
        // Follows the same redirect rule: the password screen only opens for a logged-in user.
        if (!isLogin()) {
            activityLogin();
            return;
        }
        LmsModifyPassActivity.startActivity(mContext);
    }

    /**
     * 弹框登录
     */
    public void dialogLogin() {
        // Passing nulls clears any pending login or sync callback, as activityLogin() does.
        dialogLogin(null, null);
    }

    /**
     * 弹框登录
     *
     * @param loginCallback
     */
    public void dialogLogin(ILoginCallback loginCallback) {
        dialogLogin(loginCallback, null);
    }

    /**
     * 弹框登录
     *
     * @param loginCallback
     * @param sycnCallback
     */
    public void dialogLogin(ILoginCallback loginCallback, ISycnCallback sycnCallback) {
        // Stores callbacks exactly as activityLogin does but opens the dialog-style login
        // activity, so loginCallback and syncCallback serve both entry points.
        mILoginCallback = loginCallback;
        mISycnCallback = sycnCallback;
        LmsLoginDialogActivity.startActivity(mContext, 0);
    }

    /**
     * 登录
     *
     * @param name     登录时的用户账户
     * @param password 密码
     */
    public void login(String name, String password, final ILoginCallback loginCallback) {
        // Defaults isSyncImmo to true, so a successful login starts a profile sync at once.
        login(name, password, true, loginCallback);
    }

    /**
     * 登录
     *
     * @param name         登录时的用户账户
     * @param password     密码
     * @param isSyncImmo   登录成功后是否同步用户信息
     * @param loginCallback
     */
    public void login(String name, String password, final boolean isSyncImmo,final ILoginCallback loginCallback) {
        login(name, password, isSyncImmo, loginCallback, null);
    }

    /**
     * 登录
     *
     * @param name         登录时的用户账户
     * @param password     密码
     * @param isSyncImmo   登录成功后是否同步用户信息
     * @param loginCallback
     * @param sycnCallback
     */
    public void login(String name, String password, boolean isSyncImmo, final ILoginCallback loginCallback, final ISycnCallback sycnCallback) {
        final LoginBean loginBean = new LoginBean();
        // Empty input is reported with result false and a message in data, and no request is sent.
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(password)) {
            loginBean.result = false;
            loginBean.data = "用户名和密码不能为空";
            loginCallback.callback(loginBean);
            return;
        }
        // Only a non-null sync callback replaces the stored one, so one registered earlier by
        // activityLogin or dialogLogin survives a login call that passes null.
        if (sycnCallback != null) {
            mISycnCallback = sycnCallback;
        }
        RequestParams params = new RequestParams();
        // The credentials go in the query string. The password is AES-encrypted and then
        // URL-encoded with the params charset, so the encrypted text's special characters survive
        // the query.
        params.addQueryStringParameter("username", name);
        params.addQueryStringParameter("password", ParamsUtil.encode(AesHelper.encryptPass(password), params.getCharset()));
        params.addQueryStringParameter("grant_type", Config.VALUE_GRANT_TYPE_PWD);
        params.addQueryStringParameter("scope", Config.VALUE_SCOPE);
        HTTP.getInstance().post(UrlConstant.URL_LOGIN, false, params, new IResponseCallback() {
            @Override
            public void onResponse(String result) {
                // 返回内容含有token，不写入日志
                TLog.i("bcf", "登录结果已返回");
                JSONObject jsonObject;
                try {
                    jsonObject = JSON.parseObject(result);
                    loginBean.data = result;
                    // Success is decided by a non-empty access_token in the body, not by a status
                    // code. Any other body is treated as a failure carrying its own code and msg.
                    String access_token = jsonObject.getString("access_token");
                    if (!TextUtils.isEmpty(access_token)) {
                        loginBean.code = SUCCESS;
                        // Keeps the login name in SPUtils as well as in the account bundle.
                        SPUtils.getInstance(mContext).put("EMAIL", name);
                        Bundle bundle = new Bundle();
                        bundle.putString("EMAIL", name);
                        bundle.putString("TOKEN", access_token);
                        // The account data keeps the password in the form returned by
                        // Encryption.encodeKey, not as entered.
                        bundle.putString("PASS", Encryption.encodeKey(password));
                        bundle.putString("TOKEN_TYPE", jsonObject.getString("token_type"));
                        bundle.putString("REFRESH_TOKE", jsonObject.getString("refresh_token"));
                        // fastjson getIntValue yields 0 for a missing expires_in, so the stored
                        // text is then "0".
                        bundle.putString("TOKEN_EXPIRES", jsonObject.getIntValue("expires_in") + "");
                        bundle.putString("SCOPE", jsonObject.getString("scope"));
                        bundle.putString("LICENSE", jsonObject.getString("license"));
                        // getInteger returns null for a missing user_id, and concatenation turns
                        // that into the text "null". refreshToken instead stores "0" in the same
                        // case.
                        bundle.putString("USER_ID", jsonObject.getInteger("user_id") + "");
                        // The same bundle is stored twice: once under the login name with the real
                        // password, and once under Config.KEY_DEFAULT_ACCOUNT_NAME with an empty
                        // password. logout removes only the second entry.
                        boolean isAddAccount = mAccountManagerHelper.addAccountExplicitly(bundle, name, password);
                        boolean isAddDefault = mAccountManagerHelper.addAccountExplicitly(bundle, Config.KEY_DEFAULT_ACCOUNT_NAME, "");
                        // If either account write fails, no sync runs, yet the caller still
                        // receives SUCCESS, because the code was set before these writes.
                        if (isAddAccount && isAddDefault && isSyncImmo) {
                            TLog.w("bcf", "写入当前登录用户TOKEN：" + getLoginName());
                            syncUserInfo();
                        }
                    } else {
                        // Without a token, the server's code and msg replace the raw body in
                        // loginBean. Calling logout afterwards clears any default account and
                        // fires the logout callback.
                        loginBean.code = jsonObject.getInteger("code");
                        loginBean.data = jsonObject.getString("msg");
                        logout();
                    }
                } catch (JSONException e) {
                    // data is left unset here, since the raw body is only stored after it has
                    // parsed.
                    loginBean.code = ERROR;
                    logout();
                    e.printStackTrace();
                }
                if (loginCallback != null) {
                    loginCallback.callback(loginBean);
                }
            }

            @Override
            public void onFail(Exception e) {
                // The login caller is told about the failure first. logout then clears the default
                // account and fires the logout callback.
                TLog.e("bcf", "登录失败: " + e.getMessage());
                loginBean.code = ERROR;
                if (loginCallback != null) {
                    loginCallback.callback(loginBean);
                }
                logout();
            }
        });
    }

    private void updatePersonData(PersonInfoBean personInfoBean) {
        // syncCallback(true) fires only when the helper reports the save succeeded. A false return
        // fires nothing and leaves any stored sync callback waiting.
        if (mAccountManagerHelper.updatePersonData(personInfoBean)) {
            syncCallback(true);
        }
    }

    /**
     * 同步用户数据
     */
    public void syncUserInfo() {
        // Returning here does not call syncCallback, so a stored sync callback stays pending until
        // a later sync or login fills it.
        if (!isLogin()) {
            TLog.w("bcf", "当前未登录，不进行数据同步");
            return;
        }
        TLog.i("bcf", "开始同步用户信息。。。");
        RequestParams params = new RequestParams();
        HTTP.getInstance().post(UrlConstant.URL_GET_USERINFO, params, new IResponseCallback() {
            @Override
            public void onFail(Exception e) {
                TLog.w("bcf", "用户信息同步失败：" + e.getMessage());
                syncCallback(false);
            }

            @Override
            public void onResponse(String result) {
                TLog.i("bcf", "用户信息同步：" + result);
                // Writes the shared field, so a getUserInfo reply arriving at the same moment can
                // replace this value.
                mCommonBean = JSON.parseObject(result, CommonBean.class);
                // A 401 reply logs the user out. The sync callback is not called with false on
                // this path.
                if (mCommonBean.code == INVALID) {
                    logout();
                } else if (mCommonBean.code == SUCCESS) {
                    // The email from the response is replaced with the stored login name before
                    // the profile is saved locally.
                    PersonInfoBean personInfoBean = JSON.parseObject(mCommonBean.data, PersonInfoBean.class);
                    personInfoBean.setEmail(getLoginName());
                    updatePersonData(personInfoBean);
                } else {
                    syncCallback(false);
                }
            }
        });
    }

    public void logout() {
        // Only the default account entry is removed. The entry stored under the user's own name at
        // login is left in place.
        mAccountManagerHelper.removeAccount(Config.KEY_DEFAULT_ACCOUNT_NAME);
        logoutCallback();
    }

    /**
     * 刷新token
     *
     * @param responseCallback 返回解析好的token
     */
    public void refreshToken(final IResponseCallback responseCallback) {
        // Also overwrites the shared result bean, though only its code is set, and only on the
        // logged-out path.
        mCommonBean = new CommonBean();
        if (!isLogin()) {
            mCommonBean.code = INVALID;
            // Every failure path of this method, including this one, reports through
            // onResponse(null). onFail is never called, so callers test the token for null.
            if (responseCallback != null) responseCallback.onResponse(null);
            return;
        }
        RequestParams params = new RequestParams();
        // Uses the refresh token saved at login or by an earlier refresh under the same key.
        params.addQueryStringParameter("refresh_token", mAccountManagerHelper.getAccountDataByKey("REFRESH_TOKE", false));
        params.addQueryStringParameter("grant_type", "refresh_token");
        params.addQueryStringParameter("scope", "server");
        HTTP.getInstance().post(UrlConstant.URL_REFRESH_TOKEN, false, params, new IResponseCallback() {
            @Override
            public void onResponse(String result) {
                // 返回内容含有token，不写入日志
                TLog.i("bcf", "刷新token已返回");
                JSONObject jsonObject;
                String access_token = null;
                try {
                    jsonObject = JSON.parseObject(result);
                    access_token = jsonObject.getString("access_token");
                    // Stored values are updated only when a non-empty access_token comes back. For
                    // any other reply the old tokens stay, and the caller receives null or the
                    // empty value.
                    if (!TextUtils.isEmpty(access_token)) {
                        mAccountManagerHelper.setAccountDataByKey("TOKEN", access_token, false);
                        mAccountManagerHelper.setAccountDataByKey("TOKEN_TYPE", jsonObject.getString("token_type"), false);
                        mAccountManagerHelper.setAccountDataByKey("REFRESH_TOKE", jsonObject.getString("refresh_token"), false);
                        mAccountManagerHelper.setAccountDataByKey("TOKEN_EXPIRES", jsonObject.getIntValue("expires_in") + "", false);
                        mAccountManagerHelper.setAccountDataByKey("SCOPE", jsonObject.getString("scope"), false);
                        mAccountManagerHelper.setAccountDataByKey("LICENSE", jsonObject.getString("license"), false);
                        // getIntValue stores "0" for a missing user_id, while login stores "null"
                        // for the same case.
                        mAccountManagerHelper.setAccountDataByKey("USER_ID", jsonObject.getIntValue("user_id") + "", false);
                    }
                    if (responseCallback != null) responseCallback.onResponse(access_token);
                } catch (JSONException e) {
                    TLog.e("bcf", "刷新token失败: " + e.getMessage());
                    // An unparseable body also yields null.
                    if (responseCallback != null) responseCallback.onResponse(null);
                }
            }

            @Override
            public void onFail(Exception e) {
                TLog.e("bcf", "刷新token失败: " + e.getMessage());
                if (responseCallback != null) responseCallback.onResponse(null);
            }
        });
    }

    /**
     * 查询国家列表数据
     *
     * @param callback 查询结果：-1000查询失败 其他：查询结果
     */
    public void queryCountryListData(final ICommonCallback callback) {
        final CommonBean mCommonBean = new CommonBean();
        // Unlike queryAreaListData, no connectivity check runs first, so an offline call reaches
        // HTTP and ends in onFail with ERROR.
        if (!isLogin()) {
            mCommonBean.code = INVALID;
            if (callback != null) callback.callback(mCommonBean);
            return;
        }
        RequestParams params = new RequestParams();
        params.addBodyParameter("", "");
        HTTP.getInstance().post(UrlConstant.URL_QUERY_COUNTRY_LIST, params, new IResponseCallback() {
            @Override
            public void onResponse(String result) {
                TLog.i("bcf", "查询国家列表数据: " + result);
                if (callback != null) {
                    callback.callback(ResponseBean.convertCommonBean(result, mCommonBean));
                }
            }

            @Override
            public void onFail(Exception e) {
                TLog.e("bcf", "查询国家列表数据失败: " + e.getMessage());
                mCommonBean.code = ERROR;
                mCommonBean.msg = e.getMessage();
                if (callback != null) {
                    callback.callback(mCommonBean);
                }
            }
        });
    }

    /**
     * 查询地区列表数据
     *
     * @param countryId 国家ID
     * @param callback  查询结果：-1000查询失败 其他：查询结果
     */
    public void queryAreaListData(int countryId, final ICommonCallback callback) {
        final CommonBean mCommonBean = new CommonBean();
        if (!isLogin()) {
            mCommonBean.code = INVALID;
            if (callback != null) callback.callback(mCommonBean);
            return;
        }
        // Offline callers get FAIL with the network message before any request is built.
        if (!NetworkUtil.isConnected(mContext)) {
            mCommonBean.code = FAIL;
            mCommonBean.msg = mContext.getString(R.string.lms_setting_http_error);
            if (callback != null) callback.callback(mCommonBean);
            return;
        }

        RequestParams params = new RequestParams();
        // countryId is sent as given, without a range check.
        params.addBodyParameter("countryId", countryId);
        HTTP.getInstance().post(UrlConstant.URL_QUERY_AREA_LIST, params, new IResponseCallback() {
            @Override
            public void onResponse(String result) {
                TLog.i("bcf", "获取地区列表数据: " + result);
                if (callback != null) {
                    callback.callback(ResponseBean.convertCommonBean(result, mCommonBean));
                }
            }

            @Override
            public void onFail(Exception e) {
                TLog.e("bcf", "获取地区列表数据失败: " + e.getMessage());
                mCommonBean.code = ERROR;
                mCommonBean.msg = e.getMessage();
                if (callback != null) {
                    callback.callback(mCommonBean);
                }
            }
        });
    }

    /**
     * 获取图形验证码
     *
     * @param callback 查询结果：-1000查询失败
     */
    public void getGraphicalCode(final ICommonCallback callback) {
        final CommonBean mCommonBean = new CommonBean();
        if (!isLogin()) {
            mCommonBean.code = INVALID;
            if (callback != null) callback.callback(mCommonBean);
            return;
        }
        // Uses GET with no parameters. The reply is turned into the caller's bean the same way the
        // POST methods do it.
        HTTP.getInstance().get(UrlConstant.URL_GET_GRAPHICAL_CODE, null, new IResponseCallback() {
            @Override
            public void onResponse(String result) {
                TLog.i("bcf", "获取图形验证: " + result);
                if (callback != null) {
                    callback.callback(ResponseBean.convertCommonBean(result, mCommonBean));
                }
            }

            @Override
            public void onFail(Exception e) {
                TLog.e("bcf", "获取图形验证码失败: " + e.getMessage());
                mCommonBean.code = ERROR;
                mCommonBean.msg = e.getMessage();
                if (callback != null) {
                    callback.callback(mCommonBean);
                }
            }
        });
    }

    /**
     * 校验图形验证码
     *
     * @param callback 校验结果：-1000校验失败 其他：校验结果
     */
    public void checkGraphicalCode(String uuid, String captcha, final ICommonCallback callback) {
        final CommonBean mCommonBean = new CommonBean();
        if (!isLogin()) {
            mCommonBean.code = INVALID;
            if (callback != null) callback.callback(mCommonBean);
            return;
        }
        RequestParams params = new RequestParams();
        // The captcha text goes out under the body name code, next to the uuid.
        params.addBodyParameter("uuid", uuid);
        params.addBodyParameter("code", captcha);
        HTTP.getInstance().post(UrlConstant.URL_CHECK_GRAPHICAL_CODE, params, new IResponseCallback() {
            @Override
            public void onResponse(String result) {
                TLog.i("bcf", "校验图形验证码: " + result);
                if (callback != null) {
                    callback.callback(ResponseBean.convertCommonBean(result, mCommonBean));
                }
            }

            @Override
            public void onFail(Exception e) {
                TLog.e("bcf", "校验图形验证码失败: " + e.getMessage());
                mCommonBean.code = ERROR;
                mCommonBean.msg = e.getMessage();
                if (callback != null) {
                    callback.callback(mCommonBean);
                }
            }
        });
    }

    /**
     * 获取用户信息
     *
     * @param userCallback 查询结果：result为false表示查询失败或未登录
     */
    public void getUserInfo(final IUserCallback userCallback) {
        // A logged-out caller gets result false without any request. The callback is skipped if
        // null.
        final UserInfoBean userInfoBean = new UserInfoBean();
        if (!isLogin()) {
            userInfoBean.result = false;
            if (userCallback != null) {
                userCallback.callback(userInfoBean);
            }
            return;
        }
        HTTP.getInstance().post(UrlConstant.URL_GET_USERINFO, null, new IResponseCallback() {
            @Override
            public void onResponse(String result) {
                TLog.d("bcf", "获取用户信息: " + result);
                // Parses the whole reply into CommonBean and writes the shared field.
                mCommonBean = JSON.parseObject(result, CommonBean.class);
                if (mCommonBean.code == SUCCESS) {
                    PersonInfoBean personInfo = JSON.parseObject(mCommonBean.data, PersonInfoBean.class);
                    personInfo.setEmail(getLoginName());
                    // Only a SUCCESS reply sets result and person info and saves locally. Other
                    // codes leave the bean as new UserInfoBean() made it.
                    userInfoBean.setResult(true);
                    userInfoBean.setPersonInfoBean(personInfo);
                    // A successful local save also fires any pending sync callback with true.
                    updatePersonData(personInfo);
                }
                if (userCallback != null) {
                    userCallback.callback(userInfoBean);
                }
            }

            @Override
            public void onFail(Exception e) {
                TLog.e("bcf", "获取用户信息失败: " + e.getMessage());
                if (userCallback != null) {
                    userInfoBean.setResult(false);
                    userCallback.callback(userInfoBean);
                }
            }
        });
    }

    /**
     * 获取用户信息
     *
     * @param personCallback 查询结果：未登录或请求失败时为空的用户信息对象，服务器返回失败时为null
     */
    public void getUserInfo(final IPersonCallback personCallback) {
        // The empty bean is sent for a logged-out caller and for transport failures. The response
        // path below uses null instead when the server code is not SUCCESS.
        final PersonInfoBean personInfoBean = new PersonInfoBean();
        if (!isLogin()) {
            if (personCallback != null) {
                personCallback.callback(personInfoBean);
            }
            return;
        }
        HTTP.getInstance().post(UrlConstant.URL_GET_USERINFO, null, new IResponseCallback() {
            @Override
            public void onResponse(String result) {
                TLog.d("bcf", "获取用户信息: " + result);
                // Stays null unless the code is SUCCESS, which gives callers three outcomes:
                // filled, empty or null.
                PersonInfoBean personInfo = null;
                mCommonBean = JSON.parseObject(result, CommonBean.class);
                if (mCommonBean.code == SUCCESS) {
                    personInfo = JSON.parseObject(mCommonBean.data, PersonInfoBean.class);
                    personInfo.setEmail(getLoginName());
                    updatePersonData(personInfo);
                }
                if (personCallback != null) {
                    personCallback.callback(personInfo);
                }
            }

            @Override
            public void onFail(Exception e) {
                TLog.e("bcf", "获取用户信息失败: " + e.getMessage());
                if (personCallback != null) {
                    personCallback.callback(personInfoBean);
                }
            }
        });
    }

    /**
     * 获取用户信息
     *
     * @param callback 查询结果：-1000查询失败 其他：查询结果
     */
    public void getUserInfo(final ICommonCallback callback) {
        final CommonBean mCommonBean = new CommonBean();
        if (!isLogin()) {
            mCommonBean.code = INVALID;
            if (callback != null) callback.callback(mCommonBean);
            return;
        }
        final RequestParams params = new RequestParams();
        HTTP.getInstance().post(UrlConstant.URL_GET_USERINFO, params, new IResponseCallback() {
            @Override
            public void onResponse(String result) {
                TLog.d("bcf", "获取用户信息: " + result);
                // Unlike the other two getUserInfo versions, this one keeps the result in a local
                // bean through ResponseBean.convertCommonBean and does not touch the shared field.
                CommonBean commonBean = ResponseBean.convertCommonBean(result, mCommonBean);
                if (commonBean.code == SUCCESS) {
                    PersonInfoBean personInfo = JSON.parseObject(commonBean.data, PersonInfoBean.class);
                    personInfo.setEmail(getLoginName());
                    // A successful reply is saved locally, which also fires any pending sync
                    // callback, before the caller receives the raw CommonBean.
                    updatePersonData(personInfo);
                }
                if (callback != null) {
                    callback.callback(commonBean);
                }
            }

            @Override
            public void onFail(Exception e) {
                TLog.e("bcf", "获取用户信息失败: " + e.getMessage());
                mCommonBean.code = ERROR;
                mCommonBean.msg = e.getMessage();
                if (callback != null) {
                    callback.callback(mCommonBean);
                }
            }
        });
    }

    /**
     * 获取本地用户信息
     *
     * @param userCallback 查询结果：result为false表示未登录或本地无用户信息
     */
    public void getLocalUserInfo(final IUserCallback userCallback) {
        UserInfoBean userInfoBean = new UserInfoBean();
        if (!isLogin()) {
            userInfoBean.result = false;
            if (userCallback != null) {
                userCallback.callback(userInfoBean);
            }
            return;
        }
        // Reads only the helper's stored profile and makes no network call.
        PersonInfoBean personInfoBean = getLocalUserInfo();
        if (personInfoBean != null) {
            userInfoBean.result = true;
            userInfoBean.setPersonInfoBean(personInfoBean);
        } else {
            userInfoBean.result = false;
            // A missing local profile becomes an empty bean with result false, so callers of this
            // version never see a null person object.
            userInfoBean.setPersonInfoBean(new PersonInfoBean());
        }
        userCallback.callback(userInfoBean);
    }

    /**
     * 获取本地用户信息
     *
     * @param personCallback 查询结果：未登录时为null
     */
    public void getLocalUserInfo(final IPersonCallback personCallback) {
        if (!isLogin()) {
            if (personCallback != null) {
                personCallback.callback(null);
            }
            return;
        }
        // Passes on whatever the helper returns, which may be null when nothing has been stored.
        personCallback.callback(getLocalUserInfo());
    }

    /**
     * 获取用户信息
     *
     * @return 本地用户信息对象
     */
    public PersonInfoBean getLocalUserInfo() {
        // Returns the profile last saved through updatePersonData and the helper.
        return mAccountManagerHelper.getLocalUserInfo();
    }

    /**
     * 获取登录名
     */
    public String getLoginName() {
        // Reads the EMAIL value written into the account bundle at login. syncUserInfo and the
        // getUserInfo versions use it to overwrite the email in fetched profiles.
        return mAccountManagerHelper.getAccountDataByKey("EMAIL", true);
    }

    /**
     * 获取token
     */
    public String getToken() {
        // Returns the access token written at login and replaced by refreshToken.
        return mAccountManagerHelper.getAccountDataByKey("TOKEN", false);
    }

    /**
     * 获取登录密码
     */
    public String getLoginPass() {
        // Login stores PASS as Encryption.encodeKey output inside the bundle, while setPassword
        // writes it through setAccountDataByKey with the same true flag used here.
        return mAccountManagerHelper.getAccountDataByKey("PASS", true);
    }

    /**
     * 设置用户信息
     *
     * @param personInfoBean 用户信息对象
     * @param callback       设置结果：-1000设置失败 其他：设置结果
     */
    public void setUserInfo(PersonInfoBean personInfoBean, final ICommonCallback callback) {
        final CommonBean mCommonBean = new CommonBean();
        if (!isLogin()) {
            mCommonBean.code = INVALID;
            if (callback != null) callback.callback(mCommonBean);
            return;
        }
        // A null profile fails locally with FAIL and a message in data, not msg.
        if (personInfoBean == null) {
            mCommonBean.code = FAIL;
            mCommonBean.data = "用户信息对象不能为空";
            callback.callback(mCommonBean);
            return;
        }
        // Only filled fields are sent, so the request is a partial update. Empty strings and -1
        // ids are left out; for example, a bean with only city set sends just city.
        RequestParams params = new RequestParams();
        //头像图片
        if (!TextUtils.isEmpty(personInfoBean.profilePicture)) {
            params.addBodyParameter("profilePicture", personInfoBean.profilePicture);
        }
        //用户名
        if (!TextUtils.isEmpty(personInfoBean.userName)) {
            params.addBodyParameter("userName", personInfoBean.userName);
        }
        //姓
        if (!TextUtils.isEmpty(personInfoBean.lastName)) {
            params.addBodyParameter("lastName", personInfoBean.lastName);
        }
        //名
        if (!TextUtils.isEmpty(personInfoBean.firstName)) {
            params.addBodyParameter("firstName", personInfoBean.firstName);
        }
        //国家ID
        if (personInfoBean.countryId != -1) {
            // The profile's countryId goes to the server under the body name country.
            params.addBodyParameter("country", personInfoBean.countryId);
        }
        //行业
        if (!TextUtils.isEmpty(personInfoBean.industry)) {
            params.addBodyParameter("industry", personInfoBean.industry);
        }
        //省
        if (personInfoBean.province != -1) {
            params.addBodyParameter("province", personInfoBean.province);
        }
        //市
        if (!TextUtils.isEmpty(personInfoBean.city)) {
            params.addBodyParameter("city", personInfoBean.city);
        }
        //详细地址
        if (!TextUtils.isEmpty(personInfoBean.address)) {
            params.addBodyParameter("address", personInfoBean.address);
        }
        //邮编
        if (!TextUtils.isEmpty(personInfoBean.postcode)) {
            params.addBodyParameter("postcode", personInfoBean.postcode);
        }
        //联系电话
        if (!TextUtils.isEmpty(personInfoBean.contactNumber)) {
            params.addBodyParameter("contactNumber", personInfoBean.contactNumber);
        }
        HTTP.getInstance().post(UrlConstant.URL_SET_USERINFO, params, new IResponseCallback() {
            @Override
            public void onFail(Exception e) {
                TLog.e("bcf", "改用户信息失败: " + e.getMessage());
                mCommonBean.code = ERROR;
                mCommonBean.msg = e.getMessage();
                if (callback != null) {
                    callback.callback(mCommonBean);
                }
            }

            @Override
            public void onResponse(String result) {
                TLog.d("bcf", "修改用户信息: " + result);
                // A profile sync starts on every reply, even one with an error code, and it starts
                // before the caller hears the result.
                syncUserInfo();
                if (callback != null) {
                    callback.callback(ResponseBean.convertCommonBean(result, mCommonBean));
                }
            }
        });
    }

    /**
     * 修改密码
     *
     * @param password     新密码
     * @param confirmCode  验证码
     * @param callback     设置结果：-1000设置失败 其他：设置结果
     */
    public void setPassword(final String password, final String confirmCode, final ICommonCallback callback) {
        final CommonBean mCommonBean = new CommonBean();
        if (!isLogin()) {
            mCommonBean.code = INVALID;
            if (callback != null) callback.callback(mCommonBean);
            return;
        }
        // Only the new password is checked for emptiness. confirmCode is sent as given.
        if (TextUtils.isEmpty(password)) {
            mCommonBean.code = FAIL;
            mCommonBean.data = "密码不能为空";
            callback.callback(mCommonBean);
            return;
        }
        RequestParams params = new RequestParams();
        // Both fields carry the same AES-encrypted value, as in register and forgetPass.
        params.addBodyParameter("password", AesHelper.encryptPass(password));
        params.addBodyParameter("confirmPassword", AesHelper.encryptPass(password));
        params.addBodyParameter("validateCode", confirmCode);
        HTTP.getInstance().post(UrlConstant.URL_RESET_PASS, params, new IResponseCallback() {
            @Override
            public void onResponse(String result) {
                TLog.d("bcf", "修改密码：" + result);
                CommonBean commonBean = ResponseBean.convertCommonBean(result, mCommonBean);
                if (commonBean.code == SUCCESS) {
                    // 保存登录密码
                    mAccountManagerHelper.setAccountDataByKey("PASS", password, true);
                }
                // The caller receives the result before logout runs, so the logout callback fires
                // after the password-change callback.
                if (callback != null) {
                    callback.callback(commonBean);
                }
                if (commonBean.code == SUCCESS) {
                    logout();
                }
            }

            @Override
            public void onFail(Exception e) {
                TLog.e("bcf", "修改密码失败: " + e.getMessage());
                mCommonBean.code = ERROR;
                mCommonBean.msg = e.getMessage();
                if (callback != null) {
                    callback.callback(mCommonBean);
                }
            }
        });
    }

    /**
     * 绑定接口
     */
    public void bind(String type, String userName, String uuid, String vercode, final ICommonCallback callback) {
        final CommonBean mCommonBean = new CommonBean();
        // No login check is made, but all four inputs must be non-empty. Any miss gives FAIL with
        // a message in data.
        if (TextUtils.isEmpty(type) || TextUtils.isEmpty(userName) || TextUtils.isEmpty(uuid) || TextUtils.isEmpty(vercode)) {
            mCommonBean.code = FAIL;
            mCommonBean.data = "绑定类型、邮箱、OpenID，验证码不能为空";
            callback.callback(mCommonBean);
            return;
        }
        RequestParams params = new RequestParams();
        // uuid is sent as openId and vercode as code, so the argument names differ from the body
        // names.
        params.addBodyParameter("bind_type", type);
        params.addBodyParameter("email", userName);
        params.addBodyParameter("code", vercode);
        params.addBodyParameter("openId", uuid);
        HTTP.getInstance().post(UrlConstant.BIND_URL, params, new IResponseCallback() {
            @Override
            public void onResponse(String result) {
                TLog.d("bcf", "绑定成功: " + result);
                if (callback != null) {
                    callback.callback(ResponseBean.convertCommonBean(result, mCommonBean));
                }
            }

            @Override
            public void onFail(Exception e) {
                TLog.e("bcf", "绑定失败: " + e.getMessage());
                mCommonBean.code = ERROR;
                mCommonBean.msg = e.getMessage();
                if (callback != null) {
                    callback.callback(mCommonBean);
                }
            }
        });
    }

    /**
     * 忘记密码
     */
    public void forgetPass(String email, String vercode, String pass, final ICommonCallback callback) {
        final CommonBean mCommonBean = new CommonBean();
        // No login check runs, since a reset is meant for a user who cannot log in. All three
        // fields are required.
        if (TextUtils.isEmpty(email) || TextUtils.isEmpty(vercode) || TextUtils.isEmpty(pass)) {
            mCommonBean.code = FAIL;
            mCommonBean.data = "邮箱、密码、验证码不能为空";
            callback.callback(mCommonBean);
            return;
        }
        RequestParams params = new RequestParams();
        params.addBodyParameter("email", email);
        params.addBodyParameter("validateCode", vercode);
        params.addBodyParameter("password", AesHelper.encryptPass(pass));
        params.addBodyParameter("confirmPassword", AesHelper.encryptPass(pass));
        HTTP.getInstance().post(UrlConstant.URL_FORGET_PASS, false, params, new IResponseCallback() {
            @Override
            public void onResponse(String result) {
                TLog.d("bcf", "忘记密码：" + result);
                CommonBean commonBean = ResponseBean.convertCommonBean(result, mCommonBean);
                if (callback != null) {
                    callback.callback(commonBean);
                }
                // After a successful reset any stored default account is removed, because its
                // saved password no longer matches.
                if (commonBean.code == SUCCESS) {
                    logout();
                }
            }

            @Override
            public void onFail(Exception e) {
                TLog.e("bcf", "忘记密码失败: " + e.getMessage());
                mCommonBean.code = ERROR;
                mCommonBean.msg = e.getMessage();
                if (callback != null) {
                    callback.callback(mCommonBean);
                }
            }
        });
    }

    /**
     * 查询用户所有信息
     */
    public void getAllInfo(final IUserCallback userCallback) {
        final UserInfoBean userInfoBean = new UserInfoBean();
        // A logged-out caller gets result false at once, without either request.
        if (!isLogin()) {
            userInfoBean.result = false;
            userCallback.callback(userInfoBean);
            return;
        }
        // The profile request runs first and the vehicle request runs inside its callback, so
        // userCallback fires once, after both replies are in.
        getUserInfo(new ICommonCallback() {
            @Override
            public void callback(CommonBean commonBean) {
                // Only the profile code decides result. A failed vehicle request leaves the
                // vehicle list unset but does not turn result false.
                userInfoBean.result = commonBean.code == SUCCESS;
                if (commonBean.data != null) {
                    // The profile is parsed again from data here, although getUserInfo has already
                    // saved it locally.
                    PersonInfoBean personInfoBean = JSON.parseObject(commonBean.data, PersonInfoBean.class);
                    userInfoBean.setPersonInfoBean(personInfoBean);
                }
                getVehicleInfo(new ICommonCallback() {
                    @Override
                    public void callback(CommonBean commonBean) {
                        if (commonBean.data != null) {
                            // The vehicle data is read as a JSON array of VehicleBean.
                            List<VehicleBean> vehicleData = JSON.parseArray(commonBean.data, VehicleBean.class);
                            userInfoBean.setVehicleBean(vehicleData);
                        }
                        if (userCallback != null) {
                            userCallback.callback(userInfoBean);
                        }
                    }
                });
            }
        });
    }

    /**
     * 获取用户车辆信息
     *
     * @param callback 查询结果：-1000查询失败 其他：查询结果
     */
    public void getVehicleInfo(final ICommonCallback callback) {
        final CommonBean mCommonBean = new CommonBean();
        if (!isLogin()) {
            mCommonBean.code = INVALID;
            if (callback != null) callback.callback(mCommonBean);
            return;
        }
        // Sends no parameters. The account is identified only by whatever HTTP adds to the
        // request.
        HTTP.getInstance().post(UrlConstant.GET_USER_CAR_URL, null, new IResponseCallback() {
            @Override
            public void onFail(Exception e) {
                TLog.e("bcf", "获取用户车辆信息失败: " + e.getMessage());
                mCommonBean.code = ERROR;
                mCommonBean.msg = e.getMessage();
                if (callback != null) {
                    callback.callback(mCommonBean);
                }
            }

            @Override
            public void onResponse(String result) {
                TLog.d("bcf", "获取用户车辆信息: " + result);
                if (callback != null) {
                    callback.callback(ResponseBean.convertCommonBean(result, mCommonBean));
                }
            }
        });
    }

    /**
     * 获取服务声明
     *
     * @param type 声明类型
     */
    public void getStatement(String type, IResponseCallback callback) {
        // Reads the product type and language saved by setProductType and setLanguage. Neither is
        // checked, so an unset key goes out as whatever SPUtils returns.
        String productType = (String) SPUtils.getInstance(mContext).get(Config.KEY_PRODUCT_TYPE);
        String language = (String) SPUtils.getInstance(mContext).get(Config.KEY_LANGUAGE);
        RequestParams params = new RequestParams();
        params.addBodyParameter("type", type);
        params.addBodyParameter("appName", productType);
        params.addBodyParameter("language", language);
        // No login check is made, and the caller's IResponseCallback receives HTTP's raw reply
        // with no CommonBean conversion.
        HTTP.getInstance().post(UrlConstant.URL_USER_STATEMENT, false, params, callback);
    }

    /**
     * 用户发起转移设备获取验证码
     */
    public void getTransferDeviceCode(final String sn, final String acceptDorritroId, final ICommonCallback callback) {
        final CommonBean mCommonBean = new CommonBean();
        if (!isLogin()) {
            mCommonBean.code = INVALID;
            if (callback != null) callback.callback(mCommonBean);
            return;
        }
        RequestParams params = new RequestParams();
        // Only the device serial and receiver id are sent. The code this returns is later passed
        // to transferDevice as usercode.
        params.addBodyParameter("sn", sn);
        params.addBodyParameter("acceptDorritroId", acceptDorritroId);
        HTTP.getInstance().post(UrlConstant.URL_TRANSFER_DEVICE_CODE, params, new IResponseCallback() {
            @Override
            public void onFail(Exception e) {
                TLog.e("bcf", "用户发起转移设备失败: " + e.getMessage());
                mCommonBean.code = ERROR;
                mCommonBean.msg = e.getMessage();
                if (callback != null) {
                    callback.callback(mCommonBean);
                }
            }

            @Override
            public void onResponse(String result) {
                TLog.i("bcf", "用户发起转移设备验证码: " + result);
                if (callback != null) {
                    callback.callback(ResponseBean.convertCommonBean(result, mCommonBean));
                }
            }
        });
    }

    /**
     * 用户发起转移设备
     */
    public void transferDevice(final String usercode, final String acceptDorritroId, final List<String> deviceCodes,
                                  final String sn, final ICommonCallback callback) {
        final CommonBean mCommonBean = new CommonBean();
        if (!isLogin()) {
            mCommonBean.code = INVALID;
            if (callback != null) callback.callback(mCommonBean);
            return;
        }
        RequestParams params = new RequestParams();
        // usercode goes out as validateCode. The device list is added as one body parameter, and
        // RequestParams decides how it is encoded.
        params.addBodyParameter("validateCode", usercode);
        params.addBodyParameter("acceptDorritroId", acceptDorritroId);
        params.addBodyParameter("devices", deviceCodes);
        params.addBodyParameter("sn", sn);
        HTTP.getInstance().post(UrlConstant.URL_TRANSFER_DEVICE, params, new IResponseCallback() {
            @Override
            public void onFail(Exception e) {
                TLog.e("bcf", "用户发起转移设备失败: " + e.getMessage());
                mCommonBean.code = ERROR;
                mCommonBean.msg = e.getMessage();
                if (callback != null) {
                    callback.callback(mCommonBean);
                }
            }

            @Override
            public void onResponse(String result) {
                TLog.i("bcf", "用户发起转移设备: " + result);
                if (callback != null) {
                    callback.callback(ResponseBean.convertCommonBean(result, mCommonBean));
                }
            }
        });
    }

    /**
     * 删除用户账号
     *
     * @param validateCode 验证码
     */
    public void delUser(String validateCode, ICommonCallback callback) {
        final CommonBean mCommonBean = new CommonBean();
        if (!isLogin()) {
            mCommonBean.code = INVALID;
            if (callback != null) callback.callback(mCommonBean);
            return;
        }
        RequestParams params = new RequestParams();
        params.addBodyParameter("validateCode", validateCode);
        // Unlike setPassword and forgetPass, a successful deletion does not call logout. Local
        // account data stays until the caller logs out.
        HTTP.getInstance().post(UrlConstant.URL_DELETE_USER, params, new IResponseCallback() {
            @Override
            public void onFail(Exception e) {
                TLog.e("bcf", "删除用户失败: " + e.getMessage());
                mCommonBean.code = ERROR;
                mCommonBean.msg = e.getMessage();
                if (callback != null) {
                    callback.callback(mCommonBean);
                }
            }

            @Override
            public void onResponse(String result) {
                TLog.i("bcf", "删除用户: " + result);
                if (callback != null) {
                    callback.callback(ResponseBean.convertCommonBean(result, mCommonBean));
                }
            }
        });
    }

    /**
     * 用户绑定设备
     *
     * @param sn               设备SN
     * @param randomNum        随机数
     * @param uuid             设备uuid
     * @param verificationCode 验证码
     * @param callback
     */
    public void bindDevice(String sn, String randomNum, String uuid, String verificationCode, final ICommonCallback callback) {
        final CommonBean mCommonBean = new CommonBean();
        if (!isLogin()) {
            mCommonBean.code = INVALID;
            if (callback != null) callback.callback(mCommonBean);
            return;
        }
        RequestParams params = new RequestParams();
        // A null or empty sn or uuid is sent as an empty string so the field is always present.
        // randomNum and verificationCode are sent as given.
        params.addBodyParameter("sn", TextUtils.isEmpty(sn) ? "" : sn);
        params.addBodyParameter("randomNum", randomNum);
        params.addBodyParameter("uuid", TextUtils.isEmpty(uuid) ? "" : uuid);
        params.addBodyParameter("verificationCode", verificationCode);
        HTTP.getInstance().post(UrlConstant.URL_BIND_DEVICE, params, new IResponseCallback() {

            @Override
            public void onFail(Exception e) {
                TLog.e("bcf", "用户绑定设备失败: " + e.getMessage());
                mCommonBean.code = ERROR;
                mCommonBean.msg = e.getMessage();
                if (callback != null) {
                    callback.callback(mCommonBean);
                }
            }

            @Override
            public void onResponse(String result) {
                TLog.i("bcf", "用户绑定设备: " + result);
                if (callback != null) {
                    callback.callback(ResponseBean.convertCommonBean(result, mCommonBean));
                }
            }
        });
    }

    /**
     * 用户解绑设备
     *
     * @param sn       设备SN
     * @param callback
     */
    public void unbindDevice(String sn, final ICommonCallback callback) {
        final CommonBean mCommonBean = new CommonBean();
        if (!isLogin()) {
            mCommonBean.code = INVALID;
            if (callback != null) callback.callback(mCommonBean);
            return;
        }
        RequestParams params = new RequestParams();
        // Only the serial number identifies the device to unbind. It is not checked for emptiness.
        params.addBodyParameter("sn", sn);
        HTTP.getInstance().post(UrlConstant.URL_UNBIND_DEVICE, params, new IResponseCallback() {
            @Override
            public void onFail(Exception e) {
                TLog.e("bcf", "用户解绑设备失败: " + e.getMessage());
                mCommonBean.code = ERROR;
                mCommonBean.msg = e.getMessage();
                if (callback != null) {
                    callback.callback(mCommonBean);
                }
            }

            @Override
            public void onResponse(String result) {
                TLog.i("bcf", "用户解绑设备: " + result);
                if (callback != null) {
                    callback.callback(ResponseBean.convertCommonBean(result, mCommonBean));
                }
            }
        });
    }

    /**
     * 获取用户设备信息
     *
     * @param callback
     */
    public void getUserDevices(int current, int size, String sortField, String sortType, String snOrNameEn, final ICommonCallback callback) {
        final CommonBean mCommonBean = new CommonBean();
        if (!isLogin()){
            mCommonBean.code = INVALID;
            if (callback != null) callback.callback(mCommonBean);
            return;
        }
        RequestParams params = new RequestParams();
        // Paging, sort and filter values pass through unchanged. Range and format checks are left
        // to the server.
        params.addBodyParameter("current", current);
        params.addBodyParameter("size", size);
        params.addBodyParameter("sortField", sortField);
        params.addBodyParameter("sortType", sortType);
        params.addBodyParameter("snOrNameEn", snOrNameEn);
        HTTP.getInstance().post(UrlConstant.URL_GET_USER_DEVICE, params, new IResponseCallback() {
            @Override
            public void onFail(Exception e) {
                TLog.e("bcf", "获取用户设备信息失败: " + e.getMessage());
                mCommonBean.code = ERROR;
                mCommonBean.msg = e.getMessage();
                if (callback != null) {
                    callback.callback(mCommonBean);
                }
            }

            @Override
            public void onResponse(String result) {
                TLog.d("bcf", "获取用户设备信息：" + result);
                if (callback != null) {
                    callback.callback(ResponseBean.convertCommonBean(result, mCommonBean));
                }
            }
        });
    }

    /**
     * 获取用户待接收的转移设备
     *
     * @param callback
     */
    public void getWaitTransferDevices(int current, int size, String sortField, String sortType, String snOrNameEn, final ICommonCallback callback) {
        final CommonBean mCommonBean = new CommonBean();
        if (!isLogin()){
            mCommonBean.code = INVALID;
            if (callback != null) callback.callback(mCommonBean);
            return;
        }
        RequestParams params = new RequestParams();
        // Uses the same paging and filter fields as getUserDevices, but sent to the
        // pending-transfer endpoint.
        params.addBodyParameter("current", current);
        params.addBodyParameter("size", size);
        params.addBodyParameter("sortField", sortField);
        params.addBodyParameter("sortType", sortType);
        params.addBodyParameter("snOrNameEn", snOrNameEn);
        HTTP.getInstance().post(UrlConstant.URL_WAIT_TRANSFER_DEVICE, params, new IResponseCallback() {
            @Override
            public void onFail(Exception e) {
                TLog.e("bcf", "用户待接收设备失败: " + e.getMessage());
                mCommonBean.code = ERROR;
                mCommonBean.msg = e.getMessage();
                if (callback != null) {
                    callback.callback(mCommonBean);
                }
            }

            @Override
            public void onResponse(String result) {
                TLog.d("bcf", "用户待接收设备：" + result);
                if (callback != null) {
                    callback.callback(ResponseBean.convertCommonBean(result, mCommonBean));
                }
            }
        });
    }

    /**
     * 接收转移设备
     *
     * @param devices
     * @param callback
     */
    public void receiveTransferDevices(List<DeviceBean> devices, final ICommonCallback callback) {
        final CommonBean mCommonBean = new CommonBean();
        if (!isLogin()) {
            mCommonBean.code = INVALID;
            if (callback != null) callback.callback(mCommonBean);
            return;
        }
        RequestParams params = new RequestParams();
        // The whole DeviceBean list goes out as one body parameter. An empty list is still sent.
        params.addBodyParameter("devices", devices);
        HTTP.getInstance().post(UrlConstant.URL_RECEIVE_TRANSFER_DEVICE, params, new IResponseCallback() {
            @Override
            public void onFail(Exception e) {
                TLog.e("bcf", "接收转移设备失败: " + e.getMessage());
                mCommonBean.code = ERROR;
                mCommonBean.msg = e.getMessage();
                if (callback != null) {
                    callback.callback(mCommonBean);
                }
            }

            @Override
            public void onResponse(String result) {
                TLog.d("bcf", "接收转移设备：" + result);
                if (callback != null) {
                    callback.callback(ResponseBean.convertCommonBean(result, mCommonBean));
                }
            }
        });
    }

    /**
     * 批量拒绝转移设备
     *
     * @param devices
     * @param callback
     */
    public void rejectTransferDevices(List<DeviceBean> devices, final ICommonCallback callback) {
        final CommonBean mCommonBean = new CommonBean();
        if (!isLogin()) {
            mCommonBean.code = INVALID;
            if (callback != null) callback.callback(mCommonBean);
            return;
        }
        RequestParams params = new RequestParams();
        // Built exactly like receiveTransferDevices, differing only in the endpoint, so the same
        // device list format applies.
        params.addBodyParameter("devices", devices);
        HTTP.getInstance().post(UrlConstant.URL_REJECT_TRANSFER_DEVICE, params, new IResponseCallback() {
            @Override
            public void onFail(Exception e) {
                TLog.e("bcf", "批量拒收转移设备失败: " + e.getMessage());
                mCommonBean.code = ERROR;
                mCommonBean.msg = e.getMessage();
                if (callback != null) {
                    callback.callback(mCommonBean);
                }
            }

            @Override
            public void onResponse(String result) {
                TLog.d("bcf", "批量拒收转移设备：" + result);
                if (callback != null) {
                    callback.callback(ResponseBean.convertCommonBean(result, mCommonBean));
                }
            }
        });
    }

    /**
     * 清除图片缓存
     */
    public void clearCache() {
        // Delegates to ImageUtil. It needs no login and makes no network call.
        ImageUtil.clearCache();
    }
}
