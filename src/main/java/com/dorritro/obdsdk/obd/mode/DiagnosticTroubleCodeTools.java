/*
 * Reads trouble codes from one system through the 0x03 and 0x07 services and turns each two-byte
 * code into an entry with ID, description and help text. readDTC sets the diagnostic filter and
 * checks a 0x01 0x01 status reply to decide whether 0x03 is sent. It always sends 0x07 and passes
 * every nonzero code to getDtcItem. getDtcItem looks the code up in the trouble-code database or
 * falls back to an ID formatted from the code.
 */
package com.dorritro.obdsdk.obd.mode;

import com.dorritro.obdsdk.exception.CommTimeoutException;
import com.dorritro.obdsdk.io.BaseComm;
import com.dorritro.obdsdk.obd.data.DTC_File;
import com.dorritro.obdsdk.obd.data.DataBaseBin;
import com.dorritro.obdsdk.obd.data.Frame;
import com.dorritro.obdsdk.obd.data.OBDDataArray;
import com.dorritro.obdsdk.obd.entity.DTCList_DataType_STD;
import com.dorritro.obdsdk.obd.entity.DTC_DataType_STD;
import com.dorritro.obdsdk.obd.protocol.Protocol;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public class DiagnosticTroubleCodeTools {
    private static DiagnosticTroubleCodeTools mDiagnosticTroubleCodeTools;
    private Protocol mProtocol;
    private BaseComm mBaseComm;

    /**
     * Public, so callers can also build instances apart from the shared one kept by getInstace.
     */
    public DiagnosticTroubleCodeTools(Protocol protocol, BaseComm baseComm) {
        mBaseComm = baseComm;
        mProtocol = protocol;
    }

    /**
     * Keeps the first protocol and comm it is given; the arguments of later calls are ignored once
     * the instance exists.
     */
    public static DiagnosticTroubleCodeTools getInstace(Protocol protocol, BaseComm baseComm) {
        if (mDiagnosticTroubleCodeTools == null) {
            mDiagnosticTroubleCodeTools = new DiagnosticTroubleCodeTools(protocol, baseComm);
        }
        return mDiagnosticTroubleCodeTools;
    }

    /**
     * Fills and returns the entry passed in rather than a new one. It looks the code up by a
     * six-byte key. On a miss, the ID is formatted from the raw code, the description is the text
     * read at the start of the method, and the help is empty.
     */
    public DTC_DataType_STD getDtcItem(int dtcCode, DTC_DataType_STD dtc_dataType_std) throws UnsupportedEncodingException {
        String unknow = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x00,0xA2").textORhelp();
        short[] dtcCmd = new short[]{0, 0, 0, 0, 0, 0};
        int d1 = (dtcCode >> 12);
        // lookup key for the database; the displayed ID below still uses the raw code
        int dtcKey = dtcCode;
        // Codes whose top nibble is 0, 2, 4, 8 or C keep their value as the key, and any other top
        // nibble moves the key into the upper 16 bits. Example: 0x0301 keeps key 0x0301, which
        // gives key bytes 00 00 00 00 03 01.
        if ((d1 != 0) && (d1 != 0x02) && (d1 != 0x04) && (d1 != 0x08) && (d1 != 0x0C)) {
            dtcKey += 0;
            dtcKey <<= 16;
        }
        dtcCmd[2] = (short) (dtcKey >> 24);
        dtcCmd[3] = (short) (dtcKey >> 16);
        dtcCmd[4] = (short) (dtcKey >> 8);
        dtcCmd[5] = (short) (dtcKey & 0xFF);
        DTC_File dtc_file = DataBaseBin.searchDTC(new OBDDataArray(dtcCmd, 6));
        if (dtc_file.isSearch()) {
            dtc_dataType_std.setID(dtc_file.dtcID());
            dtc_dataType_std.setDescription(dtc_file.dtcDescription());
            dtc_dataType_std.setHelp(DataBaseBin.searchHelp(new OBDDataArray(dtcCmd, 6)).textORhelp());
        } else {
            String dtcID = new String();
            // The top two bits choose the letter and are removed from the digits: 0x0301 becomes
            // P0301, 0x4301 becomes C0301 and 0xC123 becomes U0123.
            if (dtcCode < 0x4000)
                dtcID = String.format("P%04X", dtcCode);
            else if (dtcCode < 0x8000)
                dtcID = String.format("C%04X", dtcCode - 0x4000);
            else if (dtcCode < 0xC000)
                dtcID = String.format("B%04X", dtcCode - 0x8000);
            else
                dtcID = String.format("U%04X", dtcCode - 0xC000);
            dtc_dataType_std.setID(dtcID);

            dtc_dataType_std.setDescription(unknow);
            dtc_dataType_std.setHelp("");
        }
        return dtc_dataType_std;
    }

    /**
     * Returns null if the filter can't be set or any exchange reports -1. Otherwise it always
     * returns two lists, the 0x03 codes first and the 0x07 codes second, and either may be empty.
     */
    public ArrayList<DTCList_DataType_STD> readDTC(short sysID) throws InterruptedException, UnsupportedEncodingException, CommTimeoutException {
        if (!mProtocol.setDiagFilter(sysID)) {
            return null;
        }
        ArrayList<DTCList_DataType_STD> dtcList_dataType_stdArrayList = new ArrayList<DTCList_DataType_STD>();
        DTCList_DataType_STD currentDtcList_dataType_std = new DTCList_DataType_STD(3);
        DTCList_DataType_STD pastDtcList_dataType_std = new DTCList_DataType_STD(7);
        currentDtcList_dataType_std.InitTitle();
        pastDtcList_dataType_std.InitTitle();
        Frame send;
        Frame recv = new Frame();
        send = mProtocol.pack(6145, new OBDDataArray("0x01,0x01"));
        int statusFlag = mBaseComm.sendRecevice(send, recv);
        if (statusFlag == -1) {
            return null;
        }
        if (statusFlag == 1) {
            OBDDataArray tempArray = recv.get(0);
            if (tempArray.get(0) == 0x41) {
                // Only the low seven bits of the third reply byte are tested, so 0x03 is skipped
                // when they are all zero even if bit 7 is set. A missing or non-0x41 status reply
                // also skips 0x03, but not 0x07.
                int MIL = tempArray.get(2);
                if ((MIL & 0x7F) != 0) {
                    send = mProtocol.pack(6399, new OBDDataArray("0x03"));
                    int flag = mBaseComm.sendRecevice(send, recv);
                    if (flag == -1) {
                        return null;
                    }
                    if (flag == 1) {
                        // Every reply frame is scanned, so codes from several responders are
                        // collected into the same list.
                        for (short i = 0; i < recv.count(); i++) {
                            tempArray = recv.get(i);
                            if (tempArray.get(0) == 0x43) {
                                if (tempArray.length() > 2) {
                                    // Codes are read as big-endian pairs starting at byte 1, and a
                                    // trailing odd byte is ignored. Example: 43 01 33 00 00 yields
                                    // 0x0133, and the zero pair is skipped.
                                    for (short j = 1; j < tempArray.length() - 1; j += 2) {
                                        int dtcCode = (tempArray.get(j) << 8) | tempArray.get(j + 1);
                                        if (dtcCode != 0) {
                                            currentDtcList_dataType_std.add(getDtcItem(dtcCode, new DTC_DataType_STD(3)));
                                        }
                                    }

                                }
                            }
                        }
                    }
                }
            }
        }
        // Sent whether or not the 0x03 request ran.
        send = mProtocol.pack(6399, new OBDDataArray("0x07"));
        int flag = mBaseComm.sendRecevice(send, recv);
        if (flag == -1) {
            return null;
        }
        if (flag == 1) {
            for (short i = 0; i < recv.count(); i++) {
                OBDDataArray tempArray = recv.get(i);
                if (tempArray.get(0) == 0x47) {
                    if (tempArray.length() > 2) {
                        for (short j = 1; j < tempArray.length() - 1; j += 2) {
                            int dtcCode = (tempArray.get(j) << 8) | tempArray.get(j + 1);
                            if (dtcCode != 0) {
                                pastDtcList_dataType_std.add(getDtcItem(dtcCode, new DTC_DataType_STD(7)));
                            }
                        }
                    }
                }
            }
        }
        dtcList_dataType_stdArrayList.add(currentDtcList_dataType_std);
        dtcList_dataType_stdArrayList.add(pastDtcList_dataType_std);
        return dtcList_dataType_stdArrayList;
    }
}
