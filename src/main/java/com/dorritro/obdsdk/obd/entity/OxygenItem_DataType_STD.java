/*
 * Holds one result row with three labels and the matching test, minimum and maximum values plus a
 * unit. init loads the labels through DataBaseBin.searchText(...).textORhelp() and resets the
 * values, so it belongs before the setters. A later call to init replaces any set values with
 * "---" and the unit with an empty string.
 */
package com.dorritro.obdsdk.obd.entity;

import com.dorritro.obdsdk.obd.data.DataBaseBin;

import java.io.UnsupportedEncodingException;

public class OxygenItem_DataType_STD {
    private String testValueName = new String();
    private String minValueName = new String();
    private String maxValueName = new String();

    private String testValue = new String();
    private String minValue = new String();
    private String maxValue = new String();
    private String unit = new String();

    public String getMaxValue() {
        return maxValue;
    }

    public String getMaxValueName() {
        return maxValueName;
    }

    public String getMinValue() {
        return minValue;
    }

    public String getMinValueName() {
        return minValueName;
    }

    public String getTestValue() {
        return testValue;
    }

    public String getTestValueName() {
        return testValueName;
    }

    public String getUnit() {
        return unit;
    }

    public void init() throws UnsupportedEncodingException{
        testValueName = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x00,0x34").textORhelp();
        minValueName = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x00,0x35").textORhelp();
        maxValueName = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x00,0x36").textORhelp();

        // The unit resets to an empty string, whereas the three values get the "---" placeholder,
        // so an unfilled row still shows something in each value column.
        setUnit("");
        setTestValue("---");
        setMinValue("---");
        setMaxValue("---");
    }

    public void setMaxValue(final String maxValue) {
        this.maxValue = maxValue;
    }

    public void setMinValue(final String minValue) {
        this.minValue = minValue;
    }

    public void setTestValue(final String testValue) {
        this.testValue = testValue;
    }

    public void setUnit(final String unit) {
        this.unit = unit;

    }
}
