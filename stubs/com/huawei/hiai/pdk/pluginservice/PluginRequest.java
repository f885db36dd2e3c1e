package com.huawei.hiai.pdk.pluginservice;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Stand-in for the AI plugin service's request: names one capability (by API id) and the least plugin version wanted.
 */
public class PluginRequest implements Parcelable {
    public static final Creator<PluginRequest> CREATOR = new Creator<PluginRequest>() {
        @Override
        public PluginRequest createFromParcel(Parcel source) {
            return new PluginRequest(source.readInt(), source.readInt());
        }

        @Override
        public PluginRequest[] newArray(int size) {
            return new PluginRequest[size];
        }
    };

    private final int mApiId;

    private final int mVersion;

    public PluginRequest(int apiId) {
        this(apiId, 0);
    }

    public PluginRequest(int apiId, int version) {
        mApiId = apiId;
        mVersion = version;
    }

    public int getApiId() {
        return mApiId;
    }

    public int getVersion() {
        return mVersion;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mApiId);
        dest.writeInt(mVersion);
    }
}
