/*
 * Pairs an information name with a short value; they start as empty and zero and are set only
 * through the two setters.
 */
package com.dorritro.obdsdk.obd.entity;

public class VehicleInfoSysID_DataType_STD {
    private String infoName = new String();
    private short infoValue = 0;

    public String getInfoName() {
        return infoName;
    }

    public short getInfoValue() {
        return infoValue;
    }

    public void setName(final String name) {
        this.infoName = name;
    }

    public void setValue(final short value) {
        this.infoValue = value;
    }
}
