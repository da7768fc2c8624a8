/*
 * Stores one signature string in shared preferences under a fixed key, reached through a single
 * lazily created instance.
 */
package com.dorritro.artibox.diagnosis.data;

import com.dorritro.artibox.util.PrefsUtils;

/**
 * Description 签名存储；
 */

public class HeadSignatureStore {

    private static HeadSignatureStore instance;
    private static String SIGNATURE_KEY = "head_signature";
    private HeadSignatureStore() {

    }
    public static HeadSignatureStore getInstance() {
        if(instance == null) {
            instance = new HeadSignatureStore();
        }
        return instance;
    }

    /**
     * Casts the stored value to String, so only strings should be written under this key; "-1" is
     * the fallback handed to PrefsUtils.
     */
    public String getSignature() {
        return (String) PrefsUtils.getValue(SIGNATURE_KEY, "-1");
    }

    public void setSignature(String signature) {
        PrefsUtils.putValue(SIGNATURE_KEY,signature);
    }

}
