/*
 * Enters a KWP diagnostic session in one of two ways chosen by the type given to the constructor,
 * and frames and unframes its messages. enterSystem sends type 0x700 to a wake-pulse entry and
 * 0x600 to an address-code entry. Both end by sending a 0x01 0x00 request, collecting replying
 * ECUs into mEcuList and starting a repeating keep-alive. pack picks one of five layouts from bits
 * 0x700 of parameter, and unpack picks how many leading bytes to drop from each frame's first
 * byte. Source and target address bytes are static and shared by every KWP instance, while
 * parameter belongs to each instance.
 */
package com.dorritro.obdsdk.obd.protocol;

import android.util.Log;

import com.dorritro.obdsdk.io.BaseComm;
import com.dorritro.obdsdk.obd.data.Frame;
import com.dorritro.obdsdk.obd.data.OBDDataArray;

public class KWP extends FunctionImpl
{
    String name = null;
    /**
     * Per-instance framing flags: 0x0800 enables pack, bits 0x0700 choose its layout, and 0x1000
     * or 0x2000 enable unpack.
     */
    int parameter = 0; //先在设置链路， 再写入命令
    /**
     * 0x600 selects address-code entry and 0x700 the wake pulse. Any other value, including the 0
     * left by the one-argument constructor, makes enterSystem and getProtocolType return 0.
     */
    private int KWP_TYPE = 0;
    /**
     * Address bytes placed after the format byte by pack; static, so a value set through any
     * instance applies to all.
     */
    private static short  sourceAddr;
    private static short  targetAddr = 0;

    public KWP(BaseComm comm, int type){
        super(comm);
        KWP_TYPE = type;
    }

    public KWP(BaseComm comm){
        super(comm);
    }

    public void quitSystem(){

    }

    public void initWithPacketHead(short source, short target){
        sourceAddr = source;
        targetAddr = target;
    }

