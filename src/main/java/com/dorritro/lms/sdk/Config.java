package com.dorritro.lms.sdk;

import android.content.pm.ActivityInfo;

/**
 * SDK settings and storage keys. The client credentials and the Basic token of the real service
 * are not part of the sources: the values here are plain placeholders for the stand-in server.
 */
public class Config {

    /**
     * Name of the native encryption library (absent: see LMS's static block).
     */
    public static final String NAME_ENCRYPT_LIBRARY = "lms_encryption";

    /**
     * Client key and secret used by ParamsUtil for the sign query parameters; set by LMS.setAppKey
     * and setAppSecret.
     */
    public static String APP_KEY = "placeholder-app-key";
    public static String APP_SECRET = "placeholder-app-secret";

    /**
     * Sent as "Authorization: Basic ..." on requests made without a user token.
     */
    public static final String DEFAULT_AUTH_TOKEN = "placeholder-basic-token";

    public static final String CLIENT_TYPE = "android";
    public static final String VALUE_GRANT_TYPE_PWD = "password";
    public static final String VALUE_SCOPE = "server";

    /**
     * SPUtils keys.
     */
    public static final String KEY_PRODUCT_TYPE = "lms_product_type";
    public static final String KEY_LANGUAGE = "lms_language";
    public static final String KEY_REMEMBER_PASSWORD = "lms_remember_password";

    /**
     * Name of the AccountManager account that records who is logged in.
     */
    public static final String KEY_DEFAULT_ACCOUNT_NAME = "lms_default_account";

    public static final int SCREEN_PORTRAIT = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
}
