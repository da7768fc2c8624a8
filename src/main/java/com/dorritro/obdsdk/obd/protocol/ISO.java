/*
 * Enters an OBD diagnostic session through the comm box and frames its messages with a three-byte
 * header (0x68, 0x6A, 0xF1 after entry). enterSystem sets up the link and sends an address code.
 * It then polls with a 0x01 0x00 request, collects each replying ECU into mEcuList, and starts a
 * repeating keep-alive. pack and unpack act only when bits of parameter are set: 0x0800 adds the
 * header and checksum, and 0x1000 or 0x2000 strip them. The header bytes and parameter are static,
 * so a value set through one ISO instance is seen by every other.
 */
package com.dorritro.obdsdk.obd.protocol;

import com.dorritro.obdsdk.io.BaseComm;
import com.dorritro.obdsdk.obd.data.Frame;
import com.dorritro.obdsdk.obd.data.OBDDataArray;

public class ISO extends FunctionImpl
{
    /**
     * Framing flags: 0x0800 enables pack, 0x1000 and then 0x2000 enable unpack; static, so
     * setParameter on any instance changes it for all.
     */
    private static int parameter = 0; //先在设置链路， 再写入命令
    /**
     * Header bytes written before the data by pack; static and shared by all instances.
     */
    private static short headByte;
    private static short targetByte;
    private static short sourceByte;

    public ISO(BaseComm comm){
        super(comm);
    }

    public void quitSystem(){

    }

    private void initWithPacketHead(short header, short target, short source){
        headByte = header;
        targetByte = target;
        sourceByte = source;
    }
    /**
     * Returns 1 once ECUs were found and the keep-alive was started, and -1 when a comm box
     * command fails. It returns 0 when the address code gets no answer, the second byte is 0x8F,
     * or no reply matches. A polling result other than 1 or -1 is returned unchanged.
     */
    public int enterSystem() throws InterruptedException
    {
        Thread.sleep(2000);

        int status = -1;
        int cnt = 0;
        OBDDataArray portData = new OBDDataArray();
        Frame recvFrame = new Frame();

        initWithPacketHead((short)0x68, (short)0x6A, (short)0xF1);

        //-- 1 地址码
        //1.1 设置协议
        if (mBaseCommbox.setProtocol((short)2, true) == false)
            return -1;
        //1.2 设置通讯端口
        if (mBaseCommbox.setCommPort(9,
                    (short)2,
                    0xC509) == false)
            return -1;
        //1.3 清滤波器
        if (mBaseCommbox.setTimeoutFilter() == false)
            return -1;
        //1.4 设置通讯接口的广播间隔和等待响应间隔
        if (mBaseCommbox.setCommTime(5,
                    55,
                    1000,
                    80) == false)
            return -1;
        Thread.sleep(5000);


        //1.5 发送地址码，最多重试3次
        for (cnt = 0; cnt < 3; cnt++)
        {
            // Up to three tries: -1 aborts, 0 retries, and any other value stops the loop; only 1
            // leads on.
            status = mBaseCommbox.addressCodeEnter((short)0x33, (short)0x19, 0x60010202, (short)5, recvFrame);

            if (status == -1)
                return status;

            if (status != 0)
                break;
        }

        if (status == 1)
        {
            // Clears the flag shared through FunctionImpl; KWP's address-based entry runs its own
            // address-code phase only while it is false.
            FunctionImpl.isAddrCode = false;

            if (!recvFrame.isEmpty())
            {
                // A first frame shorter than two bytes has no second byte to test, so entry ends
                // with 0.
                if (recvFrame.get(0).length() < 2)
                    return 0;

                int sh = recvFrame.get(0).get(1);
                // Only a second byte other than 0x8F goes on to polling; 0x8F falls through to
                // return 0.
                if (sh != 0x8F)
                {
                    //2.2 重新设置协议
                    if (mBaseCommbox.setProtocol((short)2, false) == false)
                        return -1;

                    //2.3 设置通讯接口的广播间隔和等待响应间隔
                    if (mBaseCommbox.setCommTime(5, 55, 1000, 200) == false)
                        return -1;

                    mBaseComm.setTimeOut(4);

                    // Stops early on 1 (answer) or -1 (failure); otherwise three attempts are
                    // made.
                    for (cnt = 0; cnt < 3; cnt++)
                    {
                        status = mBaseComm.sendRecevice(pack(0x8FF, new OBDDataArray("0x01,0x00")), recvFrame);

                        if (status == 1 || status == -1)
                            break;

                    }

                    if (status == -1)
                        return status;

                    // A leftover value such as 0 after three silent attempts is handed back as is.
                    if (status != 1)
                        return status;

                    if (!recvFrame.isEmpty()) { //多ECU响应
                        for (int i = 0; i < recvFrame.count(); i++) {

                            // A frame counts as an ECU reply only if it is longer than three
                            // bytes, starts 0x48 0x6B and has 0x41 at index 3. Its byte 2 is
                            // stored, so 0x48 0x6B 0x10 0x41 0x00 adds 0x10.
                            if (recvFrame.get(i).length() > 3 &&
                                    (int)(recvFrame.get(i).get(3)) == 0x41
                                    && ((int)(recvFrame.get(i).get(0))) == 0x48
                                    && (int)(recvFrame.get(i).get(1)) == 0x6B)
                            {
                                mEcuList.add(recvFrame.get(i).get(2));
                            }
                        }

                        // No matching reply, so no keep-alive is set up.
                        if (mEcuList.size() == 0)
                            return 0;

                        //增加发送健康流
                        if (mBaseCommbox.keepCommLink((int)0x800, 600, new OBDDataArray("0x01,0x00")) == false)
                            return -1;
                        else //设置成功
                        {
                            //激活流水帧
                            if (mBaseCommbox.controlCommLink((short)0xff) == false)
                                return -1;
                        }

                        return status;
                    }
                }
                return 0;
            }
            else
            {
                FunctionImpl.isAddrCode = false;
                return 0;
            }

        }
        return 0;

    }


