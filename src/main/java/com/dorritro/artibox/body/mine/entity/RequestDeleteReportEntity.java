/*
 * Builds the body that asks the server to change the state of reports, naming the user by usersId
 * and token. All of its fields are write-only.
 */
package com.dorritro.artibox.body.mine.entity;

/**
 * Request of faultReport/updateState. param4 holds the report ids joined by commas.
 */
public class RequestDeleteReportEntity {
    private DataBean data;

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * For reports 3, 7 and 12 the value is "3,7,12".
         */
        private String param4;
        private String token;
        private int usersId;

        public void setParam4(String param4) {
            this.param4 = param4;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public void setUsersId(int usersId) {
            this.usersId = usersId;
        }
    }
}
