/*
 * Delivers one UserInfoBean to the caller of a user-data request.
 */
package com.dorritro.lms.sdk.listener;

import com.dorritro.lms.sdk.bean.UserInfoBean;

/**
 * The user's data.
 */
public interface IUserCallback {
    void callback(UserInfoBean bean);
}
