/*
 * Builds the envelope for a login through an outside account: the payload carries the account type
 * and user, a nickname and a background image, plus two nested records describing the device for
 * push delivery and for the user terminal. The nested records fill their device fields when they
 * are constructed, calling DeviceUtils for an imei and a MAC address instead of starting from
 * literals. Envelope and payload setters return this for chaining, while the nested records'
 * setters return nothing.
 */
package com.dorritro.artibox.body.mine.entity;

import com.dorritro.artibox.util.DeviceUtils;

public class RequestLogin4ThirdEntity {
    private int statuscode = 0;
    private String message = "";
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

    public RequestLogin4ThirdEntity setData(DataBean data) {
        this.data = data;
        return this;
    }

    public RequestLogin4ThirdEntity setMessage(String message) {
        this.message = message;
        return this;
    }

    public RequestLogin4ThirdEntity setStatuscode(int statuscode) {
        this.statuscode = statuscode;
        return this;
    }


    public static class DataBean {
        private String bgImg;
        private String nickname;
        private String oauthType;
        private String oauthUser;
        /**
         * Both nested records stay null until set; the payload never creates them itself.
         */
        private PushTerminalPoBean pushTerminalPo;
        private UserTerminalPoBean userTerminalPo;

        public String getBgImg() {
            return bgImg;
        }

        public String getNickname() {
            return nickname;
        }

        public String getOauthType() {
            return oauthType;
        }

        public String getOauthUser() {
            return oauthUser;
        }

        public PushTerminalPoBean getPushTerminalPo() {
            return pushTerminalPo;
        }

        public UserTerminalPoBean getUserTerminalPo() {
            return userTerminalPo;
        }

        public DataBean setBgImg(String bgImg) {
            this.bgImg = bgImg;
            return this;
        }

        public DataBean setNickname(String nickname) {
            this.nickname = nickname;
            return this;
        }

        public DataBean setOauthType(String oauthType) {
            this.oauthType = oauthType;
            return this;
        }

        public DataBean setOauthUser(String oauthUser) {
            this.oauthUser = oauthUser;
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


        public static class PushTerminalPoBean {
            /**
             * Both push identifiers start with the same fixed string and keep it unless
             * setPushUserId or setPushChannelId is called.
             */
            private String pushUserId = "examplecorp123";
            private String pushChannelId = "examplecorp123";
            /**
             * DeviceUtils.randomUuid is called once per instance during field initialisation, so
             * the push record and the user terminal record each hold their own call's result; call
             * setImei on both if the two must match.
             */
            private String imei = DeviceUtils.randomUuid();
            /**
             * Read from DeviceUtils at construction, separately for each record that is created.
             */
            private String mac = DeviceUtils.getMacAddress();
            /**
             * imsi and ios have no getters or setters here, so they keep the empty string and "0"
             * for the life of the object.
             */
            private String imsi = "";
            private String ios = "0";
            private int type = 1;

            public String getImei() {
                return imei;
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
             * The user terminal record defaults its device code to "android"; unlike the push
             * record it has no type or push identifiers.
             */
            private String deviceCode = "android";
            /**
             * Computed by its own randomUuid call, independent of the push record's imei.
             */
            private String imei = DeviceUtils.randomUuid();
            private String mac = DeviceUtils.getMacAddress();
            private String imsi = "";
            private String ios = "0";

            public String getDeviceCode() {
                return deviceCode;
            }

            public String getImei() {
                return imei;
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

            public void setMac(String mac) {
                this.mac = mac;
            }
        }
    }


}
