package com.dorritro.lms.sdk.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Patterns;

public class StringUtils {

    public static boolean isEmail(String text) {
        return !TextUtils.isEmpty(text) && Patterns.EMAIL_ADDRESS.matcher(text).matches();
    }

    /**
     * The password rule for registering: 6 to 20 characters with at least one letter and one digit.
     */
    public static boolean isRegisterPassword(String text) {
        return !TextUtils.isEmpty(text) && text.matches("^(?=.*[A-Za-z])(?=.*\\d).{6,20}$");
    }

    /**
     * @return the message for a server result code, string resource lms_http_code_&lt;code&gt; with
     * a minus sign written as "z" (for example -996: lms_http_code_z996), or "" when there is none
     */
    public static String getResString(Context context, int code) {
        return getResString(context, String.valueOf(code));
    }

    public static String getResString(Context context, String code) {
        int id = context.getResources().getIdentifier("lms_http_code_" + code.replace("-", "z"),
                "string", context.getPackageName());
        return id == 0 ? "" : context.getString(id);
    }
}
