package com.dorritro.lms.sdk.listener;

import com.dorritro.lms.sdk.bean.RegisterBean;

/**
 * Result of a registration.
 */
public interface IRegisterCallback {
    void callback(RegisterBean bean);
}
