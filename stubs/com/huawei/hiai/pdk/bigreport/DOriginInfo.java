package com.huawei.hiai.pdk.bigreport;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Stand-in for the AI platform SDK's raw data or maintenance report record: its fields as a Bundle, sent to the report service.
 */
public class DOriginInfo implements Parcelable {
    public static final Creator<DOriginInfo> CREATOR = new Creator<DOriginInfo>() {
        @Override
        public DOriginInfo createFromParcel(Parcel source) {
            return new DOriginInfo(source.readBundle(DOriginInfo.class.getClassLoader()));
        }

        @Override
        public DOriginInfo[] newArray(int size) {
            return new DOriginInfo[size];
        }
    };

    private final Bundle fields;

    public DOriginInfo() {
        this(new Bundle());
    }

    public DOriginInfo(Bundle fields) {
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
