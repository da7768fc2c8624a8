package com.dorritro.lms.sdk.bean;

/**
 * Result of a server call: code (2000 = success), msg and the data part as JSON text.
 */
public class CommonBean {
    public int code;
    public String msg;
    public String data;

    public CommonBean() {
    }
}
