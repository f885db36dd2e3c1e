package com.huawei.hiai.pdk.bigreport;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Stand-in for the AI platform SDK's interface call report record: its fields as a Bundle, sent to the report service.
 */
public class DInterfaceInfo implements Parcelable {
    public static final Creator<DInterfaceInfo> CREATOR = new Creator<DInterfaceInfo>() {
        @Override
        public DInterfaceInfo createFromParcel(Parcel source) {
            return new DInterfaceInfo(source.readBundle(DInterfaceInfo.class.getClassLoader()));
        }

        @Override
        public DInterfaceInfo[] newArray(int size) {
            return new DInterfaceInfo[size];
        }
    };

    private final Bundle fields;

    public DInterfaceInfo() {
        this(new Bundle());
    }

    public DInterfaceInfo(Bundle fields) {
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
