package com.dorritro.artibox.body.bean;

/**
 * Reply of user/update.json after an avatar upload; data.bgImg is the avatar's new URL.
 */
public class UserInfoEntity {
    private int statuscode;
    private DataBean data;

    public int getStatuscode() {
        return statuscode;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String bgImg;

        public String getBgImg() {
            return bgImg;
        }
    }
}
