/*
 * Parcels a device's id, name and type; writeToParcel and the Parcel constructor must keep the
 * same field order of id, name, then type.
 */
package com.huawei.hwddmp.trustengine;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Stand-in for the trust engine's DeviceInfo: one member device of a trusted group (id, name,
 * type), carried through a Parcel.
 */
public class DeviceInfo implements Parcelable {
    public static final Parcelable.Creator<DeviceInfo> CREATOR = new Parcelable.Creator<DeviceInfo>() {
        @Override
        public DeviceInfo createFromParcel(Parcel in) {
            return new DeviceInfo(in);
        }

        @Override
        public DeviceInfo[] newArray(int size) {
            return new DeviceInfo[size];
        }
    };

    private String deviceId;
    private String deviceName;
    private int deviceType;

    public DeviceInfo() {
    }

    protected DeviceInfo(Parcel in) {
        deviceId = in.readString();
        deviceName = in.readString();
        deviceType = in.readInt();
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(deviceId);
        dest.writeString(deviceName);
        dest.writeInt(deviceType);
    }
}
