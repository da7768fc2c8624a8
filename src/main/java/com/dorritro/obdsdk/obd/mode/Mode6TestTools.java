/*
 * Reads service 0x06 test results. mode6TestSysID sets the diagnostic filter and lists the TIDs a
 * system reports in its support bitmaps. mode6TestTid requests one TID and turns each matching
 * reply into an item with a value, one limit and a pass or fail result. Both methods send through
 * mProtocol.pack and mBaseComm.sendRecevice. They return null when an exchange reports -1 and skip
 * replies when the flag is anything but 1.
 */
package com.dorritro.obdsdk.obd.mode;

import com.dorritro.obdsdk.exception.CommTimeoutException;
import com.dorritro.obdsdk.io.BaseComm;
import com.dorritro.obdsdk.obd.data.Frame;
import com.dorritro.obdsdk.obd.data.OBDDataArray;
import com.dorritro.obdsdk.obd.entity.Mode6Item_DataType_STD;
import com.dorritro.obdsdk.obd.entity.Mode6Sys_DataType_STD;
import com.dorritro.obdsdk.obd.protocol.Protocol;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public class Mode6TestTools {

    private Protocol mProtocol;
    private BaseComm mBaseComm;
    private static Mode6TestTools mMode6TestTools;

    private Mode6TestTools(Protocol protocol, BaseComm baseComm) {
        mProtocol = protocol;
        mBaseComm = baseComm;
    }

    /**
     * Creates the shared instance on the first call only; the protocol and comm passed on later
     * calls are ignored.
     */
    public static Mode6TestTools getInstance(Protocol protocol, BaseComm baseComm) {
        if (mMode6TestTools == null) {
            mMode6TestTools = new Mode6TestTools(protocol, baseComm);
        }
        return mMode6TestTools;
    }

    /**
     * Returns null if the filter can't be set or an exchange reports -1. Otherwise it returns one
     * entry per reported TID, named "TID:$XX", and the list may be empty.
     */
    public ArrayList<Mode6Sys_DataType_STD> mode6TestSysID(short sysID) throws InterruptedException, CommTimeoutException {
        if (!mProtocol.setDiagFilter(sysID)) {
            return null;
        }
        Frame send;
        Frame recv = new Frame();
        ArrayList<Mode6Sys_DataType_STD> mode6SysDatatypeStdArrayList = new ArrayList<Mode6Sys_DataType_STD>();
        short[] bit = new short[32];
        ArrayList<Short> tidList = new ArrayList<Short>();

        // Queries ranges 0x00 to 0xE0 in order, storing bytes 3–6 of each 0x46 reply at bit[i*4].
        // The array starts as all zeros, so unanswered ranges add no TIDs.
        for (int i = 0; i < 8; i++) {
            send = mProtocol.pack(6399, new OBDDataArray(String.format("0x06,0x%02X", (i * 0x20))));
            int flag = mBaseComm.sendRecevice(send, recv);
            if (flag == -1) {
                return null;
            }
            if (flag == 1) {
                OBDDataArray tempArr = recv.get(0);
                if (tempArr.get(0) == 0x46) {
                    if (tempArr.length() > 3)
                        bit[i * 4 + 0] = tempArr.get(3);
                    if (tempArr.length() > 4)
                        bit[i * 4 + 1] = tempArr.get(4);
                    if (tempArr.length() > 5)
                        bit[i * 4 + 2] = tempArr.get(5);
                    if (tempArr.length() > 6) {
                        // Bit 0 of the fourth byte flags the next range: it is cleared so it is
                        // not read as a TID, and a clear flag ends the scan. Example: bytes 80 00
                        // 00 01 give TID 0x01 and go on to query 0x20.
                        bit[i * 4 + 3] = (short) (tempArr.get(6) & 0xFE);
                        if ((tempArr.get(6) & 0x01) == 0) {
                            break;
                        }
                    }
                }
            }
        }
        short tid = 0;

        // Decodes MSB first, so bit 7 of bit[i] is TID i*8+1. Example: bit[4]=0x80, the first byte
        // of the second range, gives TID 0x21.
        for (short i = 0; i < 32; i++) {
            for (short l = 1; l < 9; l++) {
                if ((bit[i] & 0x80) != 0) {
                    tid = (short) (i * 8 + l);
                    tidList.add(tid);
                }
                bit[i] <<= 1;
            }
        }


        if (tidList.size() > 0) {
            for (int i = 0; i < tidList.size(); i++) {
                Mode6Sys_DataType_STD mode6Sys_dataType_std = new Mode6Sys_DataType_STD();
                mode6Sys_dataType_std.setMode6Name(String.format("TID:$%02X", (tidList.get(i))));
                mode6Sys_dataType_std.setMode6Tid(tidList.get(i));
                mode6SysDatatypeStdArrayList.add(mode6Sys_dataType_std);
            }
        }

        return mode6SysDatatypeStdArrayList;
    }

    /**
     * Unlike mode6TestSysID, it does not call setDiagFilter. Returns null when the exchange
     * reports -1, and otherwise one item per 0x46 reply frame whose second byte equals tid; the
     * list is empty if none match.
     */
    public ArrayList<Mode6Item_DataType_STD> mode6TestTid(short tid) throws InterruptedException, UnsupportedEncodingException {
        ArrayList<Mode6Item_DataType_STD> mode6Item_dataType_stds = new ArrayList<Mode6Item_DataType_STD>();
        OBDDataArray outObdValueStr = new OBDDataArray();
        Frame send;
        Frame recv = new Frame();
        send = mProtocol.pack(6399, new OBDDataArray(String.format("0x06,0x%02X", tid)));
        int flag = mBaseComm.sendRecevice(send, recv);
        if (flag == -1) {
            return null;
        }
        if (flag == 1) {
            for (int i = 0; i < recv.count(); i++) {
                OBDDataArray tempArray = recv.get(i);
                if (tempArray.get(0) == 0x46 && tempArray.get(1) == tid) {
                    Mode6Item_DataType_STD mode6Item_dataType_std = new Mode6Item_DataType_STD();
                    mode6Item_dataType_std.init();

                    // Value and limit are big-endian, from bytes 3–4 and 5–6. They are
                    // compared as unsigned 16-bit values, so 0x8000–0xFFFF rank above 0x7FFF.
                    short ObdValue = (short) ((0x0000 + tempArray.get(3)) << 8 | (0x00 + tempArray.get(4)));
                    short ObdLimit = (short) ((0x0000 + tempArray.get(5)) << 8 | (0x00 + tempArray.get(6)));
                    // The low seven bits of byte 2 are the shown ID, and bit 7 chooses the limit
                    // type. Example: 0x81 shows ID 01 with a minimum limit.
                    mode6Item_dataType_std.setIDValue(String.format("%02X", (short) (tempArray.get(2) & 0x7F)));
                    // %04X on a short prints its 16-bit pattern, so 0x8001 appears as 8001 rather
                    // than as a negative number.
                    mode6Item_dataType_std.setTestValue(String.format("%04X", ObdValue));
                    // With bit 7 set, the limit is a minimum and values below it fail; otherwise
                    // it is a maximum and values above it fail, so a value equal to the limit
                    // passes either way. Example: value 0x0120 against limit 0x0100 passes as a
                    // minimum and fails as a maximum. Each item gets only one of the min and max
                    // values.
                    if ((tempArray.get(2) & 0x80) != 0) {
                        mode6Item_dataType_std.setMinValue(String.format("%04X", ObdLimit));
                        if ((ObdValue & 0xFFFF) < (ObdLimit & 0xFFFF))
                            mode6Item_dataType_std.setResultValue(false);
                        else
                            mode6Item_dataType_std.setResultValue(true);
                    } else {
                        mode6Item_dataType_std.setMaxValue(String.format("%04X", ObdLimit));
                        if ((ObdValue & 0xFFFF) > (ObdLimit & 0xFFFF))
                            mode6Item_dataType_std.setResultValue(false);
                        else
                            mode6Item_dataType_std.setResultValue(true);
                    }
                    mode6Item_dataType_stds.add(mode6Item_dataType_std);
                }
            }
        }

        return mode6Item_dataType_stds;
    }
}
