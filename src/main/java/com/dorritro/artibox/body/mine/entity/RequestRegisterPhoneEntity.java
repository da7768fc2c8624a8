/*
 * Models registration by phone: the payload holds nickname, password, phone and username, plus
 * nested push and user-terminal records whose fields start from the same fixed literals as in the
 * email registration payload. Every setter in the envelope, payload and nested records returns
 * void, so objects are filled step by step rather than chained. The nested records are separate
 * types from the email entity's despite identical fields, so an instance of one cannot be passed
 * where the other is expected.
 */
package com.dorritro.artibox.body.mine.entity;

public class RequestRegisterPhoneEntity {
    /**
     * Starts at 1, unlike every other envelope in this package, which starts at 0 or "0", so an
     * envelope never given a status code reads as 1.
     */
    private int statuscode = 1;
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

    public static class DataBean {

        /**
         * username and phone are separate fields and nothing here copies one into the other, so
         * each must be set on its own.
         */
        private String nickname;
        private String password;
        private String phone;
        /**
         * Both nested records stay null until set; the payload never creates them.
         */
        private PushTerminalPoBean pushTerminalPo;
        private UserTerminalPoBean userTerminalPo;
        private String username;

        public String getNickname() {
            return nickname;
        }

        public String getPassword() {
            return password;
        }

        public String getPhone() {
            return phone;
        }

        public PushTerminalPoBean getPushTerminalPo() {
            return pushTerminalPo;
        }

        public UserTerminalPoBean getUserTerminalPo() {
            return userTerminalPo;
        }

        public String getUsername() {
            return username;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public void setPassword(String password) {
            this.password = password;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public void setPushTerminalPo(PushTerminalPoBean pushTerminalPo) {
            this.pushTerminalPo = pushTerminalPo;
        }

        public void setUserTerminalPo(UserTerminalPoBean userTerminalPo) {
            this.userTerminalPo = userTerminalPo;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public static class PushTerminalPoBean {

            /**
             * These literals are identical across instances and match the email registration push
             * record; call the setters to give each request its own values.
             */
            private String imei = "4545546546546";
            private String imsi = "aaaaaaaaaaaaaa";
            private String ios = "0";
            private String mac = "E0100101010fff";
            private String pushChannelId = "channel00001";
            private String pushUserId = "1234565";
            /**
             * type starts at 1, as in the other push records of this package.
             */
            private int type = 1;

            public String getImei() {
                return imei;
            }

            public String getImsi() {
                return imsi;
            }

            public String getIos() {
                return ios;
            }

            public String getMac() {
                return mac;
            }

            public String getPushChannelId() {
                return pushChannelId;
            }

            public String getPushUserId() {
                return pushUserId;
            }

            public int getType() {
                return type;
            }

            public void setImei(String imei) {
                this.imei = imei;
            }

            public void setImsi(String imsi) {
                this.imsi = imsi;
            }

            public void setIos(String ios) {
                this.ios = ios;
            }

            public void setMac(String mac) {
                this.mac = mac;
            }

            public void setPushChannelId(String pushChannelId) {
                this.pushChannelId = pushChannelId;
            }

            public void setPushUserId(String pushUserId) {
                this.pushUserId = pushUserId;
            }

            public void setType(int type) {
                this.type = type;
            }
        }

        public static class UserTerminalPoBean {

            /**
             * imei, MAC and imsi start empty here while the push record starts with non-empty
             * literals, so the two records differ unless both are filled.
             */
            private String deviceCode = "android";
            private String imei = "";
            private String mac = "";
            private String imsi = "";
            /**
             * ios is held as the string "0" rather than a number, as in the other terminal
             * records.
             */
            private String ios = "0";

            public String getDeviceCode() {
                return deviceCode;
            }

            public String getImei() {
                return imei;
            }

            public String getImsi() {
                return imsi;
            }

            public String getIos() {
                return ios;
            }

            public String getMac() {
                return mac;
            }

            public void setDeviceCode(String deviceCode) {
                this.deviceCode = deviceCode;
            }

            public void setImei(String imei) {
                this.imei = imei;
            }

            public void setImsi(String imsi) {
                this.imsi = imsi;
            }

            public void setIos(String ios) {
                this.ios = ios;
            }

            public void setMac(String mac) {
                this.mac = mac;
            }
        }
    }
}
