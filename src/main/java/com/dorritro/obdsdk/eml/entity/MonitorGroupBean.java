package com.dorritro.obdsdk.eml.entity;

import java.util.List;

/**
 * childBean is package-private and stays null until setChildBean is called.
 */
public class MonitorGroupBean {

    private byte id;
    List<MonitorTestBean> childBean;

    public List<MonitorTestBean> getChildBean() {
        return childBean;
    }

    public byte getId() {
        return id;
    }

    public void setChildBean(List<MonitorTestBean> childBean) {
        this.childBean = childBean;
    }

    public void setId(byte id) {
        this.id = id;
    }
}