    public short getHeadByte() {
        return headByte;
    }

    public void headByte(short headByte) {
        this.headByte = headByte;
    }

    public short getTargetByte() {
        return targetByte;
    }

    public void targetByte(short targetByte) {
        this.targetByte = targetByte;
    }

    public short getSourceByte() {
        return sourceByte;
    }

    public void sourceByte(short sourceByte) {
        this.sourceByte = sourceByte;
    }

    public void protocolWithPacketHead(short header, short target, short source){
        initWithPacketHead(header, target, source);
    }

    public short getProtocolType() {
        return 0xf5;
    }

    @Override
    public int getParameter() {
        return parameter;
    }

    public void setParameter(int parameter){
        this.parameter = parameter;
    }

    /**
     * With bit 0x0800, emits header, target, source, the data, then the int sum of all preceding
     * values cast to short. Data 0x01 0x00 under the default header gives 0x68 0x6A 0xF1 0x01 0x00
     * followed by 0x1C4. Without the bit an empty frame is returned.
     */
    public Frame pack(OBDDataArray data){

        short[] sndData = new short[20000];
        Frame frame = new Frame(8);

        int checkOut = 0;
        if( (parameter & 0x0800) != 0){ //发库
            sndData[0] = headByte;
            sndData[1] = targetByte;
            sndData[2] = sourceByte;

            for (int i = 0; i < data.length(); i++){
                sndData[3+i]=data.get(i);
            }

            for (int i = 0; i < (3+data.length()); i++){
                checkOut+= sndData[i];
            }
            sndData[3+data.length()] = (short)checkOut;
            OBDDataArray obdData = new OBDDataArray(sndData, 3+data.length() + 1);
            frame.add(obdData);

            return frame;
        }

        return frame;
    }

    /**
     * Rewrites rcvInData in place, keeping order. Under 0x1000, frames longer than four values
     * lose their first three and the last one. Under 0x2000 alone, frames longer than three lose
     * the first two and the last. Shorter frames pass through unchanged, and with neither bit set
     * nothing changes. For example, 0x48 0x6B 0x10 0x41 0x00 0xBE becomes 0x41 0x00 under 0x1000.
     */
    public void unpack(Frame rcvInData)
    {
        if( (parameter & 0x01000) != 0){//收库

            Frame obdDatas = new Frame();
            for (int i = 0; i < rcvInData.count(); i++) {
                if((rcvInData.get(i)).length() > 4)
                {
                    OBDDataArray obdData = new OBDDataArray();
                    for(int j = 3 /* 流水头*/; j < (rcvInData.get(i)).length()-1 /*最后一个字节校验和,局部*/; j++)
                    {
                        obdData.add(((rcvInData.get(i)).get(j)));
                    }

                    obdDatas.add(obdData);
                }
                else
                {
                    obdDatas.add(rcvInData.get(i));
                }
            }

            // Results are built in a separate Frame so the input can be cleared and refilled.
            rcvInData.clear();

            for (int s = 0; s < obdDatas.count(); s++) {
                rcvInData.add(obdDatas.get(s));
            }
        }
        else if( (parameter & 0x02000) != 0){ //收包

            Frame obdDatas = new Frame();
            for (int i = 0; i < rcvInData.count(); i++) {
                if((rcvInData.get(i)).length() > 3)
                {
                    OBDDataArray obdData = new OBDDataArray();
                    for(int j = 2 /* 流水头*/; j < (rcvInData.get(i)).length()-1 /*最后一个字节校验和,局部*/; j++)
                    {
                        obdData.add(((rcvInData.get(i)).get(j)));
                    }

                    obdDatas.add(obdData);
                }
                else
                {
                    obdDatas.add(rcvInData.get(i));
                }
            }

            rcvInData.clear();

            for (int s = 0; s < obdDatas.count(); s++) {
                rcvInData.add(obdDatas.get(s));
            }
        }
    }


    /**
     * Formats the filter as the two reply header bytes plus the address in upper-case hex, e.g.
     * 0x10 gives "0x48,0x6B,0x10", and returns the comm box result.
     */
    public boolean setDiagFilter(Short fiterAddr) throws InterruptedException
    {
        String tmp = new String();
        tmp = String.format("0x48,0x6B,0x%X", fiterAddr);
        if(mBaseCommbox.setKeywordFilter ((short)0,tmp))
        {
            return true;
        }

        return false;
    }

    /**
     * Same call in mode 0 with only the two header bytes.
     */
    public boolean unSetDiagFilter() throws InterruptedException
    {
        String tmp = "0x48,0x6B";
        if(mBaseCommbox.setKeywordFilter ((short)0,tmp))
        {
            return true;
        }

        return false;
    }


}
