package com.huawei.distributed.data.kvstore.common;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * A Parcelable list of DeviceInfo that uses the same marker layout as EntryList.
 */
public class DeviceInfoList implements Parcelable {
    public static final Parcelable.Creator<DeviceInfoList> CREATOR = new Parcelable.Creator<DeviceInfoList>() {
        /**
         * Create a new instance of a Parcelable class, instantiating from the given Parcel whose
         * data had previously been written by {@link Parcelable#writeToParcel Parcelable.writeToParcel()}.
         *
         * @param source The Parcel to read the object's data from.
         * @return Returns a new instance of the Parcelable class.
         */
        @Override
        public DeviceInfoList createFromParcel(Parcel source) {
            return new DeviceInfoList(source);
        }

        /**
         * Create a new array of the Parcelable class.
         *
         * @param size Size of the array.
         * @return Returns an array of the Parcelable class, with every entry initialized to null.
         */
        @Override
        public DeviceInfoList[] newArray(int size) {
            return new DeviceInfoList[size];
        }
    };

    private List<DeviceInfo> devices = new ArrayList<>();

    public DeviceInfoList() {

    }

    /**
     * Flatten this object in to a Parcel.
     *
     * @param dest  The Parcel in which the object should be written.
     * @param flags Additional flags about how the object should be written.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Layout: -1 for none; otherwise 1, then the count, then for each device a 1 marker
        // followed by the device.
        if (Objects.isNull(devices) || devices.size() == 0) {
            dest.writeInt(-1);
        } else {
            dest.writeInt(1);
            dest.writeInt(devices.size());
            for (DeviceInfo deviceInfo : devices) {
                dest.writeInt(1);
                deviceInfo.writeToParcel(dest, flags);
            }
        }
    }

    /**
     * A count outside 0..512 leaves the default empty list. A per-item marker other than 1 stops
     * reading, so fewer devices than the count can result.
     */
    DeviceInfoList(Parcel source) {
        if (source.readInt() != -1) {
            int length = source.readInt();
            if (length < 0 || length > 512) {
                return;
            }
            devices = new ArrayList<>();
            for (int i = 0; i < length; i++) {
                if (source.readInt() != 1) {
                    break;
                }
                DeviceInfo deviceInfo = DeviceInfo.CREATOR.createFromParcel(source);
                if (deviceInfo != null) {
                    devices.add(deviceInfo);
                }
            }
        }
    }

    /**
     * Describe the kinds of special objects contained in this Parcelable
     * instance's marshaled representation.
     *
     * @return a bitmask indicating the set of special object types marshaled
     * by the Parcelable.
     */
    @Override
    public int describeContents() {
        return 0;
    }
}
