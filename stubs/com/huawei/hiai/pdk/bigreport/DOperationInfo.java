package com.huawei.hiai.pdk.bigreport;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Stand-in for the AI platform SDK's operation report record: its fields as a Bundle, sent to the report service.
 */
public class DOperationInfo implements Parcelable {
    public static final Creator<DOperationInfo> CREATOR = new Creator<DOperationInfo>() {
        @Override
        public DOperationInfo createFromParcel(Parcel source) {
            return new DOperationInfo(source.readBundle(DOperationInfo.class.getClassLoader()));
        }

        @Override
        public DOperationInfo[] newArray(int size) {
            return new DOperationInfo[size];
        }
    };

    private final Bundle fields;

    public DOperationInfo() {
        this(new Bundle());
    }

    public DOperationInfo(Bundle fields) {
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
