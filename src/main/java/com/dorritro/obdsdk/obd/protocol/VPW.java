/*
 * Runs an OBD session for the PT_VPW protocol type, using the same steps as the PWM class but with
 * header 0x68, 0x6A, 0xF1, base filter 0x48,0x6B, timeout 5 and no initial 2 s pause. enterSystem
 * sets the header, configures the comm box, retries a mode 01 PID 00 request and records
 * responding ECU addresses. pack frames a payload with the header and an inverted CRC-8 from
 * getCRC, and unpack trims replies according to parameter. Both the header bytes and parameter are
 * static, so every VPW instance shares them and the last value written wins.
 */
package com.dorritro.obdsdk.obd.protocol;

import com.dorritro.obdsdk.io.BaseComm;
import com.dorritro.obdsdk.obd.data.Frame;
import com.dorritro.obdsdk.obd.data.OBDDataArray;

public class VPW extends FunctionImpl {

    private static short headByte;
    private static short sourceByte;
    private static short targetByte;
    /**
     * Unlike PWM, parameter is static here, so setParameter on one VPW instance changes packing
     * and unpacking for all of them.
     */
    private static int parameter = 0;

    public VPW(BaseComm baseComm) {
        super(baseComm);
    }

    /**
     * The header given here lasts only until enterSystem, which overwrites it with 0x68, 0x6A,
     * 0xF1.
     */
    public VPW(BaseComm baseComm, short packetHead, short targetByte, short sourceByte) {
        super(baseComm);
        VPW.headByte = packetHead;
        VPW.targetByte = targetByte;
        VPW.sourceByte = sourceByte;
    }
    /**
     * 用于设置VPW打包头
     */
    public  void initWithPacketHead(short packetHead, short targetByte, short sourceByte)
    {
        VPW.headByte = packetHead;
        VPW.targetByte = targetByte;
        VPW.sourceByte = sourceByte;
    }

    /**
     * @param packetHead 设置包头
     */
    public void headByte(short packetHead) {
        VPW.headByte = packetHead;
    }
    /**
     * @param targetByte 设置目标地址
     */

    public void targetByte(short targetByte) {
        VPW.targetByte = targetByte;
    }
    /**
     * @param sourceByte 设置源地址
     */

    public void sourceByte(short sourceByte) {
        VPW.sourceByte = sourceByte;
    }


