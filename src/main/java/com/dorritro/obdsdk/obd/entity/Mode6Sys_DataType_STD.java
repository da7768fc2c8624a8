/*
 * Pairs a display name with a short test identifier; both start as empty and zero and change only
 * through the two setters.
 */
package com.dorritro.obdsdk.obd.entity;

public class Mode6Sys_DataType_STD {
    private String mode6Name = new String();
    private short mode6Tid = 0;

    public String getMode6Name() {
        return mode6Name;
    }

    public short getMode6Tid() {
        return mode6Tid;
    }

    public void setMode6Name(final String name) {
        this.mode6Name = name;
    }

    public void setMode6Tid(final short tid) {
        this.mode6Tid = tid;
    }
}
