package com.huawei.hwddmp.discover;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Stand-in for the discovery SDK's CommonDeviceInfo: a device the app describes to the discovery
 * service (id, name, type), carried through a Parcel.
 */
public class CommonDeviceInfo implements Parcelable {
    public static final Parcelable.Creator<CommonDeviceInfo> CREATOR =
            new Parcelable.Creator<CommonDeviceInfo>() {
        @Override
        public CommonDeviceInfo createFromParcel(Parcel in) {
            return new CommonDeviceInfo(in);
        }

        @Override
        public CommonDeviceInfo[] newArray(int size) {
            return new CommonDeviceInfo[size];
        }
    };

    private String deviceId;
    private String deviceName;
    private int deviceType;

    public CommonDeviceInfo() {
    }

    protected CommonDeviceInfo(Parcel in) {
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