    @Override
    public int enterSystem() throws InterruptedException {
        int lReturn = -1;

        OBDDataArray filterArray = new OBDDataArray();
        Frame recevieFrame = new Frame();

        // The header must be in place before the requests below are packed.
        protocolWithPacketHead((short) 0x68, (short) 0x6A, (short) 0xF1);

        // 进入协议
        boolean bResult = mBaseCommbox.setProtocol((short)PT_VPW, true);
        if (!bResult) {
            return -1;
        }

        // Base receive filter; setDiagFilter appends one address to this list and unSetDiagFilter
        // restores it.
        bResult = mBaseCommbox.setKeywordFilter((short)RECEIVE_K, "0x48,0x6B");
        if (!bResult) {
            return -1;
        }

        // Uses the same timing arguments as PWM; if any step fails, entry stops with -1.
        bResult = mBaseCommbox.setCommTime(0, 55, 3000, 200);
        if (!bResult) {
            return -1;
        }

        mBaseComm.setTimeOut(5);

        Thread.sleep(300);
        int receive = 0;
        // Up to three attempts, where 0x08FF is SF_PACK OR RF_AUTO. A status of 1 ends the loop;
        // otherwise the last attempt's status decides the result.
        for (int i = 0; i < 3; i++) {
            Frame sendFrame = pack(0x08FF, new OBDDataArray("0x01,0x00"));
            receive = mBaseComm.sendRecevice(sendFrame, recevieFrame);
            if (receive == 1) {
                break;
            }
        }
        // Only -1 and 1 are handled, so any other final status returns -1.
        if (receive == -1) {
            return -1;
        }
        else if (receive == 1)
        {
            if (!recevieFrame.isEmpty()) {
                for (int i = 0; i < recevieFrame.count(); i++) {
                    OBDDataArray data = recevieFrame.get(i);
                    // Keeps only records with at least four bytes and 0x41 at index 3. Byte 2 goes
                    // into the ECU list without a duplicate check, so 48 6B 10 41 ... records
                    // 0x10.
                    if (data.length() <= 3 || data.get(3) != 0x41) {
                        continue;
                    }
                    short targetByte = data.get(2);
                    mEcuList.add(targetByte);
                    lReturn = 1;
                }
                // Gives 0 when no address ended up in the list.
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
        // For example, id 0x10 yields "0x48,0x6B,0x10", and id 0x0A yields "0x48,0x6B,0xA" because
        // %X does not pad.
        filter = String.format("0x48,0x6B,0x%X", id);
        return mBaseCommbox.setKeywordFilter((short)RECEIVE_K, filter);
    }
    @Override
    public boolean unSetDiagFilter() throws InterruptedException {
        return mBaseCommbox.setKeywordFilter((short)RECEIVE_K, "0x48,0x6B");
    }
    @Override
    public short getProtocolType() {
        return VPW_MODE;
    }

    /**
     * 用于配置VPW打包头
     */
    public void protocolWithPacketHead(short packetHead, short targetByte, short sourceByte) {
        // Only delegates to initWithPacketHead; enterSystem calls this name.
        initWithPacketHead(packetHead, targetByte, sourceByte);
    }

    /**
     * @param packetHead 设置包头
     */

    public void setPacketHead(short packetHead, short targetBytes, short sourceBytes) {
        VPW.headByte = packetHead;
        VPW.targetByte = targetBytes;
        VPW.sourceByte = sourceBytes;
    }
    /**
     * @return 返回包头字节
     */
    public short getHeadByte() {
        return headByte;
    }

    @Override
    public void setParameter(int para) {
        parameter = para;
    }

    @Override
    public int getParameter() {
        return parameter;
    }

    /**
     * Writes head, target, source, the data and one checksum byte into a MAX_DATA_SIZE buffer, so
     * data longer than MAX_DATA_SIZE - 4 overflows it. With header 68 6A F1 and data 01 00 the
     * record is six bytes. Without SF_PACK the returned frame has nothing added.
     */
    @Override
    public Frame pack(OBDDataArray data)
    {
        short[] byTemp = new short[MAX_DATA_SIZE];
        int index = 0;
        Frame returnFarme = new Frame(1);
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
            // The running CRC is masked to 8 bits after every byte, then inverted, so a final
            // value of 0x5A appends 0xA5.
            short CRC = (short) 0xFF;
            for (int i = 0; i < index; i++)
            {
                CRC = getCRC(byTemp[i], CRC);
                CRC &= 0xFF;
            }
            int temp = (int) CRC;
            byTemp[index++] = (short) (~temp & 0xFF);
            returnFarme.add(new OBDDataArray(byTemp, index));
        }
        return returnFarme;
    }

    @Override
    public void unpack(Frame recevieFrame) {
        // With RF_UNPACK, records longer than four bytes drop the three header bytes and the
        // trailing checksum, so 48 6B 10 41 00 CS becomes 41 00. With RF_UNPACK_SYSID the record
        // keeps from index 2, giving 10 41 00. Shorter records stay as they are, and RF_UNPACK
        // takes precedence.
        if ((parameter & RF_UNPACK) != 0) {
            Frame tempFrame = new Frame();
            for (int i = 0; i < recevieFrame.count(); i++) {
                OBDDataArray tempArray = new OBDDataArray();
                OBDDataArray data = recevieFrame.get(i);
                if (data.length() > 4) {
                    for (int j = 3; j < data.length() - 1; j++) {
                        tempArray.add(data.get(j));
                    }
                    tempFrame.add(tempArray);
                } else {
                    tempFrame.add(data);
                }
            }

            // Copying back keeps the caller's Frame object and replaces only its contents.
            recevieFrame.clear();
            for (int i = 0; i < tempFrame.count(); i++) {
                recevieFrame.add(tempFrame.get(i));
            }
        } else if ((parameter & RF_UNPACK_SYSID) != 0) {
            Frame tempFrame = new Frame();
            for (int i = 0; i < recevieFrame.count(); i++) {
                OBDDataArray tempArray = new OBDDataArray();
                OBDDataArray data = recevieFrame.get(i);
                if (data.length() > 3) {
                    for (int j = 2; j < data.length() - 1; j++) {
                        tempArray.add(data.get(j));
                    }
                    tempFrame.add(tempArray);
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
     * @return 返回源地址
     */

    public short getSourceByte() {
        return sourceByte;
    }
    /**
     * @return 返回目标地址
     */

    public short getTargetByte() {
        return targetByte;
    }

    /**
     * Same bitwise CRC-8 step as PWM, polynomial 0x1D, most significant bit first. Trace for a =
     * 0x68 and b = 0xFF: bit 7 of b is 1 and bit 7 of a is 0, so c = (0xFF ^ 0x0E) << 1 + 1 =
     * 0x1E3, whose low byte 0xE3 equals (0xFE ^ 0x1D).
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
}
