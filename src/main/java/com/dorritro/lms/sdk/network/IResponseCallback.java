package com.dorritro.lms.sdk.network;

/**
 * 发送网络请求的响应回调
 */
public interface IResponseCallback {
    /**
     * 请求成功
     * @param jsonString 响应内容
     */
    void onResponse(String jsonString);
    /**
     * 请求失败
     *
     */
    void onFail(Exception e);
}
