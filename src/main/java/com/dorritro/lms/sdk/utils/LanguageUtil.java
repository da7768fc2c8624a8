package com.dorritro.lms.sdk.utils;

import java.util.Locale;

public class LanguageUtil {

    /**
     * @return the system language code, for example "en"
     */
    public static String getCurrentLanguage() {
        return Locale.getDefault().getLanguage();
    }
}
