/*
 * Holds the login reply as read from JSON: status and message at the top, and in data the
 * account's id, token, nickname, phone, email and avatar URL. At the top level only data can be
 * replaced, so code that edits the stored account either changes fields inside data or swaps data,
 * while statuscode and message keep what the reply held.
 */
package com.dorritro.artibox.body.mine.entity;

import java.io.Serializable;

/**
 * Login reply of the app API, also the logged-in account that PrefsUtils stores under
 * "login_entity". Serializable for that reason.
 */
public class LoginEntity implements Serializable {
    private int statuscode;
    private String message;
    private DataBean data;

    public int getStatuscode() {
        return statuscode;
    }

    public String getMessage() {
        return message;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Must be Serializable too, because Java serialization of a LoginEntity also writes this
     * object through the data field. A field whose type is not serializable makes that write fail
     * with NotSerializableException.
     */
    public static class DataBean implements Serializable {
        private int id;
        private String token;
        private String nickname;
        private String phone;
        private String email;
        private String bgImg;
        private String password;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public String getEmail() {
            return email;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public String getBgImg() {
            return bgImg;
        }

        public void setBgImg(String bgImg) {
            this.bgImg = bgImg;
        }

        public void setPassword(String password) {
            this.password = password;
        }
    }
}