    /**
     * Returns -1 on any comm box or exchange failure, and 0 when three address-code tries get no
     * answer or no ECU replies. Otherwise it returns the address-code status, which is 1 once the
     * keep-alive has been registered with the same 0x01 0x00 request and activated with 0xFF.
     */
    private int enterSystemKWP_ADDR() throws InterruptedException
    {
        int status = 1;
        int cnt = 0;
        Frame recvFrame = new Frame();
        OBDDataArray portData = new OBDDataArray();



        //-- 1 地址码
        if (isAddrCode == false)
        {
                    //1.1 设置协议
                    ISO iSO = new ISO(mBaseComm);
                    // The ISO object only sets a header; ISO keeps it in static fields, so this
                    // sets it for every ISO instance.
                    iSO.protocolWithPacketHead((short)0x68, (short)0x6a, (short)0xf1);

                    if (mBaseCommbox.setProtocol((short)2, true) == false)
                        return -1;
                    //1.2 设置通讯端口
                    if (mBaseCommbox.setCommPort((short)9,
                            (short)2,
                            0xc509) == false)
                        return -1;
                    //1.3 清滤波器
                    if (mBaseCommbox.setTimeoutFilter() == false)
                        return -1;
                    //1.4 设置通讯接口的广播间隔和等待响应间隔
                    if (mBaseCommbox.setCommTime((short)5,
                            (short)55,
                            1000,
                            (short)80) == false)
                        return -1;

                    //1.5 发送地址码，最多重试3次
                    for (cnt = 0; cnt < 3; cnt++)
                    {
                        // -1 aborts, 0 retries, and any other value ends retrying and stays in
                        // status for the checks below.
                        status = mBaseCommbox.addressCodeEnter((short)0x33, (short)0x19, 0x60010202, (short)5, recvFrame);
                        if (status == -1)
                            return status;

                        if (status != 0)
                            break;
                    }
                    // All three tries returned 0, so there was no answer and entry ends here.
                    if (cnt == 3 && status == 0)
                    {
                        return status;
                    }
        }

        //2.1 设置协议
        protocolWithPacketHead((short)0x33, (short)0xf1);
        // This second phase runs whether or not the address-code phase ran, using protocol 1 and
        // the 0x33/0xF1 addresses set just above.
        if(mBaseCommbox.setProtocol((short)1, false) == false)
        {
            return -1;
        }

        //2.3 设置通讯接口的广播间隔和等待响应间隔
        if(mBaseCommbox.setCommTime((short)5, (short)55&0x00ff, 1000*3, (short)200) == false) {
            return -1;
        }

        mBaseComm.setTimeOut(4);

        // The same 0x01 0x00 bytes later become the repeating keep-alive message.
        Frame req = pack(0x2dff, new OBDDataArray("0x01,0x00"));
        // status still holds the address-code result. When that phase is skipped, it keeps its
        // initial 1.
        if ( mBaseComm.sendRecevice(req, recvFrame) == -1) //收库
            return -1;

        if (1 == status) //多ECU链路
        {
            for (int i = 0; i < recvFrame.count(); i++)
            {
                // A frame whose second byte is 0x41 is taken as an ECU reply and its first byte is
                // stored. Frames shorter than two bytes are skipped.
                if (recvFrame.get(i).length() >= 2 && recvFrame.get(i).get(1) == 0x41) {
                    mEcuList.add(recvFrame.get(i).get(0));
                }
            }
            // 如果ecu列表为0，则直接返回0
            if (mEcuList.size() == 0) {
                return 0;
            }

            //增加发送健康流
            if (mBaseCommbox.keepCommLink(0x0d00, 600, new OBDDataArray("0x01,0x00")) == false) {
                return -1;
            } else //设置成功
            {
                //激活流水帧
                if (mBaseCommbox.controlCommLink((short) 0xff) == false)
                {
                    return -1;
                }
            }
        }
        return status;
    }
    /**
     * Setup failures before the loop return 0 rather than -1. The loop runs up to two attempts:
     * each waits 3 s, sends a line-level pattern and a one-byte 0x81 packet inside a batch, then
     * sends the 0x01 0x00 request.
     */
    private int enterSystemKWP_PULSE() throws InterruptedException
    {
        int status = 0;
        int cnt = 0;

        Frame recvFrame = new Frame();
        OBDDataArray portData = new OBDDataArray();

        //1.1 设置协议
        protocolWithPacketHead((short)0x33, (short)0xf1);
        // Any failure in this setup gives 0, the same value as an unanswered attempt.
        if(mBaseCommbox.setProtocol((short)1, true) == false)
        {
            return 0;
        }

        //1.2 设置通讯端口
        if(mBaseCommbox.setCommPort((short)9,
                (short)2,
                50441) == false)
        {
            return 0;
        }

        //1.3 设置波特率10400
        if(mBaseCommbox.setBaudRate(10400,
                (short)0,
                (short)8) == false)
        {

            return 0;
        }

        //1.4 清滤波器
        if(mBaseCommbox.setTimeoutFilter() == false)
        {
            return 0;
        }


            // At most two attempts. If both fail, the last status is returned: 0 or the last non-1
            // value from endBatch.
            for (cnt = 0; cnt < 2; cnt++)
            {
                //1.5 设置通讯接口的广播间隔和等待响应间隔
                if(mBaseCommbox.setCommTime((short)5,      //广播(Broadcast)时间间隔(ms)
                        (short)0,       //广播间隔多少ms后等待响应(Response)
                        3000,      // 超时判定时间(ms)
                        (short)200)== false)    //响应间隔(ms)
                {
                    // status is 0 on the first pass, or the value left by the previous failed
                    // attempt.
                    return status;
                }

                mBaseComm.setTimeOut(4);

                // The 3 s wait comes before every pulse sequence, including the first.
                Thread.sleep(3000);

                //1.6 发送唤醒脉冲
                mBaseCommbox.beginBatch();

                // Level 0x00 then 255, each followed by setCommDelay(0x19), forms the wake-up
                // pattern sent between beginBatch and endBatch.
                if (mBaseCommbox.setCommLevel ((short)0x00) == false)
                {
                    return status;
                }

                if (mBaseCommbox.setCommDelay ((short)0x19) == false)
                {
                    return status;
                }

                if (mBaseCommbox.setCommLevel ((short)255) == false)
                {
                    return status;
                }

                if (mBaseCommbox.setCommDelay ((short)0x19) == false)
                {
                    return status;
                }

                Frame req = pack(0xdff, new OBDDataArray("0x81"));
                mBaseComm.sendRecevice(req, recvFrame);

                // The attempt's outcome comes from endBatch; the value returned by sendRecevice
                // above is not used.
                status = mBaseCommbox.endBatch(recvFrame);

                if (-1 == status) return status;

                // Non-1 values such as 0 go on to the next attempt, keeping that value in status.
                if (1 != status) continue;

                mBaseComm.setTimeOut(4);

                if (mBaseCommbox.setCommTime((short)5,      //广播(Broadcast)时间间隔(ms)
                        (short)55,       //广播间隔多少ms后等待响应(Response)
                        3000,      // 超时判定时间(ms)
                        (short)200)== false)    //响应间隔(ms)
                {
                    return status;
                }

                req = pack(0x2dff, new OBDDataArray("0x01,0x00"));
                int sts = mBaseComm.sendRecevice(req, recvFrame);
                // A failed exchange ends entry with -1.
                if ( sts == -1) //收库
                    return sts;

                // A non-failing reply that is not 1 resets status to 0 before retrying.
                if(sts != 1){
                    status = 0;
                    continue;
                }

                // Always true here, since every other endBatch value continued above.
                if (1 == status) //多ECU链路
                {
                    for (int i = 0; i < recvFrame.count(); i++)
                    {
                        // Same rule as the address entry: second byte 0x41 marks an ECU, and the
                        // first byte is its address.
                        if (recvFrame.get(i).length() >= 2 && recvFrame.get(i).get(1) == 0x41) {
                            mEcuList.add(recvFrame.get(i).get(0));
                        }
                    }
                    // 如果ecu列表为0，则直接返回0
                    if (mEcuList.size() == 0) {
                        return 0;
                    }

                    if (mBaseCommbox.keepCommLink(0x0d00, 600, new OBDDataArray("0x01,0x00")) == false) {
                        return -1;
                    } else //设置成功
                    {
                        //3.3 激活健康流
                        if (mBaseCommbox.controlCommLink((short) 0xff) == false)
                        {
                            return -1;
                        }
                    }
                }

                // Reached only after ECUs were found and the keep-alive is active.
                break;
            }

            return status;
    }

