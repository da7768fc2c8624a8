package com.dorritro.lms.sdk.encryption;

/**
 * Stand-in for the SDK's native key encoding, whose library and keys are not part of the sources:
 * encodeKey and decodeKey pass the text through unchanged.
 */
public class Encryption {

    public static String encodeKey(String text) {
        return text;
    }

    public static String decodeKey(String text) {
        return text;
    }
}
