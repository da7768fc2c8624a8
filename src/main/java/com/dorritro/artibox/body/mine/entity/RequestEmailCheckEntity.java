/*
 * Holds an envelope with a status code, a message and a payload of a captcha string, a phone value
 * and a send type. The payload setters return the payload itself, so it can be built in one chain.
 */
package com.dorritro.artibox.body.mine.entity;

public class RequestEmailCheckEntity {
    private int statuscode = 0;
    private String message = "";
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * Returns this envelope, so creation and payload assignment can be written as one expression.
     */
    public RequestEmailCheckEntity setData(DataBean data) {
        this.data = data;
        return this;
    }

    public void setStatuscode(int statuscode) {
        this.statuscode = statuscode;
    }

    public static class DataBean {
        private String chptcha;
        private String phone;
        /**
         * No method here changes this field, so every payload keeps the value 3 from construction.
         */
        private int sendType = 3;

        public String getChptcha() {
            return chptcha;
        }

        public String getPhone() {
            return phone;
        }

        public DataBean setChptcha(String chptcha) {
            this.chptcha = chptcha;
            return this;
        }

        public DataBean setPhone(String phone) {
            this.phone = phone;
            return this;
        }
    }
}
