package com.dorritro.lms.sdk.bean;

/**
 * Register result: code 2000 on success; data and desc carry the server's data or message.
 */
public class RegisterBean {
    public boolean result;
    public int code;
    public String data;
    public String desc;
}
