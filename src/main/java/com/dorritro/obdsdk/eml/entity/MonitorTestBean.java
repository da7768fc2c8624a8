package com.dorritro.obdsdk.eml.entity;

/**
 * One mode 06 test result: id and partsId are the record's first two bytes (on CAN the monitor id
 * and the test id, otherwise the test id and the component id), the values are the formatted test
 * value and limits, and adopt whether the value is within the limits.
 */
public class MonitorTestBean {

    private byte id;
    private byte partsId;
    private String name;
    private String testValue;
    private String minValue;
    private String maxValue;
    private boolean adopt;

    public byte getId() {
        return id;
    }

    public void setId(byte id) {
        this.id = id;
    }

    public byte getPartsId() {
        return partsId;
    }

    public void setPartsId(byte partsId) {
        this.partsId = partsId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTestValue() {
        return testValue;
    }

    public void setTestValue(String testValue) {
        this.testValue = testValue;
    }

    public String getMinValue() {
        return minValue;
    }

    public void setMinValue(String minValue) {
        this.minValue = minValue;
    }

    public String getMaxValue() {
        return maxValue;
    }

    public void setMaxValue(String maxValue) {
        this.maxValue = maxValue;
    }

    public void setAdopt(boolean adopt) {
        this.adopt = adopt;
    }
}
