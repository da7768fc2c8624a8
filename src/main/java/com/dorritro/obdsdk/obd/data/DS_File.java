package com.dorritro.obdsdk.obd.data;

/**
 * Result of DataBaseBin.searchDS: whether the key was found, and the item's name, unit and request
 * command (index 1 is the PID). Strings start empty, not null.
 */
public class DS_File {

    private boolean isSearch = false;
    private String dsName = "";
    private String dsUnit = "";
    private OBDDataArray dsCommand = new OBDDataArray();

    public boolean isSearch() {
        return isSearch;
    }

    public String dsName() {
        return dsName;
    }

    public String dsUnit() {
        return dsUnit;
    }

    public OBDDataArray dsCommand() {
        return dsCommand;
    }

    public void setIsSearch(boolean flag) {
        isSearch = flag;
    }

    public void setDsName(String name) {
        dsName = name;
    }

    public void setDsUnit(String unit) {
        dsUnit = unit;
    }

    public void setDsCommand(OBDDataArray command) {
        dsCommand = command;
    }
}
