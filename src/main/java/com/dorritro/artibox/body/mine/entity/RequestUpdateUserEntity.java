/*
 * Carries a user profile inside a status-code envelope, with a payload of text profile fields, a
 * token, an integer sex code and two integer ids. Payload setters return the payload, so a whole
 * profile can be built in one chain, while envelope setters return nothing. The two ids are
 * linked: setUsersId writes both, so the order of calls to setId and setUsersId decides the value
 * id keeps.
 */
package com.dorritro.artibox.body.mine.entity;

public class RequestUpdateUserEntity {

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
        private String address;
        private String bgImg;
        private String email;
        private int id;
        private String nickname;
        private String password;
        private String phone;
        /**
         * sex is an int, so an unset value reads as 0 rather than null.
         */
        private int sex;
        private String signature;
        private String token;
        private String username;
        private int usersId;

        public String getAddress() {
            return address;
        }

        public String getBgImg() {
            return bgImg;
        }

        public String getEmail() {
            return email;
        }

        public int getId() {
            return id;
        }

        public String getNickname() {
            return nickname;
        }

        public String getPassword() {
            return password;
        }

        public String getPhone() {
            return phone;
        }

        public int getSex() {
            return sex;
        }

        public String getSignature() {
            return signature;
        }

        public String getToken() {
            return token;
        }

        public String getUsername() {
            return username;
        }

        public int getUsersId() {
            return usersId;
        }

        public DataBean setAddress(String address) {
            this.address = address;
            return this;
        }

        public DataBean setBgImg(String bgImg) {
            this.bgImg = bgImg;
            return this;
        }

        public DataBean setEmail(String email) {
            this.email = email;
            return this;
        }

        /**
         * Changes only id, leaving usersId as it was; see setUsersId for how the two ids interact.
         */
        public DataBean setId(int id) {
            this.id = id;
            return this;
        }

        public DataBean setNickname(String nickname) {
            this.nickname = nickname;
            return this;
        }

        public DataBean setPassword(String password) {
            this.password = password;
            return this;
        }

        public DataBean setPhone(String phone) {
            this.phone = phone;
            return this;
        }

        public DataBean setSex(int sex) {
            this.sex = sex;
            return this;
        }

        public DataBean setSignature(String signature) {
            this.signature = signature;
            return this;
        }

        public DataBean setToken(String token) {
            this.token = token;
            return this;
        }


        public DataBean setUsername(String username) {
            this.username = username;
            return this;
        }

        /**
         * Writes the argument to both id and usersId. Calling setId(5) and then setUsersId(9)
         * leaves both at 9, while setUsersId(9) followed by setId(5) leaves id at 5 and usersId at
         * 9.
         */
        public DataBean setUsersId(int id) {
            this.id = id;
            this.usersId = id;
            return this;
        }
    }
}
