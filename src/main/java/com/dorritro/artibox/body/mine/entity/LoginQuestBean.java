/*
 * Builds the body sent to log in: an outer object whose one field is data, which holds the
 * username, the password and two terminal records naming the device by IMEI and MAC. A caller
 * fills a DataBean through the chained setters and hands it to setData. There are no getters, so
 * the values are read only by whatever serializes the object.
 */
package com.dorritro.artibox.body.mine.entity;

/**
 * Request of user/login. The data setters return the bean so that they can be chained.
 */
public class LoginQuestBean {
    private DataBean data;

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private String username;
        private String password;
        private UserTerminalPoBean userTerminalPo;
        private PushTerminalPoBean pushTerminalPo;

        public DataBean setUsername(String username) {
            this.username = username;
            return this;
        }

        public DataBean setPassword(String password) {
            this.password = password;
            return this;
        }

        public DataBean setUserTerminalPo(UserTerminalPoBean userTerminalPo) {
            this.userTerminalPo = userTerminalPo;
            return this;
        }

        /**
         * The setter name ends in Bean but the field is pushTerminalPo, and a field-based
         * serializer such as Gson takes the key from the field.
         */
        public DataBean setPushTerminalPoBean(PushTerminalPoBean pushTerminalPo) {
            this.pushTerminalPo = pushTerminalPo;
            return this;
        }

        public static class UserTerminalPoBean {
            private String imei;
            private String mac;

            public void setImei(String imei) {
                this.imei = imei;
            }

            public void setMac(String mac) {
                this.mac = mac;
            }
        }

        public static class PushTerminalPoBean {
            private String imei;
            private String mac;

            public void setImei(String imei) {
                this.imei = imei;
            }

            public void setMac(String mac) {
                this.mac = mac;
            }
        }
    }
}
