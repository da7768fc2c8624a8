package com.dorritro.lms.sdk.utils;

/**
 * Stand-in for the SDK's AES password encryption, whose key is not part of the sources: the
 * password is sent as typed, which is what the stand-in server expects.
 */
public class AesHelper {

    public static String encryptPass(String password) {
        return password;
    }
}