    public int enterSystem() throws InterruptedException
    {
        int  status = 0;

        // An unknown type returns 0 without touching the link.
        switch(KWP_TYPE){
            case 0x700:
                status = enterSystemKWP_PULSE();
                break;
            case 0x600:
                status = enterSystemKWP_ADDR();
                break;
            default:
                break;
        }

        return status;
    }


    public short getSourceAddr() {
        return sourceAddr;
    }

    public void sourceAddr(short sourceAddr) {
        this.sourceAddr = sourceAddr;
    }

    public short getTargetAddr() {
        return targetAddr;
    }

    public void targetAddr(short targetAddr) {
        this.targetAddr = targetAddr;
    }

    //A_Data,packet head,exp:0x81 0xF1 0x10
    public void protocolWithPacketHead(short source, short target){
        initWithPacketHead(source, target);
    }

    /**
     * 0xF6 for address-code entry, 0xF7 for pulse entry, 0 otherwise.
     */
    public short getProtocolType() {
        if(KWP_TYPE == 0x600){
            return 0xf6;
        }else if(KWP_TYPE == 0x700){
            return 0xf7;
        }else{
            return 0;
        }
    }

    @Override
    public int getParameter() {
        return parameter;
    }

    public void setParameter(int parameter){
        this.parameter = parameter;
    }

