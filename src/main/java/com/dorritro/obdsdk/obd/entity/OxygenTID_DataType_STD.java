/*
 * Pairs a display name with two short identifiers, CID and TID. The three-argument constructor
 * sets all three through the setters, and the no-argument one leaves empty and zero defaults.
 */
package com.dorritro.obdsdk.obd.entity;

public class OxygenTID_DataType_STD {
    private String tidName = new String();
    private short CID = 0;
    private short TID = 0;

    public OxygenTID_DataType_STD() {
    }

    public short getCID() {
        return CID;
    }

    public short getTID() {
        return TID;
    }

    public String getTidName() {
        return tidName;
    }

    public void setCID(short CID) {
        this.CID = CID;
    }

    public void setTID(short TID) {
        this.TID = TID;
    }

    public void setTidName(String name) {
        this.tidName = name;
    }

    public OxygenTID_DataType_STD(String name, short cid, short tid) {
        setTidName(name);
        setCID(cid);
        setTID(tid);
    }
}
