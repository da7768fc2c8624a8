/*
 * Holds a settings record inside a status-code envelope: the payload has ten numbered integer
 * items, an integer status, an id and a user id, plus several fields typed Object for creation and
 * update metadata, a token, an imei, an efficiency value and a status code. Every setter returns
 * void and nothing is initialised, so unset ints read as 0 and Object fields as null. The class
 * only stores values and checks none, so any int, including a negative one, is accepted for each
 * item.
 */
package com.dorritro.artibox.body.mine.entity;

/**
 * 设置介面
 */
public class SettingEntity {

    /**
     * This envelope status code is an int, while the payload also has statusCode typed Object; the
     * two are separate fields and nothing links them.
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
        /**
         * Typed Object, so whatever value is stored is kept as given, and code reading these
         * fields must cast to the concrete type it expects.
         */
        private Object createTime;
        private Object createUser;
        private Object efficiency;
        private int id;
        private Object imei;
        /**
         * The fields are declared in the order 1, 10, 2, 3 through 9; each getter and setter reads
         * or writes only its own numbered field.
         */
        private int setItem1;
        private int setItem10;
        private int setItem2;
        private int setItem3;
        private int setItem4;
        private int setItem5;
        private int setItem6;
        private int setItem7;
        private int setItem8;
        private int setItem9;
        /**
         * status is separate from statusCode in this payload and from the envelope's statuscode;
         * setting one leaves the others unchanged.
         */
        private int status;
        private Object statusCode;
        /**
         * The token is typed Object here, unlike the String token in the message and user update
         * payloads.
         */
        private Object token;
        private Object updateTime;
        private Object updateUser;
        /**
         * userId is separate from id, and nothing here copies one into the other, unlike
         * setUsersId in the user update payload, which writes both ids.
         */
        private int userId;

        public Object getCreateTime() {
            return createTime;
        }

        public Object getCreateUser() {
            return createUser;
        }

        public Object getEfficiency() {
            return efficiency;
        }

        public int getId() {
            return id;
        }

        public Object getImei() {
            return imei;
        }

        public int getSetItem1() {
            return setItem1;
        }

        public int getSetItem10() {
            return setItem10;
        }

        public int getSetItem2() {
            return setItem2;
        }

        public int getSetItem3() {
            return setItem3;
        }

        public int getSetItem4() {
            return setItem4;
        }

        public int getSetItem5() {
            return setItem5;
        }

        public int getSetItem6() {
            return setItem6;
        }

        public int getSetItem7() {
            return setItem7;
        }

        public int getSetItem8() {
            return setItem8;
        }

        public int getSetItem9() {
            return setItem9;
        }

        public int getStatus() {
            return status;
        }

        public Object getStatusCode() {
            return statusCode;
        }

        public Object getToken() {
            return token;
        }

        public Object getUpdateTime() {
            return updateTime;
        }

        public Object getUpdateUser() {
            return updateUser;
        }

        public int getUserId() {
            return userId;
        }

        /**
         * Accepts any object, null included, and stores it without conversion, as every Object
         * setter in this payload does.
         */
        public void setCreateTime(Object createTime) {
            this.createTime = createTime;
        }

        public void setCreateUser(Object createUser) {
            this.createUser = createUser;
        }

        public void setEfficiency(Object efficiency) {
            this.efficiency = efficiency;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setImei(Object imei) {
            this.imei = imei;
        }

        public void setSetItem1(int setItem1) {
            this.setItem1 = setItem1;
        }

        public void setSetItem10(int setItem10) {
            this.setItem10 = setItem10;
        }

        public void setSetItem2(int setItem2) {
            this.setItem2 = setItem2;
        }

        public void setSetItem3(int setItem3) {
            this.setItem3 = setItem3;
        }

        public void setSetItem4(int setItem4) {
            this.setItem4 = setItem4;
        }

        public void setSetItem5(int setItem5) {
            this.setItem5 = setItem5;
        }

        public void setSetItem6(int setItem6) {
            this.setItem6 = setItem6;
        }

        public void setSetItem7(int setItem7) {
            this.setItem7 = setItem7;
        }

        public void setSetItem8(int setItem8) {
            this.setItem8 = setItem8;
        }

        public void setSetItem9(int setItem9) {
            this.setItem9 = setItem9;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public void setStatusCode(Object statusCode) {
            this.statusCode = statusCode;
        }

        public void setToken(Object token) {
            this.token = token;
        }

        public void setUpdateTime(Object updateTime) {
            this.updateTime = updateTime;
        }

        public void setUpdateUser(Object updateUser) {
            this.updateUser = updateUser;
        }

        public void setUserId(int userId) {
            this.userId = userId;
        }
    }
}
