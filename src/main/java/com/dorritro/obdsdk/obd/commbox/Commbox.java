/*
 * Single-instance BaseCommbox whose only working feature is batching. beginBatch clears the shared
 * frame and sets the flag, callers fill it through getBatchArray, and endBatch sends it with
 * BaseComm and resets both. Every other operation returns false, or 0 for addressCodeEnter,
 * without using BaseComm.
 */
package com.dorritro.obdsdk.obd.commbox;

import com.dorritro.obdsdk.io.BaseComm;
import com.dorritro.obdsdk.obd.data.Frame;
import com.dorritro.obdsdk.obd.data.OBDDataArray;

public class Commbox implements BaseCommbox {
    private static Commbox mCommbox;
    private BaseComm mBaseComm;
    /**
     * Reused for every batch and cleared at both begin and end, so callers must not keep the
     * returned reference across batches.
     */
    private Frame batchArray = new Frame();// 组包数据
    /**
     * Public and also returned by isBatch(), so outside code can change it directly.
     */
    public boolean isBatch = false;

    private Commbox(BaseComm baseComm) {
        mBaseComm = baseComm;
    }

    @Override
    public void beginBatch() {
        isBatch = true;
        batchArray.clear();
    }

    @Override
    public Frame getBatchArray() {
        return batchArray;
    }

    /**
     * Returns -1 when sendRecevice gives anything but 1. It returns 0 when the reply list is empty
     * or its first entry has no data, and 1 otherwise. The flag and frame are reset on all three
     * results.
     */
    @Override
    public int endBatch(Frame recvList) {
        int ret;
        boolean isOk = mBaseComm.sendRecevice(batchArray, recvList) == 1;
        if (isOk) {
            ret = (recvList.count() == 0 || recvList.get(0).length() == 0) ? 0 : 1;
        } else {
            ret = -1;
        }
        isBatch = false;
        batchArray.clear();
        return ret;
    }

    @Override
    public boolean isBatch() {
        return isBatch;
    }

    /**
     * Later calls return the first Commbox and ignore their baseComm argument.
     */
    public static Commbox getInstance(BaseComm baseComm) {
        if (mCommbox == null) {
            mCommbox = new Commbox(baseComm);
        }
        return mCommbox;
    }

    /**
     * From here on, each operation returns false without contacting the box, so callers cannot
     * tell an unsupported call from a failed one.
     */
    @Override
    public boolean setBoxToBoot() {
        return false;
    }

    @Override
    public boolean setBoxToBootBatch() {
        return false;
    }

    @Override
    public boolean setBoxToMcu() {
        return false;
    }

    @Override
    public boolean setCommLevel(short level) {
        return false;
    }

    @Override
    public boolean setRestrictVoltage(double voltage) {
        return false;
    }

    @Override
    public boolean readRestrictVoltage(Frame recvList) {
        return false;
    }

    @Override
    public boolean setProtocol(short protocol, boolean checkVoltage) {
        return false;
    }

    @Override
    public boolean controlCommLink(int command) {
        return false;
    }


    @Override
    public boolean setTimeoutFilter() {
        return false;
    }

    @Override
    public boolean setKeywordFilter(short index, String filter) {
        return false;
    }

    @Override
    public boolean keepCommLink(int periodTime, int times, OBDDataArray cycleCmd) {
        return false;
    }

    @Override
    public boolean setCanFilterId(int... pass) {
        return false;
    }


    /**
     * Returns 0 without reading or filling recvList.
     */
    @Override
    public int addressCodeEnter(int addressType, int addressCode, int format, int protocol, Frame recvList) {
        return 0;
    }

    @Override
    public boolean autoFlowControl(int enable, OBDDataArray ecuId) {
        return false;
    }

    @Override
    public boolean setNormalFilter(short pass, short P22, short SN_DELAYTIME) {
        return false;
    }


    @Override
    public boolean setBaudRate(int baurate, short D1601, short D1602) {
        return false;
    }

    @Override
    public boolean setBoxToDownload(OBDDataArray execInfo, short length) {
        return false;
    }


    @Override
    public boolean readBoxStatus(Frame recvData) {
        return false;
    }

    @Override
    public boolean setCommPort(int portIndex, int channel, int dataBaudRate) {
        return false;
    }

    @Override
    public boolean setCommTime(int D2444S, int D2445S, int Pbaud, int Nbaud) {
        return false;
    }

    @Override
    public boolean setCommDelay(short delayTime) {
        return false;
    }

}
