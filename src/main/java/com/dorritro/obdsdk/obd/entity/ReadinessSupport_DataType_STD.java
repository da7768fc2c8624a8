/*
 * Collects ReadinessState_DataType_STD entries, where an empty list means no support. isSupport
 * and getNoSupport both test the list size, and getNoSupport returns looked-up text only when the
 * list is empty. setNoSupport empties the list to reach that case.
 */
package com.dorritro.obdsdk.obd.entity;

import com.dorritro.obdsdk.obd.data.DataBaseBin;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public class ReadinessSupport_DataType_STD {
    private ArrayList<ReadinessState_DataType_STD> stateList = new ArrayList<>();

    public void add(final ReadinessState_DataType_STD state) {
        stateList.add(state);
    }

    public int count() {
        return stateList.size();
    }

    public String getNoSupport() throws UnsupportedEncodingException {
        if (!isSupport()) {
            return DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x00,0x16").textORhelp();
        } else {
            return new String();
        }
    }

    public ArrayList<ReadinessState_DataType_STD> getStateList() {
        return stateList;
    }

    public boolean isSupport() {
        return stateList.size() != 0;
    }

    public void setNoSupport() {
        stateList.clear();
    }
}
