/*
 * Base class for request/response exchange over the Bluetooth gateway service. Subclasses must
 * implement sendRecevice. checkData, unpack and pack may be overridden; by default they accept any
 * data and return it unchanged.
 */
package com.dorritro.obdsdk.io;

import com.dorritro.obdsdk.obd.data.Frame;
import com.dorritro.obdsdk.obd.data.OBDDataArray;

public abstract class BaseComm extends ObdGatewayBluetoothService {

    protected OBDDataArray mReceivce;

    private int mTimeOut;

    public void setTimeOut(int timeOut) {
        this.mTimeOut = timeOut;
    }

    public boolean checkData(OBDDataArray in) {
        return true;
    }

    public abstract int sendRecevice(Frame in, Frame out);

    public OBDDataArray unpack(OBDDataArray in) {
        return in;
    }

    public OBDDataArray pack(OBDDataArray out) {
        return out;
    }

}
