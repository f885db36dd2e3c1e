package com.huawei.hiai.pdk.bigreport;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Stand-in for the AI platform SDK's scheduling report record: its fields as a Bundle, sent to the report service.
 */
public class DScheduleInfo implements Parcelable {
    public static final Creator<DScheduleInfo> CREATOR = new Creator<DScheduleInfo>() {
        @Override
        public DScheduleInfo createFromParcel(Parcel source) {
            return new DScheduleInfo(source.readBundle(DScheduleInfo.class.getClassLoader()));
        }

        @Override
        public DScheduleInfo[] newArray(int size) {
            return new DScheduleInfo[size];
        }
    };

    private final Bundle fields;

    public DScheduleInfo() {
        this(new Bundle());
    }

    public DScheduleInfo(Bundle fields) {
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
