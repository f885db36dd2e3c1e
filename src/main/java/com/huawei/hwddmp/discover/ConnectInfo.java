/*
 * Describes one established connection by its id, type, local address, remote address and remote
 * port, and carries it through a Parcel. writeToParcel and the private Parcel constructor share
 * one field order: type ordinal, id, local address, remote address, port.
 */
package com.huawei.hwddmp.discover;

import android.os.Parcel;
import android.os.Parcelable;

public class ConnectInfo implements Parcelable {
    public static final Creator<ConnectInfo> CREATOR = new Creator<ConnectInfo>() {
        public ConnectInfo createFromParcel(Parcel in) {
            return new ConnectInfo(in);
        }

        public ConnectInfo[] newArray(int size) {
            return new ConnectInfo[size];
        }
    };
    private String connectId;
    private String remoteAddr;
    private String localAddr;
    private int remotePort;
    private ConnectType type;

    /**
     * An index at or past the end of ConnectType becomes ERROR rather than failing.
     */
    private ConnectInfo(Parcel in) {
        int connectTypeIndex = in.readInt();
        if (connectTypeIndex < ConnectType.values().length) {
            this.type = ConnectType.values()[connectTypeIndex];
        } else {
            this.type = ConnectType.ERROR;
        }

        this.connectId = in.readString();
        this.localAddr = in.readString();
        this.remoteAddr = in.readString();
        this.remotePort = in.readInt();
    }

    /**
     * The remote port is not a parameter; it stays 0 until setRemotePort is called.
     */
    public ConnectInfo(ConnectType type, String connectId, String localAddr, String remoteAddr) {
        this.type = type;
        this.connectId = connectId;
        this.localAddr = localAddr;
        this.remoteAddr = remoteAddr;
    }

    public int describeContents() {
        return 0;
    }

    /**
     * The field order here must match the Parcel constructor; the type is sent as its ordinal.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.type.ordinal());
        dest.writeString(this.connectId);
        dest.writeString(this.localAddr);
        dest.writeString(this.remoteAddr);
        dest.writeInt(this.remotePort);
    }

    public ConnectType getType() {
        return this.type;
    }

    public String getConnectId() {
        return this.connectId;
    }

    public String getLocalAddr() {
        return this.localAddr;
    }

    public String getRemoteAddr() {
        return this.remoteAddr;
    }

    public int getRemotePort() {
        return this.remotePort;
    }

    public void setRemotePort(int remotePort) {
        this.remotePort = remotePort;
    }
}
