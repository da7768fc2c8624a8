package com.dorritro.lms.sdk.listener;

/**
 * Result of synchronising the user's profile after login.
 */
public interface ISycnCallback {
    void syncback(boolean result);
}
