/*
 * Maps a state number to a display name and a short code. States 1 and 2 each have their own
 * lookup key and fixed code, and any other number yields an empty name and 0.
 */
package com.dorritro.obdsdk.obd.entity;

import com.dorritro.obdsdk.obd.data.DataBaseBin;

import java.io.UnsupportedEncodingException;

public class ReadinessState_DataType_STD {
    private int stateType = 0;

    public ReadinessState_DataType_STD(int state) {
        stateType = state;
    }

    public String getStateName() throws UnsupportedEncodingException{
        if (stateType == 1) {
            return DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x00,0x12").textORhelp();
        } else if (stateType == 2) {
            return DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x00,0x13").textORhelp();
        } else {
            return new String();
        }
    }

    /**
     * The codes are fixed literals rather than lookups: 0x0101 for state 1, 0x0241 for state 2.
     */
    public short getStatePid() {
        if (stateType == 1) {
            return 0x0101;
        } else if (stateType == 2) {
            return 0x0241;
        } else {
            return 0;
        }
    }
}
