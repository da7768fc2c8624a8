/*
 * Holds one readiness item's name and short result value; they start as an empty name and zero and
 * change only through the setters.
 */
package com.dorritro.obdsdk.obd.entity;

public class ReadinessResultItem_DataType_STD {
    private String itemName = new String();
    private short itemResult = 0;

    public String getItemName() {
        return itemName;
    }

    public short getItemResult() {
        return itemResult;
    }

    public void setItemName(final String name) {
        this.itemName = name;
    }

    public void setItemResult(final short value) {
        this.itemResult = value;
    }
}
