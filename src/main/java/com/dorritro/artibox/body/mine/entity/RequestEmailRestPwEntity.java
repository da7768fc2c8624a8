/*
 * Wraps a username in an envelope whose status code and message start as 0 and an empty string.
 * The payload status stays 1 because no method here changes it.
 */
package com.dorritro.artibox.body.mine.entity;

public class RequestEmailRestPwEntity {
    private int statuscode = 0;
    private String message = "";
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public RequestEmailRestPwEntity setData(DataBean data) {
        this.data = data;
        return this;
    }

    public static class DataBean {
        private int status = 1;
        private String username;

        public String getUsername() {
            return username;
        }

        /**
         * Returns the payload itself, so it can be built and passed to setData in a single chain.
         */
        public DataBean setUsername(String username) {
            this.username = username;
            return this;
        }
    }
}
