package com.huawei.hiai.pdk.dataservice;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Stand-in for the AI platform SDK's data-service reply: a return code and its description.
 */
public class IdsCommonResponseData implements Parcelable {
    public static final Creator<IdsCommonResponseData> CREATOR = new Creator<IdsCommonResponseData>() {
        @Override
        public IdsCommonResponseData createFromParcel(Parcel source) {
            return new IdsCommonResponseData(source.readInt(), source.readString());
        }

        @Override
        public IdsCommonResponseData[] newArray(int size) {
            return new IdsCommonResponseData[size];
        }
    };

    private final int retCode;

    private final String description;

    public IdsCommonResponseData(int retCode, String description) {
        this.retCode = retCode;
        this.description = description;
    }

    public int getRetCode() {
        return retCode;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(retCode);
        dest.writeString(description);
    }
}
