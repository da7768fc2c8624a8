/*
 * Carries the request for registering by email: username and password in the payload, along with
 * two nested device records for push delivery and the user terminal. Unlike the third-party login
 * payload, these records start from fixed literal strings instead of querying the device, so all
 * instances hold identical push values until setters replace them. Envelope setters return nothing
 * while payload setters return the payload for chaining; the nested records use plain void
 * setters.
 */
package com.dorritro.artibox.body.mine.entity;

public class RequestRegisterEmailEntity {
    /**
     * statuscode and message have no initial value, so an envelope built here reads as 0 and null
     * until they are set.
     */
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

    public static class DataBean {
        private String password;
        /**
         * Both nested records stay null until set; nothing in the payload creates them.
         */
        private PushTerminalPoBean pushTerminalPo;
        private UserTerminalPoBean userTerminalPo;
        private String username;

        public String getPassword() {
            return password;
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

        public DataBean setPassword(String password) {
            this.password = password;
            return this;
        }

        public DataBean setPushTerminalPo(PushTerminalPoBean pushTerminalPo) {
            this.pushTerminalPo = pushTerminalPo;
            return this;
        }

        public DataBean setUserTerminalPo(UserTerminalPoBean userTerminalPo) {
            this.userTerminalPo = userTerminalPo;
            return this;
        }

        public DataBean setUsername(String username) {
            this.username = username;
            return this;
        }

        public static class PushTerminalPoBean {
            /**
             * Every push-record field starts as a fixed literal that is the same for every
             * instance, so each request carries these values unless the matching setters are
             * called.
             */
            private String imei = "4545546546546";
            private String imsi = "aaaaaaaaaaaaaa";
            private String ios = "0";
            private String mac = "E0100101010fff";
            private String pushChannelId = "channel00001";
            private String pushUserId = "1234565";
            /**
             * type starts at 1, the same as in the third-party login push record.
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
             * Only deviceCode and ios have non-empty defaults here; imei, MAC and imsi begin as
             * empty strings, while the push record in the same payload begins with non-empty
             * literals, so the two records disagree unless both are filled.
             */
            private String deviceCode = "android";
            private String imei = "";
            private String mac = "";
            private String imsi = "";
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
