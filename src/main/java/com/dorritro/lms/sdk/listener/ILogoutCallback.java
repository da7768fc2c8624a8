package com.dorritro.lms.sdk.listener;

/**
 * Called after the user has logged out.
 */
public interface ILogoutCallback {
    void callback();
}
