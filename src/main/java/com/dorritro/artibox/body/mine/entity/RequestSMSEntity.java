/*
 * Holds the envelope for an SMS code request: a payload with a phone number, a captcha string and
 * a send type that defaults to 1. Payload setters return the payload and setData returns the
 * envelope, so the whole request can be built in one chain.
 */
package com.dorritro.artibox.body.mine.entity;

public class RequestSMSEntity {
    /**
     * Declared as the String "0", unlike the integer status codes of the other envelopes, so it
     * holds text rather than a number.
     */
    private String statuscode = "0";
    private String message = "";
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public RequestSMSEntity setData(DataBean data) {
        this.data = data;
        return this;
    }

    public static class DataBean {
        private String chptcha;
        private String phone;
        /**
         * Defaults to 1 and setSendType can change it, whereas the email check payload has no such
         * setter and stays at 3.
         */
        private int sendType = 1;

        public String getChptcha() {
            return chptcha;
        }

        public String getPhone() {
            return phone;
        }

        public int getSendType() {
            return sendType;
        }

        public DataBean setChptcha(String chptcha) {
            this.chptcha = chptcha;
            return this;
        }

        public DataBean setPhone(String phone) {
            this.phone = phone;
            return this;
        }

        public DataBean setSendType(int sendType) {
            this.sendType = sendType;
            return this;
        }
    }
}
