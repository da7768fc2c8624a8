/*
 * Serializable pair of a protocol count byte and a list of EcuID values, each a list of bytes
 * capped at four elements by its add method.
 */
package com.dorritro.obdsdk.obd.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class VehicleProtocol implements Serializable {
    private byte protocolNum;//有多少种协议
    private List<EcuID> ecus;//每一种协议下有多个ECUID

    public byte getProtocolNum() {
        return protocolNum;
    }

    public void setProtocolNum(byte protocolNum) {
        this.protocolNum = protocolNum;
    }

    public List<EcuID> getEcus() {
        return ecus;
    }

    public void setEcus(List<EcuID> ecus) {
        this.ecus = ecus;
    }

    public static class EcuID extends ArrayList<Byte>{
        private int DEFAULT_LENGTH = 4;

        @Override
        public boolean add(Byte aByte) {
            if (size() < DEFAULT_LENGTH) {
                return super.add(aByte);
            }else
                return false;
        }

    }
}
