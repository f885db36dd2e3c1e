package com.huawei.hwddmp.deviceinfo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Stand-in for the device SDK's DeviceInfoExternal: one nearby device (id, name, type, online
 * state), as plain values carried through a Parcel.
 */
public class DeviceInfoExternal implements Parcelable {
    public static final Parcelable.Creator<DeviceInfoExternal> CREATOR =
            new Parcelable.Creator<DeviceInfoExternal>() {
        @Override
        public DeviceInfoExternal createFromParcel(Parcel in) {
            return new DeviceInfoExternal(in);
        }

        @Override
        public DeviceInfoExternal[] newArray(int size) {
            return new DeviceInfoExternal[size];
        }
    };

    private String deviceId;
    private String deviceName;
    private int deviceType;
    private boolean online;

    public DeviceInfoExternal() {
    }

    protected DeviceInfoExternal(Parcel in) {
        deviceId = in.readString();
        deviceName = in.readString();
        deviceType = in.readInt();
        online = in.readInt() != 0;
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

    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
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
        dest.writeInt(online ? 1 : 0);
    }
}
