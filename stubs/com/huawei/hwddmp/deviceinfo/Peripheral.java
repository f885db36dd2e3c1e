package com.huawei.hwddmp.deviceinfo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Stand-in for the device SDK's Peripheral: one accessory attached to a device (id, name, type),
 * carried through a Parcel.
 */
public class Peripheral implements Parcelable {
    public static final Parcelable.Creator<Peripheral> CREATOR = new Parcelable.Creator<Peripheral>() {
        @Override
        public Peripheral createFromParcel(Parcel in) {
            return new Peripheral(in);
        }

        @Override
        public Peripheral[] newArray(int size) {
            return new Peripheral[size];
        }
    };

    private String peripheralId;
    private String name;
    private int type;

    public Peripheral() {
    }

    protected Peripheral(Parcel in) {
        peripheralId = in.readString();
        name = in.readString();
        type = in.readInt();
    }

    public String getPeripheralId() {
        return peripheralId;
    }

    public void setPeripheralId(String peripheralId) {
        this.peripheralId = peripheralId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(peripheralId);
        dest.writeString(name);
        dest.writeInt(type);
    }
}
