package com.huawei.hiai.pdk.dataservice.orm.bean.operator;

import android.os.Parcel;

/**
 * Stand-in for the AI platform SDK's operators that join two filters.
 */
public enum NoElementOperator implements IdsOperator {
    AND,
    OR;

    public static final Creator<NoElementOperator> CREATOR = new Creator<NoElementOperator>() {
        @Override
        public NoElementOperator createFromParcel(Parcel source) {
            return NoElementOperator.valueOf(source.readString());
        }

        @Override
        public NoElementOperator[] newArray(int size) {
            return new NoElementOperator[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name());
    }
}
