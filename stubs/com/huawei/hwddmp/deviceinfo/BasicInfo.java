package com.huawei.hwddmp.deviceinfo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Stand-in for the device SDK's BasicInfo: the basic data of one network node (node id, device id,
 * name, type), carried through a Parcel.
 */
public class BasicInfo implements Parcelable {
    public static final Parcelable.Creator<BasicInfo> CREATOR = new Parcelable.Creator<BasicInfo>() {
        @Override
        public BasicInfo createFromParcel(Parcel in) {
            return new BasicInfo(in);
        }

        @Override
        public BasicInfo[] newArray(int size) {
            return new BasicInfo[size];
        }
    };

    private String nodeId;
    private String deviceId;
    private String deviceName;
    private int deviceType;

    public BasicInfo() {
    }

    protected BasicInfo(Parcel in) {
        nodeId = in.readString();
        deviceId = in.readString();
        deviceName = in.readString();
        deviceType = in.readInt();
    }

    public String getNodeId() {
        return nodeId;
    }

    public void setNodeId(String nodeId) {
        this.nodeId = nodeId;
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
        dest.writeString(nodeId);
        dest.writeString(deviceId);
        dest.writeString(deviceName);
        dest.writeInt(deviceType);
    }
}
