/*
 * Parcelable envelope for both requests and replies: an int code, a uri string, a header bundle
 * and an optional body bundle.
 */
package com.huawei.hmf.orb.aidl.communicate;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public class DataBuffer implements Parcelable {
    /**
     * Defaults to 1 when the buffer is built with the no-arg constructor.
     */
    private int code = 1;
    public String uri;
    public Bundle header = null;
    private Bundle body = null;

    public static final Creator<DataBuffer> CREATOR = new Creator<DataBuffer>() {
        @Override
        public DataBuffer createFromParcel(Parcel parcel) {
            return new DataBuffer(parcel);
        }

        @Override
        public DataBuffer[] newArray(int size) {
            return new DataBuffer[size];
        }
    };

    /**
     * Reads the fields in the same order that writeToParcel writes them; changing one without the
     * other misaligns every field after the change. Bundles are read with this class's loader.
     */
    private DataBuffer(Parcel parcel) {
        this.code = parcel.readInt();
        this.uri = parcel.readString();
        Class<? extends DataBuffer> cls = getClass();
        this.header = parcel.readBundle(cls == null ? ClassLoader.getSystemClassLoader() : cls.getClassLoader());
        Class<? extends DataBuffer> bufferClass = getClass();
        this.body = parcel.readBundle(bufferClass == null ? ClassLoader.getSystemClassLoader() : bufferClass.getClassLoader());
    }

    /**
     * Returns an int flag, 1 when a body is set and 0 otherwise, which callers compare against
     * zero.
     */
    public int hasBody() {
        return this.body == null ? 0 : 1;
    }

    /**
     * Returns this so that calls can be chained.
     */
    public DataBuffer setBody(Bundle body) {
        this.body = body;
        return this;
    }

    public Bundle getBody() {
        return body;
    }

    public int getCode() {
        return code;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(this.code);
        parcel.writeString(this.uri);
        parcel.writeBundle(this.header);
        parcel.writeBundle(this.body);
    }

    public DataBuffer() {
    }

    public DataBuffer(String uri, int code) {
        this.uri = uri;
        this.code = code;
    }
}
