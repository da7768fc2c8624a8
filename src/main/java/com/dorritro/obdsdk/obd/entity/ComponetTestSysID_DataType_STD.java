/*
 * Holds one named component test with a short value; both start as an empty name and zero and are
 * read back exactly as the setters stored them.
 */
package com.dorritro.obdsdk.obd.entity;

public class ComponetTestSysID_DataType_STD {
    private String testName = new String();
    private short testValue = 0;

    public String getTestName() {
        return testName;
    }

    public short getTestValue() {
        return testValue;
    }

    public void setName(final String name) {
        this.testName = name;
    }

    public void setValue(final short value) {
        this.testValue = value;
    }
}
