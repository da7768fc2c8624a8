/*
 * Holds the common response envelope of code, message, data and server time, which HTTP parses
 * from response bodies and serializes back after filling in defaults. convertCommonBean turns such
 * envelope JSON into a CommonBean.
 */
package com.dorritro.lms.sdk.network;

import lib.json.core.JsonParser;

import com.dorritro.lms.sdk.bean.CommonBean;

/**
 * 响应数据统一管理
 */


public class ResponseBean<T> {
    private int code;
    private String msg;
    /**
     * Left as Object so any JSON value can be carried; convertCommonBean flattens it with
     * toString.
     */
    private Object data;
    private String serverTime;
    private boolean success;

    /**
     * Fills result, or a new CommonBean when result is null, with code, msg and data as a string.
     * Data must be non-null, which holds for output of parseResponseJson because it replaces null
     * data with "".
     */
    public static CommonBean convertCommonBean(String json,CommonBean result) {
        if(result == null){
            result = new CommonBean();
        }
        ResponseBean resultBean = JsonParser.parseObject(json,ResponseBean.class);
        result.code = resultBean.getCode();
        result.msg = resultBean.getMsg();
        result.data = resultBean.getData().toString();
        return result;
    }

    public int getCode() {
        return code;
    }

    public void setCode( int code ) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg( String msg ) {
        this.msg = msg;
    }

    public Object getData() {
        return data;
    }

    public void setData( Object data ) {
        this.data = data;
    }

    public String getServerTime() {
        return serverTime;
    }

    public void setServerTime( String serverTime ) {
        this.serverTime = serverTime;
    }

    @Override
    public String toString() {
        return "ResponseBean{" +
                "code=" + code +
                ", msg='" + msg + '\'' +
                ", data=" + data +
                ", serverTime='" + serverTime + '\'' +
                '}';
    }
}
