package com.dorritro.lms.sdk.utils;

import com.dorritro.lms.sdk.Config;
import com.dorritro.lms.sdk.xutils.http.RequestParams;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class ParamsUtil {

    /**
     * Adds the query parameters that identify and sign the client: appKey, timestamp and sign.
     * Stand-in: the service's real signing scheme is not part of the sources; sign here is the MD5
     * hex of appKey + timestamp + appSecret.
     */
    public static void addCommonSignQueryParams(RequestParams params) {
        String timestamp = String.valueOf(System.currentTimeMillis());
        params.addQueryStringParameter("appKey", Config.APP_KEY);
        params.addQueryStringParameter("timestamp", timestamp);
        params.addQueryStringParameter("sign", md5(Config.APP_KEY + timestamp + Config.APP_SECRET));
    }

    /**
     * URL-encodes a value for the query string.
     */
    public static String encode(String value, String charset) {
        try {
            return URLEncoder.encode(value, charset);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return value;
        }
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
