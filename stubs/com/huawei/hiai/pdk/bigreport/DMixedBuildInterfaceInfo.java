package com.huawei.hiai.pdk.bigreport;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Stand-in for the AI platform SDK's in-process interface call report record: its fields as a Bundle, sent to the report service.
 */
public class DMixedBuildInterfaceInfo implements Parcelable {
    public static final Creator<DMixedBuildInterfaceInfo> CREATOR = new Creator<DMixedBuildInterfaceInfo>() {
        @Override
        public DMixedBuildInterfaceInfo createFromParcel(Parcel source) {
            return new DMixedBuildInterfaceInfo(source.readBundle(DMixedBuildInterfaceInfo.class.getClassLoader()));
        }

        @Override
        public DMixedBuildInterfaceInfo[] newArray(int size) {
            return new DMixedBuildInterfaceInfo[size];
        }
    };

    private final Bundle fields;

    public DMixedBuildInterfaceInfo() {
        this(new Bundle());
    }

    public DMixedBuildInterfaceInfo(Bundle fields) {
        this.fields = fields == null ? new Bundle() : fields;
    }

    public Bundle getFields() {
        return fields;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeBundle(fields);
    }
}
