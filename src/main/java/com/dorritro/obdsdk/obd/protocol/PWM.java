/*
 * Runs an OBD session for the PT_PWM protocol type. enterSystem configures the comm box, sends a
 * mode 01 PID 00 request up to three times and adds the address byte of each positive reply to the
 * inherited ECU list. pack frames a payload as head, target and source bytes, then the data, then
 * an inverted CRC-8 built byte by byte through getCRC. unpack trims that framing from replies
 * according to the parameter bits. The three header bytes are static and shared by every PWM
 * instance, while parameter belongs to each instance; enterSystem resets the header, so header
 * setters only affect packing done after it.
 */
package com.dorritro.obdsdk.obd.protocol;

import com.dorritro.obdsdk.io.BaseComm;
import com.dorritro.obdsdk.obd.data.Frame;
import com.dorritro.obdsdk.obd.data.OBDDataArray;

public class PWM extends FunctionImpl {

    /**
     * Static, so a value set through any instance changes packing for all PWM instances; pack
     * writes these bytes in the order head, target, source.
     */
    private static short headByte;
    private static short sourceByte;
    private static short targetByte;
    /**
     * Bit set read by pack and unpack: SF_PACK enables framing, and RF_UNPACK or RF_UNPACK_SYSID
     * selects how replies are trimmed; with 0, pack adds nothing and unpack leaves the frame as it
     * is.
     */
    private int parameter = 0;

    public PWM(BaseComm baseComm)
    {
        super(baseComm);
    }

    @Override
    public int enterSystem() throws InterruptedException {
        int lReturn = -1;

        // Blocks the calling thread for 2 s before any configuration; an interrupt ends entry with
        // InterruptedException.
        Thread.sleep(2000);

        OBDDataArray filterArray = new OBDDataArray();
        Frame recevieFrame = new Frame();

        // Header becomes 0x61, 0x6A, 0xF1 before any request is packed, replacing whatever another
        // instance had set.
        initWithPacketHead(0x61, 0x6A, 0xF1, 4);

        // The comm-box steps run in order; the first one that returns false ends entry with -1,
        // and the later steps are never applied.
        boolean bReturn = mBaseCommbox.setProtocol((short)PT_PWM, true);
        if (!bReturn) {
            return -1;
        }

        // Base receive filter on the K channel; setDiagFilter extends this same list with one
        // address and unSetDiagFilter restores it.
        bReturn = mBaseCommbox.setKeywordFilter((short)RECEIVE_K, "0x41,0x6B");
        if (!bReturn) {
            return -1;
        }

        bReturn = mBaseCommbox.setCommTime(0, 55, 3000, 200);
        if (!bReturn) {
            return -1;
        }

        mBaseComm.setTimeOut(4);

        Thread.sleep(300);
        int recevie = 0;
        // At most three attempts. 0x08FF is SF_PACK (0x0800) OR RF_AUTO (0xFF). The loop stops on
        // status 1; otherwise recevie keeps the status of the last attempt.
        for (int i = 0; i < 3; i++) {
            Frame sendFrame = pack(0x08FF, new OBDDataArray("0x01,0x00"));
            recevie = mBaseComm.sendRecevice(sendFrame, recevieFrame);
            if (recevie == 1) {
                break;
            }
        }
        // A status of -1 fails entry, and any status other than -1 or 1 also leaves lReturn at -1.
        if (recevie == -1) {
            return -1;
        } else if (recevie == 1) {
            if (!recevieFrame.isEmpty()) {
                for (int i = 0; i < recevieFrame.count(); i++) {
                    OBDDataArray receive = recevieFrame.get(i);
                    // 判断长度
                    if (receive.length() <= 3 || receive.get(3) != 0x41) {
                        continue;
                    }
                    short targetByte = receive.get(2);
                    mEcuList.add(targetByte);
                    lReturn = 1;
                }

                // Gives 0 when the scan leaves the ECU list empty.
                if (mEcuList.size() == 0) {
                    lReturn = 0;
                }
            } else {
                lReturn = 0;
            }
        }

        return lReturn;
    }

    @Override
    public void quitSystem() {

    }

