/*
 * Sends GET and POST requests through the xutils http client, adding common signing query
 * parameters and headers to each, and passes the result to an IResponseCallback. The shorter get
 * and post overloads set token auth and JSON content to true before reaching the five-argument
 * versions, which do the work. Successful bodies go through parseResponseJson, which normalizes
 * the body for most URLs and adds the server time last stored with setTime. That time is the one
 * mutable state shared by all requests on the single instance.
 */
package com.dorritro.lms.sdk.network;

import android.text.TextUtils;

import lib.json.core.JsonException;
import lib.json.core.JsonObject;
import lib.json.core.JsonParser;

import com.dorritro.lms.sdk.Config;
import com.dorritro.lms.sdk.LMS;
import com.dorritro.lms.sdk.UrlConstant;
import com.dorritro.lms.sdk.utils.LanguageUtil;
import com.dorritro.lms.sdk.utils.ParamsUtil;
import com.dorritro.lms.sdk.utils.SPUtils;
import com.dorritro.lms.sdk.utils.TLog;
import com.dorritro.lms.sdk.xutils.common.Callback;
import com.dorritro.lms.sdk.xutils.http.RequestParams;
import com.dorritro.lms.sdk.xutils.x;

/**
 * 网络请求
 */
public class HTTP {
    /**
     * Created on first use; getInstance is not synchronized.
     */
    private static HTTP instance = null;
    /**
     * The server time last set through setTime, copied into every normalized response; it is ""
     * until set.
     */
    private String mTime = "";

    public static HTTP getInstance() {
        if (instance == null) {
            instance = new HTTP();
        }
        return instance;
    }

    /**
     * 添加公用 head 参数
     *
     * @param params        要添加的参数实例
     * @param hasToken      是否需要验证 token
     */
    private RequestParams addCommonHeaderParams(RequestParams params, boolean hasToken) {
        if (params == null) {
            params = new RequestParams();
        }
        String language = (String) SPUtils.getInstance(x.app()).get(Config.KEY_LANGUAGE);
        //添加不同状态的 token ,注意：登录之前也要传递 token
        params.addHeader("Authorization",
                hasToken ? "Bearer " + LMS.getInstance().getToken() : "Basic " + Config.DEFAULT_AUTH_TOKEN);
        params.addHeader("type", LMS.getInstance().getProductType());
        // A language saved in preferences takes precedence; an empty or missing one falls back to
        // the current language from LanguageUtil.
        params.addHeader("language", TextUtils.isEmpty(language) ? LanguageUtil.getCurrentLanguage() : language);
        params.addHeader("clientType", Config.CLIENT_TYPE);
        return params;
    }


    public void get(final String url, RequestParams params, final IResponseCallback callback) {
        get(url, true, params, callback);
    }

    public void post(final String url, RequestParams params, final IResponseCallback callback) {
        post(url, true, params, callback);
    }

    public String getTime() {
        return mTime;
    }

    public void setTime(String time) {
        this.mTime = time;
    }

    public void get(final String url, boolean isToken, RequestParams params, final IResponseCallback callback) {
        get(url, isToken, true, params, callback);
    }


    public void post(final String url, boolean isToken, RequestParams params, final IResponseCallback callback) {
        post(url, isToken, true, params, callback);
    }


    public void get(final String url, boolean isToken, boolean isJsonRequest,
                    RequestParams params, final IResponseCallback callback) {
        if (params == null) {
            params = new RequestParams();
        }
        // With no callback nothing is sent at all, not even as fire-and-forget.
        if (callback == null) {
            //对响应没有要求，就不用发送请求了
            return;
        }

        // The caller's params object is filled in place with the URI, sign parameters, content
        // type and headers.
        params.setUri(url);
        ParamsUtil.addCommonSignQueryParams(params);
        params.setAsJsonContent(isJsonRequest);
        params = addCommonHeaderParams(params, isToken);
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                TLog.i("bcf", "URL:" + url + "\nget: " + result);
                parseResponseJson(url, result, callback);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ex.printStackTrace();
                // Transport failures reach the caller as an Exception whose message starts with
                // "Code:-1000", the same prefix used for parse failures.
                callback.onFail(new Exception("Code:-1000" + "  Msg:" + ex.getMessage()));
            }

            // Cancellation is not forwarded, so a cancelled request calls neither onResponse nor
            // onFail.
            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }


    public void post(final String url, boolean isToken, boolean isJsonRequest,
                     RequestParams params, final IResponseCallback callback) {
        if (params == null) {
            params = new RequestParams();
        }
        if (callback == null) {
            //对响应没有要求，就不用发送请求了
            return;
        }

        params.setUri(url);
        ParamsUtil.addCommonSignQueryParams(params);
        params.setAsJsonContent(isJsonRequest);
        params = addCommonHeaderParams(params, isToken);
        TLog.i("bcf", "post: " + params.toString());
        x.http().post(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                TLog.i("bcf", "URL:" + url + "\npost: " + result);
                parseResponseJson(url, result, callback);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ex.printStackTrace();
                callback.onFail(new Exception("Code:-1000" + " Msg:" + ex.getMessage()));
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }


    /**
     * 返回的 json 字符串转换为 json 对象
     *
     * @param json     等待转换的 json 字符串
     * @param callback 处理响应
     */
    private void parseResponseJson(final String URL, String json, IResponseCallback callback) {
        try {
            if (TextUtils.isEmpty(json)) {
                callback.onFail(new Exception("Code:-1000 Msg:" + "response is null!"));

            } else {
                //请求登录接口或者刷新 Token ，直接返回结果不解析
                if (UrlConstant.URL_LOGIN.equals(URL) || UrlConstant.URL_REFRESH_TOKEN.equals(URL)) {
                    // Login and token refresh bodies are passed through unparsed and unchanged, so
                    // no serverTime is added to them.
                    callback.onResponse(json);
                } else {
                    JsonObject jsonObject = JsonParser.parseJsonObject(json);
                    if (jsonObject.containsKey("code")) {
                        // 401：token 失效，退出登录
                        if (401 == jsonObject.getInteger("code").intValue()) {
                            // A 401 code logs the user out, but the response is still normalized
                            // and delivered through onResponse.
                            LMS.getInstance().logout();
                        }
                        // Example: {"code":200,"msg":null} is delivered as JSON with msg "", data
                        // "" and serverTime set to the value from setTime.
                        ResponseBean bean = JsonParser.parseObject(json, ResponseBean.class);
                        if (bean.getMsg() == null) {
                            bean.setMsg("");
                        }
                        if (bean.getData() == null) {
                            bean.setData("");
                        }
                        bean.setServerTime(getTime());
                        callback.onResponse(JsonParser.toJsonString(bean));
                    } else {
                        // A JSON object without "code" is a failure even though it parses.
                        callback.onFail(new Exception("Code:-1000 code not found"));
                    }
                }
            }
        } catch (JsonException e) {
            e.printStackTrace();
            // Only JsonException is caught here; it becomes onFail carrying the parser message.
            callback.onFail(new Exception("Code:-1000 Msg:" + e.getMessage()));
        }
    }

}
