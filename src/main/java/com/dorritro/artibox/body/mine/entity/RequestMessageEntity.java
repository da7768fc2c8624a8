/*
 * Holds an envelope with an integer status code, a message and a payload of a token and a numeric
 * user id. No field is initialised, so an unset status code reads as 0 and the message and token
 * as null.
 */
package com.dorritro.artibox.body.mine.entity;

public class RequestMessageEntity {
    private int statuscode;
    private String message;
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    public int getStatuscode() {
        return statuscode;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setStatuscode(int statuscode) {
        this.statuscode = statuscode;
    }

    /**
     * usersId is an int, so a missing id reads as 0 rather than null.
     */
    public static class DataBean {
        private String token;
        private int usersId;

        public String getToken() {
            return token;
        }

        public int getUsersId() {
            return usersId;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public void setUsersId(int usersId) {
            this.usersId = usersId;
        }
    }
}
