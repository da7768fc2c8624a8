package com.dorritro.artibox.body.mine.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Reply of mobileprefix/query: the dial codes with their country names.
 */
public class AreaCodeEntity {
    private String message;
    private ArrayList<DataBean> data;

    public String getMessage() {
        return message;
    }

    public ArrayList<DataBean> getData() {
        return data;
    }

    /**
     * Serializable: one entry is returned as an intent extra and the list is kept in PrefsUtils.
     */
    public static class DataBean implements Serializable {
        private String mobilePrefix;
        private String country;

        public String getMobilePrefix() {
            return mobilePrefix;
        }

        public String getCountry() {
            return country;
        }
    }
}
