package com.dorritro.artibox.body.mine.entity;

/**
 * Reply envelope of the app API: {"statuscode":200,"message":"…","data":…}. data is kept as
 * whatever Gson reads, since callers only test it for null.
 */
public class BaseEntity {
    private int statuscode;
    private String message;
    private Object data;

    public int getStatuscode() {
        return statuscode;
    }

    public String getMessage() {
        return message;
    }

    public Object getData() {
        return data;
    }
}