    /**
     * Builds one frame only when bit 0x0800 is set, otherwise returns an empty Frame. Bits 0x700
     * choose the layout, and each layout ends with a check byte computed over all preceding bytes.
     */
    public Frame pack(OBDDataArray data){
        Log.i("nissan", "pack.parmmeter================="+parameter+"");

        int checkout = 0;
        short[] sndData = new short[20000];
        Frame frameData = new Frame();

        if( (parameter & 0x0800) != 0){ //发库

            // 0x200: format 0x80, the two addresses, a separate length byte, the data, then the
            // low byte of the sum. Data 0x01 0x00 with addresses 0x33, 0xF1 gives 0x80 0x33 0xF1
            // 0x02 0x01 0x00; the sum is 0x1A7, stored as 0xA7.
            if( (parameter & 0x0700) ==  0x200){ //format byte 0x80, separate length byte
                int pos = 0;
                sndData[pos++] = 0x80;
                sndData[pos++] = sourceAddr;
                sndData[pos++] = targetAddr;
                sndData[pos++] = (short)data.length();
                for (int i = 0; i < data.length(); i++)
                    sndData[pos + i] = data.get((short) i);

                pos += data.length();


                for (int i = 0; i < pos; i++)
                    checkout += sndData[i];

                sndData[pos++] = (short)(checkout&0x00ff);

                OBDDataArray obdData = new OBDDataArray(sndData, pos);
                frameData.add(obdData);
                return frameData;
            }
            else if( (parameter & 0x700) == 0x500){ //packet len in format byte (0xC0 + len)

                int pos = 0;
                // Evaluates as (length + 0xC0) & 0xFF because + binds tighter than &, so two data
                // bytes give 0xC2. The check byte for 0xC2 0x33 0xF1 0x01 0x00 is 0x1E7 & 0xFF =
                // 0xE7.
                sndData[pos++] = (short)(data.length()+0xc0&0x00ff);
                sndData[pos++] = sourceAddr;
                sndData[pos++] = targetAddr;

                for (int i=0; i<data.length(); i++)
                    sndData[pos++] = data.get(i);

                for (int i =0; i<pos; i++)
                    checkout+=sndData[i];

                sndData[pos++] = (short)(checkout &0x00ff);

                OBDDataArray obdData = new OBDDataArray(sndData, pos);
                frameData.add(obdData);
                return frameData;
            }
            else if( (parameter & 0x700) == 0x400){ // no address, data len in fix position, sum % FF
                // 0x400: a zero byte and the length replace the address header, and the check byte
                // is the sum modulo 255. 0x00 0x02 0x01 0x00 gives 0x03; a sum of 0x1A7 would give
                // 0xA8.
                int pos = 0;
                sndData[pos++] = 0;
                sndData[pos++] = (short)data.length();

                for (int i=0; i<data.length(); i++) {
                    sndData[pos + i] = (short) data.get(i);
                }

                pos += data.length();

                for (int i=0; i<pos; i++)
                    checkout+=(short)sndData[i];

                sndData[pos++] = (short)((short)checkout%0x00FF);

                OBDDataArray obdData = new OBDDataArray(sndData, pos);
                frameData.add(obdData);
                return frameData;
            }
            else if( (parameter & 0x700) == 0x300){ // no header
                // 0x300: only the length byte precedes the data, with the same modulo-255 check
                // byte.
                int pos = 0;
                sndData[pos++] = (short)data.length();

                for (int i=0; i<data.length(); i++)
                    sndData[pos + i] = (short)data.get(i);

                pos += data.length();

                for (int i=0; i < pos; i++)
                    checkout += sndData[i];

                sndData[pos++] = (short)((short)checkout%0x00FF);

                OBDDataArray obdData = new OBDDataArray(sndData, pos);
                frameData.add(obdData);
                return frameData;
            }
            else { //same as exp :0x81, 0xF1 0x11
                // Any other layout puts 0x80 + length in the format byte. Data 0x01 0x00 gives
                // 0x82 0x33 0xF1 0x01 0x00, then (0x1A7 & 0xFF) = 0xA7.
                int pos = 0;
                sndData[pos++] = (short)((data.length() + 0x80) & 0x00ff);
                sndData[pos++] = sourceAddr;
                sndData[pos++] = targetAddr;

                for (int i = 0; i < data.length(); i++)
                    sndData[pos + i] = data.get(i);

                pos += data.length();

                for (int i=0; i<pos; i++)
                    checkout+=sndData[i];

                sndData[pos++] = (short)(checkout&0x00ff);

                OBDDataArray obdData = new OBDDataArray(sndData, pos);
                frameData.add(obdData);
                return frameData;
            }
        }
        return frameData;
    }

