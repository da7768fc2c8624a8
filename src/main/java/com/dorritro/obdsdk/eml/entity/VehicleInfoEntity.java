/*
 * Holds one vehicle-information item: a one-byte id, a name and a text value, and can be passed as
 * a Parcelable. setValue(TDataArray) decodes raw response bytes in a way chosen by the id, so
 * setId must be called first. VehicleInfoID is a byte list capped at eight entries.
 */
package com.dorritro.obdsdk.eml.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.dorritro.obdsdk.obd.data.TDataArray;

import java.util.ArrayList;
import java.util.Collection;

public class VehicleInfoEntity implements Parcelable {

    private byte id;
    private String name;
    private String value;

    public byte getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public void setId(byte id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte(this.id);
        dest.writeString(this.name);
        dest.writeString(this.value);
    }

    public VehicleInfoEntity() {
    }

    protected VehicleInfoEntity(Parcel in) {
        this.id = in.readByte();
        this.name = in.readString();
        this.value = in.readString();
    }

    public static final Creator<VehicleInfoEntity> CREATOR = new Creator<VehicleInfoEntity>() {
        @Override
        public VehicleInfoEntity createFromParcel(Parcel source) {
            return new VehicleInfoEntity(source);
        }

        @Override
        public VehicleInfoEntity[] newArray(int size) {
            return new VehicleInfoEntity[size];
        }
    };

    public void setValue(TDataArray data) {
        // The name is the id as two lowercase hex digits, so id 0x0a gives "0a".
        name =String.format("%02x", id);
        // If the id is not listed, or the data has the wrong length, value keeps its previous
        // content.
        switch (id) {
            case 0x02:
                // Id 0x02 needs at least 17 bytes and turns the whole array into text.
                if (data.size() >= 17)
                    value = new String(data.getData());

                break;
            case 0x04:
                if (data.size() >= 16)
                    value = new String(data.getData());

                break;
            // Id 0x0a needs more than 20 bytes. It drops the first byte before converting, which
            // also changes the caller's array.
            case 0x0a:
                if (data.size() > 20) {
                    data.remove(0);
                    value = new String(data.getData());
                }
                break;
            case 0x06:
                // Id 0x06 needs at least 4 bytes. It drops the first byte and writes the rest as
                // uppercase hex, so 01 12 34 56 gives "123456".
                if (data.size() >= 4) {
                    data.remove(0);
                    StringBuilder sb = new StringBuilder();
                    for (int i = 0; i < data.size(); i++)
                        sb.append(String.format("%02X", data.get(i)));
                    value = sb.toString();
                }
                break;
            case 0x09:
                if (data.size() == 1) {
                    // Masking with 0xff gives 0 to 255, so byte 0xC8 prints as 200, not -56.
                    value = String.format("%d", (int) (0xff & data.get(0)));
                }
                break;
            // Like 0x09, these ids need exactly one byte and print it as an unsigned decimal.
            case 0x03:
            case 0x05:
            case 0x07:
                if (data.size() == 1)
                    value = String.format("%d", (int) (0xff & data.get(0)));
                break;
        }
    }

    /**
     * A byte list capped at eight ids.
     */
    public static class VehicleInfoID extends ArrayList<Byte> {
        private static final int DEFAULT_LENGTH = 8;

        @Override
        public boolean addAll(Collection<? extends Byte> c) {
            // Accepts a batch only if the total stays within 8, the same cap single adds can
            // reach.
            if (size() + c.size() <= DEFAULT_LENGTH)
                return super.addAll(c);
            return false;
        }

        @Override
        public boolean add(Byte aByte) {
            // Once eight entries exist, a single add returns false and leaves the list unchanged.
            if (size() < DEFAULT_LENGTH)
                return super.add(aByte);
            return false;
        }
    }
}
