package com.dorritro.obdsdk.io;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * One live-data item: pid (PID << 8 | sub-item in the box mode and the dataStream table, the plain
 * PID in the ELM path), name and unit from the database, the decoded value, and whether the
 * vehicle supports it. Two entities with the same pid are equal.
 */
public class DataStreamEntity implements Parcelable, Serializable {

    private int pid;
    private String name;
    private String unit;
    private String value;
    private boolean support;

    public DataStreamEntity() {
    }

    protected DataStreamEntity(Parcel in) {
        this.pid = in.readInt();
        this.name = in.readString();
        this.unit = in.readString();
        this.value = in.readString();
        this.support = in.readByte() != 0;
    }

    public int getPid() {
        return pid;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public boolean isSupport() {
        return support;
    }

    public void setSupport(boolean support) {
        this.support = support;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof DataStreamEntity && ((DataStreamEntity) o).pid == pid;
    }

    @Override
    public int hashCode() {
        return pid;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor reads the fields in this same order.
        dest.writeInt(this.pid);
        dest.writeString(this.name);
        dest.writeString(this.unit);
        dest.writeString(this.value);
        dest.writeByte(this.support ? (byte) 1 : (byte) 0);
    }

    public static final Creator<DataStreamEntity> CREATOR = new Creator<DataStreamEntity>() {
        @Override
        public DataStreamEntity createFromParcel(Parcel source) {
            return new DataStreamEntity(source);
        }

        @Override
        public DataStreamEntity[] newArray(int size) {
            return new DataStreamEntity[size];
        }
    };
}
