/*
 * Builds the body for listing a user's reports on the server: the user's id and token plus the
 * report type, each set through a write-only setter inside data.
 */
package com.dorritro.artibox.body.mine.entity;

/**
 * Request of faultReport/selectList. type is 0 for trouble-code reports, 1 for live data.
 */
public class RequestReportEntity {
    private DataBean data;

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private int usersId;
        private String token;
        private int type;

        public void setUsersId(int usersId) {
            this.usersId = usersId;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public void setType(int type) {
            this.type = type;
        }
    }
}
