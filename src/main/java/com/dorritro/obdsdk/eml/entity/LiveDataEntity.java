/*
 * Holds data-stream readings under one PID string and can be passed between Android components as
 * a Parcelable. writeToParcel and the Parcel constructor must use the same order, PID string first
 * and then the list, or fields will be read back wrong.
 */
package com.dorritro.obdsdk.eml.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.dorritro.obdsdk.io.DataStreamEntity;

import java.util.ArrayList;
import java.util.List;

public class LiveDataEntity implements Parcelable {

    private List<DataStreamEntity> mData;
    private String mPid;

    public List<DataStreamEntity> getData() {
        return mData;
    }

    public String getPid() {
        return mPid;
    }

    public void setData(List<DataStreamEntity> mData) {
        this.mData = mData;
    }

    public void setPid(String mPid) {
        this.mPid = mPid;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mPid);
        dest.writeList(this.mData);
    }

    public LiveDataEntity() {
    }

    protected LiveDataEntity(Parcel in) {
        this.mPid = in.readString();
        // readList fills an existing list rather than creating one, so it needs a fresh list. As a
        // result, getData is never null right after unparcelling.
        this.mData = new ArrayList<DataStreamEntity>();
        // Passing DataStreamEntity's class loader lets the list items be recreated when they are
        // read.
        in.readList(this.mData, DataStreamEntity.class.getClassLoader());
    }

    /**
     * Android finds this static field by name to rebuild instances and arrays from a Parcel.
     */
    public static final Creator<LiveDataEntity> CREATOR = new Creator<LiveDataEntity>() {
        @Override
        public LiveDataEntity createFromParcel(Parcel source) {
            return new LiveDataEntity(source);
        }

        @Override
        public LiveDataEntity[] newArray(int size) {
            return new LiveDataEntity[size];
        }
    };
}
