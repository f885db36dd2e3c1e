/*
 * Holds four nullable strings (device, group, value and extra JSON) and carries them across
 * Android IPC as a Parcelable. writeToParcel and the Parcel constructor must handle the fields in
 * the same order, because a Parcel is read back in sequence with no field names. CREATOR is the
 * entry point the framework uses to rebuild instances.
 */
package com.huawei.hwddmp.spe;

import android.os.Parcel;
import android.os.Parcelable;

public class ResourceInfo implements Parcelable {
    private String deviceId;

    private String groupId;

    private String value;

    private String extJsonValue;

    public ResourceInfo() {

    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getExtJsonValue() {
        return extJsonValue;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getValue() {
        return value;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setExtJsonValue(String extJsonValue) {
        this.extJsonValue = extJsonValue;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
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
        // This order is the wire layout; a new field must be appended here and read at the same
        // position in the Parcel constructor.
        dest.writeString(deviceId);
        dest.writeString(groupId);
        dest.writeString(value);
        dest.writeString(extJsonValue);
    }

    protected ResourceInfo(Parcel in) {
        deviceId = in.readString();
        groupId = in.readString();
        value = in.readString();
        extJsonValue = in.readString();
    }

    /**
     * Android finds this field by name when unmarshalling, so it must stay public, static and
     * named CREATOR.
     */
    public static final Creator<ResourceInfo> CREATOR = new Creator<ResourceInfo>() {
        @Override
        public ResourceInfo createFromParcel(Parcel in) {
            return new ResourceInfo(in);
        }

        @Override
        public ResourceInfo[] newArray(int size) {
            return new ResourceInfo[size];
        }
    };
}
