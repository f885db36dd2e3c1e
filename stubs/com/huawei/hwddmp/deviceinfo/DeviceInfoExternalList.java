package com.huawei.hwddmp.deviceinfo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the device SDK's DeviceInfoExternalList: a list of nearby devices carried through a Parcel.
 */
public class DeviceInfoExternalList implements Parcelable {
    public static final Parcelable.Creator<DeviceInfoExternalList> CREATOR =
            new Parcelable.Creator<DeviceInfoExternalList>() {
        @Override
        public DeviceInfoExternalList createFromParcel(Parcel in) {
            ArrayList<DeviceInfoExternal> items = in.createTypedArrayList(DeviceInfoExternal.CREATOR);
            return new DeviceInfoExternalList(items);
        }

        @Override
        public DeviceInfoExternalList[] newArray(int size) {
            return new DeviceInfoExternalList[size];
        }
    };

    private final ArrayList<DeviceInfoExternal> list;

    public DeviceInfoExternalList(ArrayList<DeviceInfoExternal> list) {
        this.list = list == null ? new ArrayList<>() : list;
    }

    public List<DeviceInfoExternal> getList() {
        return list;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(list);
    }
}
