package com.dorritro.lms.sdk.listener;

import com.dorritro.lms.sdk.bean.LoginBean;

/**
 * Result of a login.
 */
public interface ILoginCallback {
    void callback(LoginBean bean);
}
