package com.dorritro.obdsdk.utils;

/**
 * dtc util
 */

public class DtcUtils {
    /**
     * 计算DTC. <br>
     * P : 0x0000-0x3FFF(0~16K)<br>
     * C : 0x4000，+0x4000 ==> 0x4000-0X7FFF(16K～32K) <br>
     * B : 0x8000，+0x4000 ==> 0x8000-0xBFFF(32K~48K) <br>
     * U : 0xC000，+0x4000 ==> 0xC000-0xFFFF(48K～64K)
     */
    public static String calcDtc(int dtcId) {
        String dtc = "";
        // The top two bits pick the letter and are removed, so 0x4123 gives "C0123" and 0xC001
        // gives "U0001". Ids above 0xFFFF still get U with more digits.
        if (dtcId < 0x4000) {
            dtc = "P" + String.format("%04X", dtcId);
        } else if (dtcId < 0x8000) {
            dtc = "C" + String.format("%04X", dtcId - 0x4000);
        } else if (dtcId < 0xC000) {
            dtc = "B" + String.format("%04X", dtcId - 0x8000);
        } else {
            dtc = "U" + String.format("%04X", dtcId - 0xC000);
        }
        return dtc;
    }
}
