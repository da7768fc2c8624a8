package com.dorritro.obdsdk.obd.entity;

import com.dorritro.obdsdk.obd.data.OBDDataArray;

/**
 * One freeze-frame item found by FreezeFrameTools: the database key, name and unit, and the
 * mode 02 request (02 PID 00) that reads it.
 */
public class Freeze_DataType_STD {

    private String freezeID;
    private String freezeName;
    private String freezeUnit;
    private OBDDataArray freezeCommand;

    public void setFreezeID(String freezeID) {
        this.freezeID = freezeID;
    }

    public void setFreezeName(String freezeName) {
        this.freezeName = freezeName;
    }

    public void setFreezeUnit(String freezeUnit) {
        this.freezeUnit = freezeUnit;
    }

    public OBDDataArray getFreezeCommand() {
        return freezeCommand;
    }

    public void setFreezeCommand(OBDDataArray freezeCommand) {
        this.freezeCommand = freezeCommand;
    }
}
