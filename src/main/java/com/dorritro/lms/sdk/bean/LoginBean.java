package com.dorritro.lms.sdk.bean;

/**
 * Login result: code 2000 on success, data holds the server's token JSON (or a message).
 */
public class LoginBean {
    public boolean result;
    public int code;
    public String data;
}
