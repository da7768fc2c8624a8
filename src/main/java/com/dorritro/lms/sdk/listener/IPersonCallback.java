package com.dorritro.lms.sdk.listener;

import com.dorritro.lms.sdk.bean.PersonInfoBean;

/**
 * The user's profile, or null (see the LMS method called).
 */
public interface IPersonCallback {
    void callback(PersonInfoBean bean);
}
