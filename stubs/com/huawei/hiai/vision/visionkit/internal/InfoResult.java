package com.huawei.hiai.vision.visionkit.internal;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Stand-in for the vision engine's progress parcel: carries one info string.
 */
public class InfoResult implements Parcelable {
    public static final Creator<InfoResult> CREATOR = new Creator<InfoResult>() {
        @Override
        public InfoResult createFromParcel(Parcel source) {
            return new InfoResult(source.readString());
        }

        @Override
        public InfoResult[] newArray(int size) {
            return new InfoResult[size];
        }
    };

    private final String mInfo;

    public InfoResult(String info) {
        mInfo = info;
    }

    public String getInfo() {
        return mInfo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mInfo);
    }
}
