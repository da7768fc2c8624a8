/*
 * Holds one diagnostic trouble code: its ID, description, help text and one of the three type
 * codes declared as constants here, which DTCList_DataType_STD also compares against.
 */
package com.dorritro.obdsdk.obd.entity;

public class DTC_DataType_STD {

    public static final int currentDTC = 0x03;

    public static final int pendingDTC = 0x07;

    public static final int permanentDTC = 0x0A;

    private String dtcID = new String();
    private String dtcDescription = new String();
    private String dtcHelp = new String();
    /**
     * Kept in step with dtcHelp by setHelp; true exactly when the help text is non-empty.
     */
    private boolean isHelp = false;
    private int dtcType = 0;

    public DTC_DataType_STD(int type) {
        dtcType = type;
    }

    private void setIsHelp() {
        if (dtcHelp.length() > 0) {
            isHelp = true;
        } else {
            isHelp = false;
        }
    }

    public String getDescription() {
        return dtcDescription;
    }

    public int getDtcType() {
        return dtcType;
    }

    public String getHelp() {
        return dtcHelp;
    }

    public String getID() {
        return dtcID;
    }

    public boolean isHelp() {
        return isHelp;
    }

    public void setDescription(final String description) {
        this.dtcDescription = description;
    }

    /**
     * help must not be null, because setIsHelp reads its length.
     */
    public void setHelp(final String help) {
        this.dtcHelp = help;
        setIsHelp();
    }

    public void setID(final String id) {
        this.dtcID = id;
    }
}
