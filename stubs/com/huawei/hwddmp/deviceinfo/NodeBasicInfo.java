package com.huawei.hwddmp.deviceinfo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Stand-in for the device SDK's NodeBasicInfo: the basic data of one node of the device network,
 * carried through a Parcel.
 */
public class NodeBasicInfo implements Parcelable {
    public static final Parcelable.Creator<NodeBasicInfo> CREATOR = new Parcelable.Creator<NodeBasicInfo>() {
        @Override
        public NodeBasicInfo createFromParcel(Parcel in) {
            return new NodeBasicInfo(in);
        }

        @Override
        public NodeBasicInfo[] newArray(int size) {
            return new NodeBasicInfo[size];
        }
    };

    private String networkId;
    private String deviceName;
    private int deviceType;

    public NodeBasicInfo() {
    }

    protected NodeBasicInfo(Parcel in) {
        networkId = in.readString();
        deviceName = in.readString();
        deviceType = in.readInt();
    }

    public String getNetworkId() {
        return networkId;
    }

    public void setNetworkId(String networkId) {
        this.networkId = networkId;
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
        dest.writeString(networkId);
        dest.writeString(deviceName);
        dest.writeInt(deviceType);
    }
}
