package com.huawei.hiai.pdk.dataservice.orm.bean.operator;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Stand-in for the AI platform SDK's filter kinds: a two-element comparison, a joining operator, or a sort order.
 */
public enum IdsOperatorType implements Parcelable {
    TWO_ELEMENT_OPERATOR,
    NO_ELEMENT_OPERATOR,
    SORT_ORDER_OPERATOR;

    public static final Creator<IdsOperatorType> CREATOR = new Creator<IdsOperatorType>() {
        @Override
        public IdsOperatorType createFromParcel(Parcel source) {
            return IdsOperatorType.valueOf(source.readString());
        }

        @Override
        public IdsOperatorType[] newArray(int size) {
            return new IdsOperatorType[size];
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
