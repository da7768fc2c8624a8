package com.dorritro.artibox.body.mine.entity;

/**
 * Request of sendsms/send. sendType is 1 for register or change phone, 2 for login, 3 for reset;
 * code is the dial code with a leading plus, e.g. "+86".
 */
public class IdentifyEntity {
    private DataBean data;

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private int sendType;
        private String phone;
        private String code;

        public void setSendType(int sendType) {
            this.sendType = sendType;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public void setCode(String code) {
            this.code = code;
        }
    }
}