    /**
     * Rewrites rcvInData in place with each frame's data bytes, keeping order. 0x1000 takes
     * priority over 0x2000, and with neither set frames are left alone. A trimmed frame always
     * loses its last byte as the check byte.
     */
    public void unpack(Frame rcvInData)
    {

        if( (parameter & 0x01000) != 0){//收库
            short[] oriData=new short[20000];
            Frame pc = new Frame();

            for (int s = 0; s < rcvInData.count(); s++) {
                // Zeroing for each frame means an empty frame reads 0 at index 0 and takes the
                // 0x00 branch. It then passes through unchanged as too short.
                for(int n = 0; n < 20000; n++){
                    oriData[n] = 0;
                }

                OBDDataArray obdData = new OBDDataArray();
                OBDDataArray  tempData = new OBDDataArray();

                tempData = rcvInData.get(s);


                for(int j = 0; j < tempData.length(); j++)
                {
                    oriData[j] = tempData.get(j);
                }

                // start: first data byte, minLen: shorter frames are kept as received
                int start;
                int minLen;
                // 0x80 and 0x00 have a separate length byte, so data starts at 4. 0x81 to 0xBF
                // carry the length in the format byte, and so does everything else, 0xC0 and up
                // included, so data starts at 3. Thus 0x82 0x33 0xF1 0x01 0x00 0xA7 yields 0x01
                // 0x00.
                if(oriData[0] == 0x80) {
                    start = 4;
                    minLen = 5;
                }
                else if(oriData[0] > 0x80 && oriData[0] < 0xc0)
                {
                    start = 3;
                    minLen = 4;
                }
                else if(oriData[0] == 0x00)
                {
                    start = 4;
                    minLen = 5;
                }
                else{
                    start = 3;
                    minLen = 4;
                }

                // minLen is start + 1, so a frame of that length or less holds no data byte and is
                // kept as received.
                if (tempData.length() > minLen) {
                    for (int i = start; i < ((tempData).length() - 1); i++) {
                        obdData.add(tempData.get(i));
                    }
                    pc.add(obdData);
                }
                else{
                    pc.add(tempData);
                }
            }

            rcvInData.clear();

            for (int s = 0; s < pc.count(); s++) {
                rcvInData.add(pc.get(s));
            }

        }
        else if( (parameter & 0x02000) != 0){ //收包
            short[] oriData=new short[20000];
            Frame pc = new Frame();

            for (int s = 0; s < rcvInData.count(); s++) {
                for(int n = 0; n < 20000; n++){
                    oriData[n] = 0;
                }

                OBDDataArray obdData = new OBDDataArray();
                OBDDataArray  tempData = new OBDDataArray();

                tempData = rcvInData.get(s);

                for(int j=0; j<tempData.length(); j++)
                {
                    oriData[j] = tempData.get(j);
                }

                // start: first data byte, minLen: shorter frames are kept as received
                int start;
                int minLen;
                // Same choice with each offset one lower than under 0x1000. A five-byte frame
                // starting 0x82 keeps its bytes 2 and 3.
                if(oriData[0] == 0x80) {
                    start = 3;
                    minLen = 4;
                }
                else if(oriData[0] > 0x80 && oriData[0] < 0xc0)
                {
                    start = 2;
                    minLen = 3;
                }
                else if(oriData[0] == 0x00)
                {
                    start = 3;
                    minLen = 4;
                }
                else{
                    start = 2;
                    minLen = 3;
                }

                if (tempData.length() > minLen) {
                    for (int i = start; i < ((tempData).length() - 1); i++) {
                        obdData.add(tempData.get(i));
                    }
                    pc.add(obdData);
                }
                else{
                    pc.add(tempData);
                }
            }

            rcvInData.clear();

            for (int s = 0; s < pc.count(); s++) {
                rcvInData.add(pc.get(s));
            }
        }

    }

    /**
     * Mode-1 keyword of 0xF1 followed by the address in upper-case hex, e.g. 0x10 gives
     * "0xF1,0x10"; returns the comm box result.
     */
    public boolean setDiagFilter(Short fiterAddr) throws InterruptedException
    {
        String tmp = new String();
        tmp = String.format("0xF1,0x%X", fiterAddr);
        if(mBaseCommbox.setKeywordFilter ((short)1, tmp) == true)
        {
            return true;
        }

        return false;
    }

    /**
     * Same mode with 0xF1 alone.
     */
    public boolean unSetDiagFilter() throws InterruptedException
    {
        if(mBaseCommbox.setKeywordFilter ((short)1, "0xF1") == true)
        {
            return true;
        }

        return false;
    }

    /**
     * Same effect as initWithPacketHead; writes the shared static addresses used by pack.
     */
    public void setPacketHead(short source, short target) {
        sourceAddr = source;
        targetAddr = target;
    }


}
