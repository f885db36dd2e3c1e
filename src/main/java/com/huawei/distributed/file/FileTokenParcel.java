/*
 * Parcelable whose writeToParcel always writes two null strings and then false, and which reports
 * no special contents through describeContents.
 */
package com.huawei.distributed.file;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * @desc ipc class to ipc
 */
public class FileTokenParcel implements Parcelable {
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(null);
        parcel.writeString(null);
        parcel.writeBoolean(false);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