    @Override
    public boolean setDiagFilter(Short id) throws InterruptedException {
        String filter = new String();
        // The address is written in uppercase hex without padding: id 0x10 gives "0x41,0x6B,0x10"
        // and id 0x0A gives "0x41,0x6B,0xA".
        filter = String.format("0x41,0x6B,0x%X", id);
        return mBaseCommbox.setKeywordFilter((short)RECEIVE_K, filter);
    }
    @Override
    public boolean unSetDiagFilter() throws InterruptedException {
        return mBaseCommbox.setKeywordFilter((short)RECEIVE_K, "0x41,0x6B");
    }
    @Override
    public short getProtocolType() {
        return PWM_MODE;
    }
    @Override
    public void setParameter(int par) {
        parameter = par;
    }
    @Override
    public int getParameter() {
        return parameter;
    }
    /**
     * Assembles one record in a MAX_DATA_SIZE scratch buffer, so data longer than MAX_DATA_SIZE -
     * 4 throws ArrayIndexOutOfBoundsException. For example, header 61 6A F1 with data 01 00
     * produces six bytes.
     */
    @Override
    public Frame pack(OBDDataArray data) {
        short[] byTemp = new short[MAX_DATA_SIZE];
        int index = 0;
        Frame returnFarme = new Frame(8);
        if ((parameter & SF_PACK) != 0) {
            index = 0;
            byTemp[index++] = headByte;
            byTemp[index++] = targetByte;
            byTemp[index++] = sourceByte;
            for (int i = 0; i < data.length(); i++)
            {
                byTemp[i + index] = data.get(i);
            }

            index += data.length();
            // The CRC starts at 0xFF and covers the header and the data. It is cut to 8 bits after
            // each byte because getCRC keeps higher bits. It is inverted before it is appended, so
            // a final CRC of 0x5A appends 0xA5.
            short CRC = (short)0xFF;
            for (int i = 0; i < index; i++)
            {
                CRC = getCRC(byTemp[i], CRC);
                CRC &= 0xFF;
            }
            int temp = (int)CRC;
            byTemp[index++] = (short)(~temp & 0xFF);
            returnFarme.add(new OBDDataArray(byTemp, index));
        }
        return returnFarme;
    }
    /**
     * With RF_UNPACK, records longer than four bytes lose the three header bytes and the last
     * byte, so 41 6B 10 41 00 CS becomes 41 00. With RF_UNPACK_SYSID, records longer than three
     * keep everything from index 2, giving 10 41 00. Shorter records pass through unchanged, and
     * RF_UNPACK wins if both bits are set.
     */
    @Override
    public void unpack(Frame recevieFrame) {
        if ((parameter & RF_UNPACK) != 0) {
            Frame tempFrame = new Frame();
            for (int i = 0; i < recevieFrame.count(); i++) {
                OBDDataArray data = recevieFrame.get(i);
                if (data.length() > 4) {
                    OBDDataArray temp = new OBDDataArray();
                    for (int j = 3; j < data.length() - 1; j++) {
                        temp.add(data.get(j));
                    }
                    tempFrame.add(temp);
                } else {
                    tempFrame.add(data);
                }
            }

            // Results are gathered apart and copied back, so the caller's Frame object is
            // rewritten in place rather than replaced.
            recevieFrame.clear();
            for (int i = 0; i < tempFrame.count(); i++) {
                recevieFrame.add(tempFrame.get(i));
            }
        } else if ((parameter & RF_UNPACK_SYSID) != 0) {
            Frame tempFrame = new Frame();
            for (int i = 0; i < recevieFrame.count(); i++) {
                OBDDataArray data = recevieFrame.get(i);
                if (data.length() > 3) {
                    OBDDataArray temp = new OBDDataArray();
                    for (int j = 2; j < data.length() - 1; j++) {
                        temp.add(data.get(j));
                    }
                    tempFrame.add(temp);
                } else {
                    tempFrame.add(data);
                }
            }

            recevieFrame.clear();
            for (int i = 0; i < tempFrame.count(); i++) {
                recevieFrame.add(tempFrame.get(i));
            }
        }
    }

    /**
     * Feeds data byte a, most significant bit first, into running CRC b. On each step, if bit 7 of
     * the CRC and bit 7 of a differ, the CRC shifts left and is XORed with 0x1D (written as XOR
     * 0x0E before the shift, then setting bit 0); otherwise it only shifts. The caller masks off
     * the bits above bit 7.
     */
    public short getCRC(short a, short b){
        int counter;
        short mask;
        short c;
        mask = 0x80;
        c = b;

        for(counter = 8; counter > 0; counter--){
            if(((c ^ a) & mask) != 0){
                c = (short)((c ^ 0x0E) << 1);
                c += 1;
            }
            else
                c <<= 1;

            a <<= 1;
        }
        return(c);
    }

    public void initWithPacketHead(int headByte, int targetByte, int sourceByte, int format) {
        // Narrows each int to short and stores it in the fields shared by all instances.
        PWM.headByte = (short)headByte;
        PWM.targetByte = (short)targetByte;
        PWM.sourceByte = (short)sourceByte;
    }
    /**
     * @param packetHead 设置包头
     */
    public void headByte(short packetHead) {
        PWM.headByte = packetHead;
    }
    /**
     * @param targetByte 设置目标地址
     */

    public void targetByte(short targetByte) {
        PWM.targetByte = targetByte;
    }
    /**
     * @param sourceByte 设置源地址
     */

    public void sourceByte(short sourceByte) {
        PWM.sourceByte = sourceByte;
    }

    /**
     * @return 返回包头字节
     */
    public short getHeadByte() {
        return headByte;
    }
    /**
     * @param packetHead 设置包头
     */

    public void setPacketHead(short packetHead, short targetBytes, short sourceBytes) {
        // Here the unqualified targetByte and sourceByte are the static fields, because the
        // parameters are named differently.
        PWM.headByte = packetHead;
        targetByte = targetBytes;
        sourceByte = sourceBytes;
    }
    /**
     * @return 返回目标地址
     */

    public short getTargetByte() {
        return targetByte;
    }
    /**
     * @return 返回源地址
     */

    public short getSourceByte() {
        return sourceByte;
    }
}
