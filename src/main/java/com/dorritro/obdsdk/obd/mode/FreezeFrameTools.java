/*
 * Finds the freeze-frame values one system supports, builds a request entry for each, and can
 * later send those requests. freezeFrameSysID sets the diagnostic filter, checks a first 0x02
 * reply and reads the 0x02 support bitmaps. It turns each supported PID into one or more six-byte
 * database keys and keeps an entry for every key the data-stream database knows.
 * freezeFrameSubitem takes such a list and sends each entry's stored command in turn through the
 * same Protocol and BaseComm.
 */
package com.dorritro.obdsdk.obd.mode;

import com.dorritro.obdsdk.exception.CommTimeoutException;
import com.dorritro.obdsdk.io.BaseComm;
import com.dorritro.obdsdk.obd.data.DS_File;
import com.dorritro.obdsdk.obd.data.DataBaseBin;
import com.dorritro.obdsdk.obd.data.Frame;
import com.dorritro.obdsdk.obd.data.OBDDataArray;
import com.dorritro.obdsdk.obd.entity.Freeze_DataType_STD;
import com.dorritro.obdsdk.obd.protocol.Protocol;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public class FreezeFrameTools {
    private Protocol mProtocol;
    private BaseComm mBaseComm;
    private static FreezeFrameTools mFreezeFrameTools;

    private FreezeFrameTools(Protocol protocol, BaseComm baseComm) {
        mBaseComm = baseComm;
        mProtocol = protocol;
    }

    /**
     * Creates the shared instance on the first call only; the protocol and comm passed on later
     * calls are ignored.
     */
    public static FreezeFrameTools getInstance(Protocol protocol, BaseComm comm) {
        if (mFreezeFrameTools == null) {
            mFreezeFrameTools = new FreezeFrameTools(protocol, comm);
        }
        return mFreezeFrameTools;
    }

    /**
     * A null list is returned unchanged. Sends each entry's command in list order and returns the
     * same list object. It returns null as soon as one exchange reports -1, so the later commands
     * are never sent.
     */
    public ArrayList<Freeze_DataType_STD> freezeFrameSubitem(ArrayList<Freeze_DataType_STD> freeze_dataType_stdArr) throws InterruptedException, UnsupportedEncodingException {
        if (freeze_dataType_stdArr == null) {
            return freeze_dataType_stdArr;
        }
        Frame send;
        Frame recv = new Frame();
        for (short i = 0; i < freeze_dataType_stdArr.size(); i++) {
            send = mProtocol.pack(6145, freeze_dataType_stdArr.get(i).getFreezeCommand());
            int flag = mBaseComm.sendRecevice(send, recv);
            if (flag == -1) {
                return null;
            }
            if (flag == 1) {
                OBDDataArray arr = recv.get(0);
            }
        }
        return freeze_dataType_stdArr;
    }

    /**
     * Returns null if the filter can't be set or an exchange reports -1. Returns an empty list
     * when the first reply is missing, is not 0x42, or has bytes 3 and 4 both zero.
     */
    public ArrayList<Freeze_DataType_STD> freezeFrameSysID(short sysID) throws InterruptedException, UnsupportedEncodingException, CommTimeoutException {
        if (!mProtocol.setDiagFilter(sysID)) {
            return null;
        }
        ArrayList<Freeze_DataType_STD> freeze_dataType_stdArrayList;
        freeze_dataType_stdArrayList = new ArrayList<Freeze_DataType_STD>();
        Frame send;
        Frame recv = new Frame();
        int j = 0;
        short tid;
        short[] bit = new short[32];
        OBDDataArray tidList = new OBDDataArray();

        // This probe must succeed first: only a 0x42 reply with a nonzero value in bytes 3–4 lets
        // the support scan go on.
        send = mProtocol.pack(6399, new OBDDataArray(String.format("0x02,0x02,0x00")));
        int flag = mBaseComm.sendRecevice(send, recv);
        if (flag == -1) {
            return null;
        }
        if (flag == 1) {
            OBDDataArray tempArray = recv.get(0);
            if (tempArray.get(0) == 0x42) {
                if (tempArray.get(3) == 0 && tempArray.get(4) == 0) {
                    return freeze_dataType_stdArrayList;
                }
            } else {
                return freeze_dataType_stdArrayList;
            }
        } else {
            return freeze_dataType_stdArrayList;
        }
        //Obtain the previous 255 FF Frame supporting freeze frame FFx data information
        for (int i = 0; i < 32; i++) {
            bit[i] = 0;
        }
        // Queries ranges 0x00 to 0xE0 for frame 0, storing bytes 3–6 of each 0x42 reply at
        // bit[i*4]; the scan stops once bit 0 of a fourth byte is clear.
        for (int i = 0; i < 8; i++) {
            send = mProtocol.pack(6399, new OBDDataArray(String.format("0x02,0x%02X,0x00", (i * 0x20))));
            flag = mBaseComm.sendRecevice(send, recv);
            if (flag == -1) {
                return null;
            }
            if (flag == 1) {
                OBDDataArray tempArr = recv.get(0);
                if (tempArr.get(0) == 0x42) {
                    if (tempArr.length() > 3)
                        bit[i * 4 + 0] = tempArr.get(3);
                    if (tempArr.length() > 4)
                        bit[i * 4 + 1] = tempArr.get(4);
                    if (tempArr.length() > 5)
                        bit[i * 4 + 2] = tempArr.get(5);
                    if (tempArr.length() > 6) {
                        // The fourth byte is stored unmasked, so a set continuation bit is decoded
                        // as a PID of its own. Example: byte 6 = 0x01 in the first range lists PID
                        // 0x20.
                        bit[i * 4 + 3] = tempArr.get(6);
                        if ((tempArr.get(6) & 0x01) == 0) {
                            break;
                        }
                    }
                }
            }
        }
        tid = 0;
        // Each set bit becomes PID i*8+l, read MSB first. Example: bit[0]=0x40 gives PID 0x02.
        for (short i = 0; i < 32; i++) {
            for (short l = 1; l < 9; l++) {
                if ((bit[i] & 0x80) != 0) {
                    tid = (short) (i * 8 + l);
                    tidList.add(tid);
                }
                bit[i] <<= 1;
            }
        }

        ArrayList<String> OxFFArr = new ArrayList<String>();
        int HasOxFE = 0;
        // tidList is ascending, so 0x13 wins when both 0x13 and 0x1D are listed; HasOxFE stays 0
        // when neither is listed.
        for (short index = 0; index < tidList.length(); index++) {
            if (tidList.get(index) == 0x13) {
                HasOxFE = 0x13;
                break;
            } else if (tidList.get(index) == 0x1D) {
                HasOxFE = 0x1D;
                break;
            }
        }
        // Builds keys with the PID in byte 5 and a variant in byte 4. PIDs in 0x14–0x1B, 0x24–0x2B
        // and 0x34–0x3B get variants 00 and 01 when 0x13 is listed, 02 and 03 when 0x1D is listed,
        // and no key otherwise. PID 0x03 gets 00 and 01, PID 0x41 gets 00 plus 0x71 to 0x85, and
        // every other PID gets only 00. Example: PID 0x15 with 0x13 listed gives keys ending 00,15
        // and 01,15.
        for (int i = 0; i < tidList.length(); i++) {
            if ((tidList.get(i) >= 0x14 && tidList.get(i) <= 0x1B) || (tidList.get(i) >= 0x24 && tidList.get(i) <= 0x2B) || (tidList.get(i) >= 0x34 && tidList.get(i) <= 0x3B)) {
                if (HasOxFE == 0x13)
                    OxFFArr.add(String.format("0x00,0x00,0x00,0x00,0x00,0x%02X", (tidList.get(i))));
                else if (HasOxFE == 0x1D)
                    OxFFArr.add(String.format("0x00,0x00,0x00,0x00,0x02,0x%02X", (tidList.get(i))));
            } else {
                OxFFArr.add(String.format("0x00,0x00,0x00,0x00,0x00,0x%02X", (tidList.get(i))));
            }

            if ((tidList.get(i) >= 0x14 && tidList.get(i) <= 0x1B) || (tidList.get(i) >= 0x24 && tidList.get(i) <= 0x2B) || (tidList.get(i) >= 0x34 && tidList.get(i) <= 0x3B)) {
                if (HasOxFE == 0x13)
                    OxFFArr.add(String.format("0x00,0x00,0x00,0x00,0x01,0x%02X", (tidList.get(i))));
                if (HasOxFE == 0x1D)
                    OxFFArr.add(String.format("0x00,0x00,0x00,0x00,0x03,0x%02X", (tidList.get(i))));
            } else if (tidList.get(i) == 0x03) {
                OxFFArr.add(String.format("0x00,0x00,0x00,0x00,0x01,0x%02X", (tidList.get(i))));
            } else if (tidList.get(i) == 0x41) {
                for (int l = 1; l < 22; l++) {
                    OxFFArr.add(String.format("0x00,0x00,0x00,0x00,0x%02X,0x%02X", (l + 0x70), (tidList.get(i))));
                }
            }
        }
        // Keys without a database entry are dropped. Each kept entry's ID is its key string, and
        // its command is 0x02, then the second byte of the entry's stored command, then frame
        // 0x00.
        for (j = 0; j < OxFFArr.size(); j++) {
            DS_File ds_file = DataBaseBin.searchDS(OxFFArr.get(j));

            if (ds_file.isSearch()) {
                short cmd[] = new short[]{0x02, ds_file.dsCommand().get(1), 0x00};
                String strUnit = ds_file.dsUnit();
                Freeze_DataType_STD freeze_dataType_std = new Freeze_DataType_STD();
                freeze_dataType_std.setFreezeID(OxFFArr.get(j).toString());
                freeze_dataType_std.setFreezeName(ds_file.dsName());
                freeze_dataType_std.setFreezeUnit(strUnit);

                freeze_dataType_std.setFreezeCommand(new OBDDataArray(cmd, cmd.length));
                freeze_dataType_stdArrayList.add(freeze_dataType_std);
            }
        }
        return freeze_dataType_stdArrayList;

    }

}
