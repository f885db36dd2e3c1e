package com.huawei.hiai.vision.visionkit.internal;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Stand-in for the vision SDK's shared-memory block: here a plain byte buffer handed to the engine service.
 */
public class MemoryShare implements Parcelable {
    public static final Creator<MemoryShare> CREATOR = new Creator<MemoryShare>() {
        @Override
        public MemoryShare createFromParcel(Parcel source) {
            return new MemoryShare(source.createByteArray());
        }

        @Override
        public MemoryShare[] newArray(int size) {
            return new MemoryShare[size];
        }
    };

    private byte[] mData;

    public MemoryShare(byte[] data) {
        mData = data;
    }

    public byte[] getData() {
        return mData;
    }

    /**
     * Drops the buffer.
     */
    public void release() {
        mData = null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByteArray(mData);
    }
}
