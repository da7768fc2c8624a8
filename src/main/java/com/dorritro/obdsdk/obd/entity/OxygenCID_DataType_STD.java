/*
 * Pairs a sensor name with a short identifier. These are filled either through the setters or all
 * at once by the two-argument constructor, which goes through the same setters.
 */
package com.dorritro.obdsdk.obd.entity;

public class OxygenCID_DataType_STD {
    private String sensorName = new String();
    private short sensorCID = 0;

    public OxygenCID_DataType_STD() {
    }

    public short getSensorCID() {
        return sensorCID;
    }

    public String getSensorName() {
        return sensorName;
    }

    public void setSensorCID(final short cid) {
        this.sensorCID = cid;
    }

    public void setSensorName(final String name) {
        this.sensorName = name;
    }

    public OxygenCID_DataType_STD(final String name, final short cid) {

        setSensorName(name);
        setSensorCID(cid);
    }

}
