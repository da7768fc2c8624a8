/*
 * Models a password-recovery envelope whose payload is a DataBean holding password, salt and
 * status, with two subclasses that add either an email or a phone field. Because setData takes the
 * base type, either subclass can be stored, and code reading email or phone must know which
 * subclass was set and cast to it.
 */
package com.dorritro.artibox.body.mine.entity;

public class RequestFindPwdEntity {

    private int statuscode = 0;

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

    /**
     * Fluent, unlike setData, which returns nothing and so ends any chain.
     */
    public RequestFindPwdEntity setMessage(String message) {
        this.message = message;
        return this;
    }

    public RequestFindPwdEntity setStatuscode(int statuscode) {
        this.statuscode = statuscode;
        return this;
    }


    public static class EmailDataBean extends DataBean {
        private String email;

        public String getEmail() {
            return email;
        }

        /**
         * Returns DataBean rather than EmailDataBean, so a chain continuing after this call can
         * reach only the password, salt and status setters; setPhone in TelDataBean behaves the
         * same way.
         */
        public DataBean setEmail(String email) {
            this.email = email;
            return this;
        }
    }

    public static class TelDataBean extends DataBean {
        private String phone;

        public String getPhone() {
            return phone;
        }

        public DataBean setPhone(String phone) {
            this.phone = phone;
            return this;
        }
    }

    public static class DataBean {

        private String password;
        private String salt;
        private int status = 0;

        public String getPassword() {
            return password;
        }

        public String getSalt() {
            return salt;
        }

        public int getStatus() {
            return status;
        }

        public DataBean setPassword(String password) {
            this.password = password;
            return this;
        }

        public DataBean setSalt(String salt) {
            this.salt = salt;
            return this;
        }

        public DataBean setStatus(int status) {
            this.status = status;
            return this;
        }
    }
}
