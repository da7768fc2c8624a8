package com.dorritro.obdsdk.eml.entity;

import com.dorritro.obdsdk.io.DtcEntity;

import java.io.Serializable;
import java.util.List;

/**
 * dtcType is an int, while TroubleCodeConfig holds hex strings; this class does no mapping between
 * them. DtcEntity must be Serializable for this to serialize.
 */
public class TroubleCodeEntity implements Serializable {

    /**
     * 故障码类型
     * */
    private int dtcType;

    /**
     * 标题
     * */
    private String title;

    /**
     * 故障码集合
     * */
    private List<DtcEntity> dtcBeanList;

    /**
     * 故障码类型描述
     * */
    private String typeDes;

    public List<DtcEntity> getDtcBeanList() {
        return dtcBeanList;
    }

    public int getDtcType() {
        return dtcType;
    }

    public String getTitle() {
        return title;
    }

    public String getTypeDes() {
        return typeDes;
    }

    public void setDtcBeanList(List<DtcEntity> dtcBeanList) {
        this.dtcBeanList = dtcBeanList;
    }

    public void setDtcType(int dtcType) {
        this.dtcType = dtcType;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTypeDes(String typeDes) {
        this.typeDes = typeDes;
    }

}
