package com.huawei.phoneservice.feedback.photolibrary.internal.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Stand-in for the feedback SDK's Album: one media folder of the device (its bucket id, shown
 * name and item count), held as given and passed in intents. The id {@link #ALL_ID} means all
 * pictures and videos.
 */
public class Album implements Parcelable {
    public static final String ALL_ID = "-1";

    public static final Creator<Album> CREATOR = new Creator<Album>() {
        @Override
        public Album createFromParcel(Parcel source) {
            return new Album(source.readString(), source.readString(), source.readLong());
        }

        @Override
        public Album[] newArray(int size) {
            return new Album[size];
        }
    };

    private final String mId;

    private final String mDisplayName;

    private final long mCount;

    public Album(String id, String displayName, long count) {
        mId = id;
        mDisplayName = displayName;
        mCount = count;
    }

    public String getId() {
        return mId;
    }

    public String getDisplayName() {
        return mDisplayName;
    }

    public long getCount() {
        return mCount;
    }

    public boolean isAll() {
        return ALL_ID.equals(mId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mId);
        dest.writeString(mDisplayName);
        dest.writeLong(mCount);
    }
}
