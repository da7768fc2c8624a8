/*
 * Groups DTC_DataType_STD entries that share one type code and supplies the heading, explanation
 * and empty-list message for that type. The constructor fixes the type, and InitTitle then fills
 * title and titleExplain from DataBaseBin.searchText(...).textORhelp(), choosing the keys by type.
 * Entries are added, counted and cleared on one internal list. getDtcList hands that same list
 * out, so edits made through it also change count and isEmpty.
 */
package com.dorritro.obdsdk.obd.entity;

import com.dorritro.obdsdk.obd.data.DataBaseBin;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public class DTCList_DataType_STD {

    private String title = new String();
    private String titleExplain = new String();
    private ArrayList<DTC_DataType_STD> dtcList = new ArrayList<>();
    private String noThisTypeDTC = new String();

    /**
     * Compared against currentDTC, pendingDTC and permanentDTC; any other value leaves the title,
     * the explanation and the empty-list message as empty strings.
     */
    private int dtcType = 0;

    public DTCList_DataType_STD(int type) {
        dtcType = type;

    }

    /**
     * Must run before getTitle and getTitleExplain can return anything but empty strings; each of
     * the three type codes reads its own pair of keys.
     */
    public void InitTitle() throws UnsupportedEncodingException{
        if (dtcType == DTC_DataType_STD.currentDTC) {
            title = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x00,0x9A").textORhelp();
            titleExplain = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x00,0x9C").textORhelp();
        } else if (dtcType == DTC_DataType_STD.pendingDTC) {
            title = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x00,0x9B").textORhelp();
            titleExplain = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x00,0x9D").textORhelp();
        } else if (dtcType == DTC_DataType_STD.permanentDTC) {
            title = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x00,0x0A").textORhelp();
            titleExplain = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x00,0x0B").textORhelp();
        }
    }

    public void add(final DTC_DataType_STD dtc) {
        dtcList.add(dtc);
    }

    public void clear() {
        dtcList.clear();
    }

    public int count() {
        return dtcList.size();
    }


    public ArrayList<DTC_DataType_STD> getDtcList() {
        return dtcList;
    }


    /**
     * The message is refreshed only while the list is empty. Once entries exist, the field is left
     * alone and its last stored value is returned, which is an empty string if no call was made
     * while the list was empty.
     */
    public String getNoThisTypeDTC() throws UnsupportedEncodingException{
        if (dtcList.size() == 0) {
            if (dtcType == DTC_DataType_STD.currentDTC) {
                noThisTypeDTC = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x00,0x9E").textORhelp();
            } else if (dtcType == DTC_DataType_STD.pendingDTC) {
                noThisTypeDTC = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x00,0x9F").textORhelp();
            } else if (dtcType == DTC_DataType_STD.permanentDTC) {
                noThisTypeDTC = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x00,0x0C").textORhelp();
            }
        }
        return noThisTypeDTC;
    }

    public String getTitle() {
        return title;
    }

    public String getTitleExplain() {
        return titleExplain;
    }

    public boolean isEmpty() {
        return dtcList.size() == 0;
    }
}
