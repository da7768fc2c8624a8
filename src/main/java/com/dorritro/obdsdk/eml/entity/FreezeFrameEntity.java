/*
 * Carries one freeze frame: a list of data-stream readings paired with one DtcEntity. The setter
 * stores the given list itself, and both fields stay null until set. Java serialization writes
 * both fields, so their types must be serializable too.
 */
package com.dorritro.obdsdk.eml.entity;

import com.dorritro.obdsdk.io.DataStreamEntity;
import com.dorritro.obdsdk.io.DtcEntity;

import java.io.Serializable;
import java.util.List;

public class FreezeFrameEntity implements Serializable {

    /**
     * 数据流
     * */
    private List<DataStreamEntity> dataStreams;

    /**
     * DTC信息
     * */
    private DtcEntity dtcBean;

    public List<DataStreamEntity> getDataStreams() {
        return dataStreams;
    }

    public DtcEntity getDtcBean() {
        return dtcBean;
    }

    public void setDataStreams(List<DataStreamEntity> dataStreams) {
        this.dataStreams = dataStreams;
    }

    public void setDtcBean(DtcEntity dtcBean) {
        this.dtcBean = dtcBean;
    }
}
