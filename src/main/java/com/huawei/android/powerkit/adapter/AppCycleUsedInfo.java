/*
 * Carries one app's package name, used duration and usage count across a Binder boundary as a
 * Parcelable. The parcel constructor and writeToParcel must keep the same field order (string,
 * long, int), because Parcel values are read by position.
 */
package com.huawei.android.powerkit.adapter;

import android.os.Parcel;
import android.os.Parcelable;

public class AppCycleUsedInfo implements Parcelable {
    private String packageName;

    private long usedDuration = 0;

    private int usageCount = 0;

    public static final Creator<AppCycleUsedInfo> CREATOR = new Creator<AppCycleUsedInfo>() {
        @Override
        public AppCycleUsedInfo createFromParcel(Parcel parcel) {
            return new AppCycleUsedInfo(parcel);
        }

        @Override
        public AppCycleUsedInfo[] newArray(int size) {
            return new AppCycleUsedInfo[size];
        }
    };

    /**
     * Reads fields in exactly the order writeToParcel writes them; changing one side alone
     * misreads every later field.
     */
    public AppCycleUsedInfo(Parcel parcel) {
        packageName = parcel.readString();
        usedDuration = parcel.readLong();
        usageCount = parcel.readInt();
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.packageName);
        parcel.writeLong(this.usedDuration);
        parcel.writeInt(this.usageCount);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
