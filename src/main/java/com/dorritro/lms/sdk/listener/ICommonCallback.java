package com.dorritro.lms.sdk.listener;

import com.dorritro.lms.sdk.bean.CommonBean;

/**
 * Result of a server call.
 */
public interface ICommonCallback {
    void callback(CommonBean bean);
}
