/*
 * Parcelable handle to an object held in ReferenceRegistry: only the long ID crosses a Parcel, and
 * get() looks the object up on the receiving side. create registers the value and also caches it
 * in the new handle.
 */
package com.huawei.hmf.services.ui.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.hmf.services.ui.reference.ReferenceType;

public class ReferenceTypeImpl<T> implements ReferenceType<T> , Parcelable {

    public static final Creator<ReferenceTypeImpl> CREATOR = new Creator<ReferenceTypeImpl>() {
        @Override
        public ReferenceTypeImpl createFromParcel(Parcel source) {
            return new ReferenceTypeImpl(source);
        }

        @Override
        public ReferenceTypeImpl[] newArray(int size) {
            return new ReferenceTypeImpl[size];
        }

    };

    public static <T> ReferenceTypeImpl<T> create(T value) {
        Long id = ReferenceRegistry.getInstance().register(value);
        return new ReferenceTypeImpl<T>(id, value);
    }

    private Long id;
    private transient T value;

    public ReferenceTypeImpl() {
    }

    protected ReferenceTypeImpl(Parcel in) {
        // Only the ID is read back. The value stays null until get() resolves it through this
        // process's registry.
        this.id = in.readLong();
    }

    protected ReferenceTypeImpl(Long id, T value) {
        this.id = id;
        this.value = value;
    }

    public void release() {
        ReferenceRegistry.getInstance().remove(id);
    }


    @SuppressWarnings("unchecked")
    public T get() {
        // The registry is consulted only while no value is cached. After release, an unparcelled
        // handle gets null, while the handle from create still returns its cached value.
        if (value == null) {
            value = (T) ReferenceRegistry.getInstance().get(id);
        }
        return value;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
    }

}
