package com.huawei.hwddmp.deviceinfo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the device SDK's PeripheralList: a list of a device's accessories carried through a Parcel.
 */
public class PeripheralList implements Parcelable {
    public static final Parcelable.Creator<PeripheralList> CREATOR =
            new Parcelable.Creator<PeripheralList>() {
        @Override
        public PeripheralList createFromParcel(Parcel in) {
            ArrayList<Peripheral> items = in.createTypedArrayList(Peripheral.CREATOR);
            return new PeripheralList(items);
        }

        @Override
        public PeripheralList[] newArray(int size) {
            return new PeripheralList[size];
        }
    };

    private final ArrayList<Peripheral> list;

    public PeripheralList(ArrayList<Peripheral> list) {
        this.list = list == null ? new ArrayList<>() : list;
    }

    public List<Peripheral> getList() {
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
