package com.dorritro.obdsdk.obd.data;

import java.io.Serializable;

/**
 * One oxygen sensor (mode 05) test result, as computed by OxySensorUtils.calcOxySensorValue: the
 * test id, the value with its minimum and maximum, and the unit.
 */
public class OxySensorGroupTestBean implements Serializable {

    private byte id;
    private double aValue;
    private double minValue;
    private double maxValue;
    private String unit;

    public void setId(byte id) {
        this.id = id;
    }

    public void setaValue(double aValue) {
        this.aValue = aValue;
    }

    public void setMinValue(double minValue) {
        this.minValue = minValue;
    }

    public void setMaxValue(double maxValue) {
        this.maxValue = maxValue;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }
}
