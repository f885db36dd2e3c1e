package com.huawei.hiai.pdk.dataservice.orm.bean.operator;

import android.os.Parcel;

/**
 * Stand-in for the AI platform SDK's sort orders.
 */
public enum SortOrderOperator implements IdsOperator {
    ASC,
    DESC;

    public static final Creator<SortOrderOperator> CREATOR = new Creator<SortOrderOperator>() {
        @Override
        public SortOrderOperator createFromParcel(Parcel source) {
            return SortOrderOperator.valueOf(source.readString());
        }

        @Override
        public SortOrderOperator[] newArray(int size) {
            return new SortOrderOperator[size];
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
