/*
 * Serializable holder for a byte id, a name and a list of OxySensorGroupTestBean entries; the
 * setter stores the given list reference without copying it.
 */
package com.dorritro.obdsdk.obd.data;

import java.io.Serializable;
import java.util.List;

public class OxySensorGroupBean implements Serializable {
    private byte id;
    private String name;
    private List<OxySensorGroupTestBean> osgtBeans;

    public byte getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<OxySensorGroupTestBean> getOsgtBeans() {
        return osgtBeans;
    }

    public void setId(byte id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOsgtBeans(List<OxySensorGroupTestBean> osgtBeans) {
        this.osgtBeans = osgtBeans;
    }
}
