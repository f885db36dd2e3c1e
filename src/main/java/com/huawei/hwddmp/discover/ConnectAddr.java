/*
 * Holds one network endpoint of a device, made of a connect type, an address string and a port,
 * and carries it through an Android Parcel. The protected Parcel constructor and writeToParcel
 * must read and write the same three values in the same order: type as ordinal, address, port.
 * equals and hashCode both use all three fields, so instances can serve as set or map keys.
 */
package com.huawei.hwddmp.discover;

import android.os.Parcel;
import android.os.Parcelable;

import app.common.util2.CommonUtils;

import java.util.Objects;

public class ConnectAddr implements Parcelable {
    public static final Creator<ConnectAddr> CREATOR = new Creator<ConnectAddr>() {
        public ConnectAddr createFromParcel(Parcel in) {
            return new ConnectAddr(in);
        }

        public ConnectAddr[] newArray(int size) {
            return new ConnectAddr[size];
        }
    };
    private ConnectType mConnectType;
    private String mAddress;
    private int mPort;

    /**
     * A type index outside the enum range, such as the -1 written for a null type, leaves the type
     * null.
     */
    protected ConnectAddr(Parcel in) {
        int connectTypeIndex = in.readInt();
        if (connectTypeIndex >= 0 && connectTypeIndex < ConnectType.values().length) {
            this.mConnectType = ConnectType.values()[connectTypeIndex];
        }

        this.mAddress = in.readString();
        this.mPort = in.readInt();
    }

    /**
     * The port defaults to 0 when none is given.
     */
    public ConnectAddr(ConnectType type, String address) {
        this(type, address, 0);
    }

    public ConnectAddr(ConnectType type, String address, int port) {
        this.mConnectType = type;
        this.mAddress = address;
        this.mPort = port;
    }

    public void setConnectType(ConnectType type) {
        this.mConnectType = type;
    }

    public void setAddress(String address) {
        this.mAddress = address;
    }

    public void setPort(int port) {
        this.mPort = port;
    }

    public ConnectType getConnectType() {
        return this.mConnectType;
    }

    public String getAddress() {
        return this.mAddress;
    }

    public int getPort() {
        return this.mPort;
    }

    public int describeContents() {
        return 0;
    }

    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (o != null && this.getClass() == o.getClass()) {
            if (!(o instanceof ConnectAddr)) {
                return false;
            } else {
                ConnectAddr that = (ConnectAddr)o;
                return this.mPort == that.mPort && this.mConnectType == that.mConnectType && Objects.equals(this.mAddress, that.mAddress);
            }
        } else {
            return false;
        }
    }

    public int hashCode() {
        return Objects.hash(new Object[]{this.mConnectType, this.mAddress, this.mPort});
    }

    /**
     * Prints only the connect type; address and port are left out of the text.
     */
    public String toString() {
        StringBuilder builder = CommonUtils.newBuilderFrom("ConnectAddr{mConnectType=").append(this.mConnectType);
        char closingBrace = '}';
        StringBuilder result = builder.append(closingBrace);
        return result.toString();
    }

    /**
     * The type is sent as its ordinal, so reordering ConnectType constants changes what a reader
     * decodes.
     */
    public void writeToParcel(Parcel dest, int flags) {
        if (this.mConnectType == null) {
            dest.writeInt(-1);
        } else {
            dest.writeInt(this.mConnectType.ordinal());
        }

        dest.writeString(this.mAddress);
        dest.writeInt(this.mPort);
    }
}
