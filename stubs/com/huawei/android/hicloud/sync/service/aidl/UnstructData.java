/*
 * Holds one attachment's four strings; writeToParcel and createFromParcel must keep the same id,
 * uuid, name, hash order.
 */
package com.huawei.android.hicloud.sync.service.aidl;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Stand-in for the cloud sync SDK's UnstructData: one attachment file of a synced record (id,
 * file uuid, name, hash), held as plain values and carried through a Parcel.
 */
public class UnstructData implements Parcelable {
    public static final Parcelable.Creator<UnstructData> CREATOR = new Parcelable.Creator<UnstructData>() {
        @Override
        public UnstructData createFromParcel(Parcel in) {
            UnstructData data = new UnstructData();
            data.id = in.readString();
            data.unstructUuid = in.readString();
            data.name = in.readString();
            data.hash = in.readString();
            return data;
        }

        @Override
        public UnstructData[] newArray(int size) {
            return new UnstructData[size];
        }
    };

    private String id;
    private String unstructUuid;
    private String name;
    private String hash;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUnstruct_uuid() {
        return unstructUuid;
    }

    public void setUnstruct_uuid(String unstructUuid) {
        this.unstructUuid = unstructUuid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getHash() {
        return hash;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(unstructUuid);
        dest.writeString(name);
        dest.writeString(hash);
    }

    @Override
    public String toString() {
        return "UnstructData{id=" + id + ", unstruct_uuid=" + unstructUuid + ", name=" + name + "}";
    }
}
