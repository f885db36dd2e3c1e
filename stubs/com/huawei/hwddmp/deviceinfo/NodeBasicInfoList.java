package com.huawei.hwddmp.deviceinfo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the device SDK's NodeBasicInfoList: a list of network nodes carried through a Parcel.
 */
public class NodeBasicInfoList implements Parcelable {
    public static final Parcelable.Creator<NodeBasicInfoList> CREATOR =
            new Parcelable.Creator<NodeBasicInfoList>() {
        @Override
        public NodeBasicInfoList createFromParcel(Parcel in) {
            ArrayList<NodeBasicInfo> items = in.createTypedArrayList(NodeBasicInfo.CREATOR);
            return new NodeBasicInfoList(items);
        }

        @Override
        public NodeBasicInfoList[] newArray(int size) {
            return new NodeBasicInfoList[size];
        }
    };

    private final ArrayList<NodeBasicInfo> list;

    public NodeBasicInfoList(ArrayList<NodeBasicInfo> list) {
        this.list = list == null ? new ArrayList<>() : list;
    }

    public List<NodeBasicInfo> getList() {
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
