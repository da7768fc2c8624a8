package com.dorritro.lms.sdk.bean;

import java.util.List;

/**
 * User data returned by LMS.getUserInfo and getAllInfo; result is false when not logged in or
 * the request failed.
 */
public class UserInfoBean {
    public boolean result;
    private PersonInfoBean personInfoBean;
    private List<VehicleBean> vehicleBean;

    public void setResult(boolean result) {
        this.result = result;
    }

    public void setPersonInfoBean(PersonInfoBean personInfoBean) {
        this.personInfoBean = personInfoBean;
    }

    public void setVehicleBean(List<VehicleBean> vehicleBean) {
        this.vehicleBean = vehicleBean;
    }
}
