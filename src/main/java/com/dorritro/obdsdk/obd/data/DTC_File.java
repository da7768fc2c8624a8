package com.dorritro.obdsdk.obd.data;

/**
 * Result of DataBaseBin.searchDTC: whether the code was found, its id text ("P0133") and its
 * description. Strings start empty, not null.
 */
public class DTC_File {

    private boolean isSearch = false;
    private String dtcID = "";
    private String dtcDescription = "";

    public boolean isSearch() {
        return isSearch;
    }

    public String dtcID() {
        return dtcID;
    }

    public String dtcDescription() {
        return dtcDescription;
    }

    public void setIsSearch(boolean flag) {
        isSearch = flag;
    }

    public void setDtcID(String id) {
        dtcID = id;
    }

    public void setDtcDescription(String description) {
        dtcDescription = description;
    }
}
