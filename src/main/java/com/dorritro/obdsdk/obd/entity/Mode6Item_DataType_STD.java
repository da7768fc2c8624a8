/*
 * Holds one row of test output: five labels and the matching ID, measured, minimum, maximum and
 * result values, plus a unit. init fills four labels from DataBaseBin.searchText(...).textORhelp()
 * and resets the values to placeholders, so it has to run before the setters. A later call to init
 * overwrites set values with "---" or a single space. setResultValue turns a pass/fail flag into
 * display text by choosing between two lookup keys.
 */
package com.dorritro.obdsdk.obd.entity;

import com.dorritro.obdsdk.obd.data.DataBaseBin;

import java.io.UnsupportedEncodingException;

public class Mode6Item_DataType_STD {
    private String idName = new String();
    private String testValueName = new String();
    private String minValueName = new String();
    private String maxValueName = new String();
    private String resultName = new String();

    private String idValue = new String();
    private String testValue = new String();
    private String minValue = new String();
    private String maxValue = new String();
    private String resultValue = new String();
    private String unit = new String();

    public String getIdName() {
        return idName;
    }

    public String getIdValue() {
        return idValue;
    }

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

    public String getResultName() {
        return resultName;
    }

    public String getResultValue() {
        return resultValue;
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
        testValueName = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x00,0x3B").textORhelp();
        minValueName = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x00,0x3D").textORhelp();
        maxValueName = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x00,0x3C").textORhelp();
        resultName = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x00,0x3E").textORhelp();

        // The ID label is a fixed literal rather than a lookup, unlike the other four labels.
        idName = "ID :";

        setTestValue("---");
        setMinValue("---");
        setMaxValue("---");

        resultValue = "---";

        // The ID value and unit reset to a single space, while the test, minimum, maximum and
        // result values get "---".
        idValue = " ";
        unit = " ";
    }


    public void setIDValue(final String idValue) {
        this.idValue = idValue;
    }

    public void setMaxValue(final String maxValue) {
        this.maxValue = maxValue;
    }

    public void setMinValue(final String minValue) {
        this.minValue = minValue;
    }

    /**
     * true selects the key ending 0x41 and false the key ending 0x42; the field stores the
     * looked-up text, never the flag itself.
     */
    public void setResultValue(final boolean isOK) throws UnsupportedEncodingException {
        if (isOK) {
            resultValue = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x00,0x41").textORhelp();
        } else {
            resultValue = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x00,0x42").textORhelp();
        }

    }

    public void setTestValue(final String testValue) {
        this.testValue = testValue;
    }


    public void setUnit(final String unit) {
        this.unit = unit;
    }

}
