package com.dorritro.artibox.util;

import java.util.regex.Pattern;

/**
 * Input checks of the account screens: phone numbers (digits only, the dial code is chosen
 * apart), e-mail addresses, and passwords of 6-18 letters and digits.
 */
public class PhoneUtils {

    private static final Pattern PHONE = Pattern.compile("^\\d{5,15}$");
    private static final Pattern EMAIL = Pattern.compile("^[\\w.%+-]+@[\\w-]+(\\.[\\w-]+)*\\.[A-Za-z]{2,}$");
    private static final Pattern PASSWORD = Pattern.compile("^[A-Za-z0-9]{6,18}$");

    public static boolean isPhoneNumber(String text) {
        return text != null && PHONE.matcher(text).matches();
    }

    public static boolean isValidPhone(String text) {
        return isPhoneNumber(text);
    }

    public static boolean isEmail(String text) {
        return text != null && EMAIL.matcher(text).matches();
    }

    public static boolean isEmailValid(String text) {
        return isEmail(text);
    }

    public static boolean isPassword(String text) {
        return text != null && PASSWORD.matcher(text).matches();
    }

    public static boolean isPasswordValid(String text) {
        return isPassword(text);
    }
}
