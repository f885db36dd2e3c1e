/*
 * Parcelable creator that rebuilds a HwDateAndTimePicker.SavedState by passing the whole parcel to
 * its parcel constructor, and allocates typed arrays of the requested length.
 */
package com.huawei.uikit.hwdateandtimepicker.widget;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 提供用于从{@link Parcel}流中实例化UI控件的方法并创建一个数组。
 */
final
class SavedStateCreator implements Parcelable.Creator<HwDateAndTimePicker.SavedState> {
    @Override
    public HwDateAndTimePicker.SavedState createFromParcel(Parcel dataParcel) {
        return new HwDateAndTimePicker.SavedState(dataParcel);
    }

    @Override
    public HwDateAndTimePicker.SavedState[] newArray(int dataInt) {
        return new HwDateAndTimePicker.SavedState[dataInt];
    }
}
