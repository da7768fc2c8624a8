// Stand-in for MobTools' com.mob.tools.utils.Data: URL-encodes with java.net.URLEncoder.
package com.mob.tools.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class Data {

    /**
     * Encodes a value for use in a URL query string, as UTF-8.
     */
    public static String urlEncode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
