/*
 * Holds the reports listed by the server. Each DataBean gives a report's server id, its file name
 * and its download URL, and none of them can be changed once parsed.
 */
package com.dorritro.artibox.body.mine.entity;

import java.util.List;

/**
 * Reply of faultReport/selectList: the user's reports on the server.
 */
public class PdfInfoEntity {
    private int statuscode;
    private String message;
    private List<DataBean> data;

    public int getStatuscode() {
        return statuscode;
    }

    public String getMessage() {
        return message;
    }

    public List<DataBean> getData() {
        return data;
    }

    /**
     * id is the kind of value RequestDeleteReportEntity joins into param4.
     */
    public static class DataBean {
        private int id;
        private String name;
        private String url;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getUrl() {
            return url;
        }
    }
}
