/*
 * Holds one vehicle information entry as three strings: name, value and unit. Each starts empty
 * and changes only through its setter, with no parsing or conversion.
 */
package com.dorritro.obdsdk.obd.entity;

public class VehicleInfoPID_DataType_STD {
    private String infoName = new String();
    private String infoValue = new String();
    private String infoUnit = new String();

    public String getInfoName() {
        return infoName;
    }

    public String getInfoUnit() {
        return infoUnit;
    }

    public String getInfoValue() {
        return infoValue;
    }

    public void setName(final String name) {
        this.infoName = name;
    }

    public void setUnit(final String unit) {
        this.infoUnit = unit;
    }

    public void setValue(final String value) {
        this.infoValue = value;
    }
}
