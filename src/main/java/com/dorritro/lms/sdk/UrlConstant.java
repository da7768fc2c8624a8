/*
 * Builds the address of each LMS account server endpoint. The addresses are held in static fields,
 * set on class load for the release host and rebuilt by every later debug call. Code that reads a
 * field gets the address from the last debug call, while a value copied earlier keeps the old
 * host. When the system property is set, it wins over both hosts, so the debug flag then has no
 * effect.
 */
package com.dorritro.lms.sdk;

/**
 * Addresses of the LMS account server. The hosts are placeholders; the system property
 * {@code lms.api.base} (a base URL ending in "/") replaces the host of either environment.
 */
public class UrlConstant {

    /**
     * Both hosts end in "/", because each path is appended with no separator.
     */
    private static final String RELEASE_HOST = "https://lms.example.com/";
    private static final String DEBUG_HOST = "https://lms-test.example.com/";

    /**
     * These are not final, so debug can rewrite them at runtime.
     */
    public static String URL_LOGIN;
    public static String URL_REFRESH_TOKEN;
    public static String URL_REGISTER;
    public static String URL_SEND_VERCODE;
    public static String URL_FORGET_PASS;
    public static String URL_RESET_PASS;
    public static String URL_GET_USERINFO;
    public static String URL_SET_USERINFO;
    public static String URL_DELETE_USER;
    public static String BIND_URL;
    public static String GET_USER_CAR_URL;
    public static String URL_USER_STATEMENT;
    public static String URL_QUERY_COUNTRY_LIST;
    public static String URL_QUERY_AREA_LIST;
    public static String URL_GET_GRAPHICAL_CODE;
    public static String URL_CHECK_GRAPHICAL_CODE;
    public static String URL_UPLOAD_FILE;
    public static String URL_UPLOAD_LOG_FILE;
    public static String URL_BIND_DEVICE;
    public static String URL_UNBIND_DEVICE;
    public static String URL_GET_USER_DEVICE;
    public static String URL_TRANSFER_DEVICE_CODE;
    public static String URL_TRANSFER_DEVICE;
    public static String URL_WAIT_TRANSFER_DEVICE;
    public static String URL_RECEIVE_TRANSFER_DEVICE;
    public static String URL_REJECT_TRANSFER_DEVICE;

    static {
        // Runs on class load, so each field holds a release address before its first read.
        debug(false);
    }

    /**
     * Switches between the test (true) and the release (false) server and builds every address.
     */
    public static void debug(boolean enabled) {
        String host = System.getProperty("lms.api.base", enabled ? DEBUG_HOST : RELEASE_HOST);
        URL_LOGIN = host + "auth/oauth/token";
        URL_REFRESH_TOKEN = host + "auth/oauth/token/refresh";
        URL_REGISTER = host + "user/register";
        URL_SEND_VERCODE = host + "user/sendVerifyCode";
        URL_FORGET_PASS = host + "user/forgetPassword";
        URL_RESET_PASS = host + "user/resetPassword";
        URL_GET_USERINFO = host + "user/info";
        URL_SET_USERINFO = host + "user/updateInfo";
        URL_DELETE_USER = host + "user/delete";
        BIND_URL = host + "user/bind";
        GET_USER_CAR_URL = host + "user/vehicles";
        URL_USER_STATEMENT = host + "statement/get";
        URL_QUERY_COUNTRY_LIST = host + "area/countries";
        URL_QUERY_AREA_LIST = host + "area/regions";
        URL_GET_GRAPHICAL_CODE = host + "captcha/get";
        URL_CHECK_GRAPHICAL_CODE = host + "captcha/check";
        URL_UPLOAD_FILE = host + "file/upload";
        URL_UPLOAD_LOG_FILE = host + "file/uploadLog";
        URL_BIND_DEVICE = host + "device/bind";
        URL_UNBIND_DEVICE = host + "device/unbind";
        URL_GET_USER_DEVICE = host + "device/list";
        URL_TRANSFER_DEVICE_CODE = host + "device/transferCode";
        URL_TRANSFER_DEVICE = host + "device/transfer";
        URL_WAIT_TRANSFER_DEVICE = host + "device/waitTransfer";
        URL_RECEIVE_TRANSFER_DEVICE = host + "device/receiveTransfer";
        URL_REJECT_TRANSFER_DEVICE = host + "device/rejectTransfer";
    }
}
