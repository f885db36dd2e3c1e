package com.huawei.hiai.pdk.dataservice.orm.bean.operator;

import android.os.Parcel;

/**
 * Stand-in for the AI platform SDK's comparison operators between a column and a value.
 */
public enum TwoElementOperator implements IdsOperator {
    EQUAL,
    NOT_EQUAL,
    GREATER_THAN,
    GREATER_OR_EQUAL,
    SMALLER_THAN,
    SMALLER_OR_EQUAL;

    public static final Creator<TwoElementOperator> CREATOR = new Creator<TwoElementOperator>() {
        @Override
        public TwoElementOperator createFromParcel(Parcel source) {
            return TwoElementOperator.valueOf(source.readString());
        }

        @Override
        public TwoElementOperator[] newArray(int size) {
            return new TwoElementOperator[size];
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
