/*
 * Runs requests with service byte 0x08 through a shared Protocol and BaseComm pair. One method
 * sends a single TID and maps the reply to a text from the database. The other sets the diagnostic
 * filter for a system, reads its support bitmaps and lists every TID they report. Each request is
 * built with mProtocol.pack and exchanged with mBaseComm.sendRecevice. A flag of -1 ends the call
 * with null, 1 means recv holds replies, and any other value leaves the reply unread.
 */
package com.dorritro.obdsdk.obd.mode;

import com.dorritro.obdsdk.exception.CommTimeoutException;
import com.dorritro.obdsdk.io.BaseComm;
import com.dorritro.obdsdk.obd.data.DataBaseBin;
import com.dorritro.obdsdk.obd.data.Frame;
import com.dorritro.obdsdk.obd.data.OBDDataArray;
import com.dorritro.obdsdk.obd.entity.ComponetTestSysID_DataType_STD;
import com.dorritro.obdsdk.obd.protocol.Protocol;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public class ComponetTestTools {

    private static ComponetTestTools mComponetTestTools;
    private Protocol mProtocol;
    private BaseComm mBaseComm;

    private ComponetTestTools(Protocol protocol, BaseComm baseComm) {
        mBaseComm = baseComm;
        mProtocol = protocol;
    }

    /**
     * Creates the shared instance on the first call only; the protocol and comm passed on any
     * later call are ignored, so the first pair stays in use.
     */
    public static ComponetTestTools getInstance(Protocol protocol, BaseComm baseComm) {
        if (mComponetTestTools == null) {
            mComponetTestTools = new ComponetTestTools(protocol, baseComm);
        }
        return mComponetTestTools;
    }

    /**
     * Sends service 0x08 with the given TID and five zero data bytes. Returns null when the
     * exchange reports -1, and the empty string when the flag is neither -1 nor 1. Otherwise it
     * returns one of two database texts, chosen by whether the first byte of the first reply is
     * 0x48.
     */
    public String componetTestPID(short pid) throws InterruptedException, UnsupportedEncodingException {
        String result = new String();
        Frame send;
        Frame recv = new Frame();
        send = mProtocol.pack(6399, new OBDDataArray(String.format("0x08,0x%02X,0x00,0x00,0x00,0x00,0x00", pid)));
        int flag = mBaseComm.sendRecevice(send, recv);
        if (flag == -1) {
            return null;
        }
        if (flag == 1) {
            OBDDataArray arr = new OBDDataArray();
            short code = recv.get(0).get(0);
            if ((code == 0x48))result = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x00,0x63").textORhelp();
            else result = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x00,0x61").textORhelp();
        }
        return result;
    }

    /**
     * Returns null if the filter for sysID can't be set or any exchange reports -1; otherwise
     * returns a list, which is empty when no TID bit is set.
     */
    public ArrayList<ComponetTestSysID_DataType_STD>
    componetTestSysID(short sysID) throws InterruptedException, UnsupportedEncodingException, CommTimeoutException {
        if (!mProtocol.setDiagFilter(sysID)) {
            return null;
        }
        Frame send;
        Frame recv = new Frame();
        short[] bit = new short[32];
        ArrayList<ComponetTestSysID_DataType_STD> componetTestSysID_dataTypeStdArrayList = new ArrayList<ComponetTestSysID_DataType_STD>();
        for (int i = 0; i < 32; i++) {
            bit[i] = 0;
        }
        // Queries the support ranges 0x00, 0x20, … 0xE0 in order, storing bytes 3–6 of each 0x48
        // reply as four bitmap bytes at bit[i*4]; a shorter reply fills only the bytes it has.
        for (int i = 0; i < 8; i++) {
            send = mProtocol.pack(6399, new OBDDataArray(String.format("0x08,0x%02X,0x00,0x00,0x00,0x00,0x00", (i * 0x20))));
            int flag = mBaseComm.sendRecevice(send, recv);
            if (flag == -1) {
                return null;
            }
            if (flag == 1) {
                OBDDataArray tempArr = recv.get(0);
                if (tempArr.get(0) == 0x48) {
                    if (tempArr.length() > 3)
                        bit[i * 4 + 0] = tempArr.get(3);
                    if (tempArr.length() > 4)
                        bit[i * 4 + 1] = tempArr.get(4);
                    if (tempArr.length() > 5)
                        bit[i * 4 + 2] = tempArr.get(5);
                    if (tempArr.length() > 6) {
                        // Bit 0 of the fourth byte only says whether the next range is supported,
                        // so it is cleared before decoding, and when it is clear no further ranges
                        // are queried.
                        bit[i * 4 + 3] = (short) (tempArr.get(6) & 0xFE);
                        if ((tempArr.get(6) & 0x01) == 0) {
                            break;
                        }
                    }
                }
            }
        }
        OBDDataArray tidList = new OBDDataArray();
        short tmp = 0, tid = 0;
        // Decodes MSB first: bits 7 down to 0 of bit[i] give TIDs i*8+1 to i*8+8, and each left
        // shift brings the next bit into 0x80. Example: bit[0]=0xA0 gives TIDs 1 and 3, and
        // bit[4]=0x80 gives TID 0x21.
        for (short i = 0; i < 32; i++) {
            for (short j = 1; j < 9; j++) {
                tmp = (byte) (bit[i] & 0x80);
                if (tmp != 0) {
                    tid = (short) (i * 8 + j);
                    tidList.add(tid);
                }
                bit[i] <<= 1;
            }
        }
        if (tidList.length() > 0) {
            ComponetTestSysID_DataType_STD componetTestSysID_dataTypeStd = new ComponetTestSysID_DataType_STD();
            // Only the first TID found takes its name from the text database; every later one is
            // named "TID:$XX" from its own number.
            componetTestSysID_dataTypeStd.setName(DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x18,0x01").textORhelp());
            componetTestSysID_dataTypeStd.setValue((short) tidList.get(0));
            componetTestSysID_dataTypeStdArrayList.add(componetTestSysID_dataTypeStd);
            for (short i = 1; i < tidList.length(); i++) {
                ComponetTestSysID_DataType_STD componetTestSysID_dataTypeStd1 = new ComponetTestSysID_DataType_STD();
                componetTestSysID_dataTypeStd1.setName(String.format("TID:$%02X", (short) tidList.get(i)));
                componetTestSysID_dataTypeStd1.setValue((short) tidList.get(i));
                componetTestSysID_dataTypeStdArrayList.add(componetTestSysID_dataTypeStd1);
            }
        }
        return componetTestSysID_dataTypeStdArrayList;
    }


}
