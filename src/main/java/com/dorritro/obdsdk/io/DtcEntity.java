package com.dorritro.obdsdk.io;

import java.io.Serializable;

/**
 * One trouble code: dtcId is the 16-bit SAE J2012 number (0x0133), dtcIdStr its text ("P0133"),
 * dtcDes the description from the database, and dtcType the ELM mode it was read with ("03"
 * current, "07" pending, "0a" permanent).
 */
public class DtcEntity implements Serializable {

    private int dtcId;
    private String dtcIdStr;
    private String dtcDes;
    private String dtcType;

    public int getDtcId() {
        return dtcId;
    }

    public void setDtcId(int dtcId) {
        this.dtcId = dtcId;
    }

    public String getDtcIdStr() {
        return dtcIdStr;
    }

    public void setDtcIdStr(String dtcIdStr) {
        this.dtcIdStr = dtcIdStr;
    }

    public String getDtcDes() {
        return dtcDes;
    }

    public void setDtcDes(String dtcDes) {
        this.dtcDes = dtcDes;
    }

    public String getDtcType() {
        return dtcType;
    }

    public void setDtcType(String dtcType) {
        this.dtcType = dtcType;
    }
}
