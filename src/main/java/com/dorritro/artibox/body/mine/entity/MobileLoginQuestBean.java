/*
 * Builds the body sent for an SMS-code login: the code sits in message beside data, and data
 * carries phone, username and the same two terminal records as the password login. setMessage and
 * setData fill the outer object. In DataBean every setter except setPhone returns the bean, so
 * setPhone must be called as its own statement before or after a chain.
 */
package com.dorritro.artibox.body.mine.entity;

/**
 * Request of user/phoneLogin. The SMS code travels in message; username is the phone number.
 */
public class MobileLoginQuestBean {
    private String message;
    private DataBean data;

    public void setMessage(String message) {
        this.message = message;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private String phone;
        private String username;
        private UserTerminalPoBean userTerminalPo;
        private PushTerminalPoBean pushTerminalPo;

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public DataBean setUsername(String username) {
            this.username = username;
            return this;
        }

        public DataBean setUserTerminalPo(UserTerminalPoBean userTerminalPo) {
            this.userTerminalPo = userTerminalPo;
            return this;
        }

        public DataBean setPushTerminalPo(PushTerminalPoBean pushTerminalPo) {
            this.pushTerminalPo = pushTerminalPo;
            return this;
        }

        /**
         * These have the same fields as LoginQuestBean's terminal records but are separate types
         * nested here, so those objects cannot be passed to setUserTerminalPo or
         * setPushTerminalPo.
         */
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
