/*
 * Describes one device: hashed id and account, type, name, its connect addresses, its capabilities
 * and optional per-capability byte payloads. Instances are filled either by the nested Builder,
 * which writes the fields of a single DeviceInfo directly, or by reading a Parcel produced by
 * writeToParcel, so the two Parcel methods must agree on field order. equals and hashCode cover
 * every field except the custom data map. clone gives a shallow copy that shares its lists and map
 * with the original.
 */
package com.huawei.hwddmp.discover;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import app.common.util2.CommonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class DeviceInfo implements Parcelable, Cloneable {
    public static final Creator<DeviceInfo> CREATOR = new Creator<DeviceInfo>() {
        public DeviceInfo createFromParcel(Parcel in) {
            return new DeviceInfo(in);
        }

        public DeviceInfo[] newArray(int size) {
            return new DeviceInfo[size];
        }
    };
    private String mDevIdHash;
    private String mHwAccountHash;
    private DeviceType mDeviceType;
    private String mDeviceName;
    private List<ConnectAddr> mConnectAddrs;
    private List<Capability> mCapabilityList;
    /**
     * Extra bytes per capability; may be null, which writeToParcel sends as a count of -1.
     */
    private HashMap<Capability, byte[]> mCustDataMap;

    /**
     * Empty instance used by Builder; every field starts null.
     */
    protected DeviceInfo() {
    }

    /**
     * Reads in the exact order writeToParcel writes: id hash, account hash, type value, name,
     * address list, capability list, then the custom data count and its entries.
     */
    protected DeviceInfo(Parcel in) {
        this.mDevIdHash = in.readString();
        this.mHwAccountHash = in.readString();
        int typeInt = in.readInt();
        // -1 marks a null type; any other value that DeviceType.fromInt does not know also ends up
        // null.
        if (typeInt != -1) {
            this.mDeviceType = DeviceType.fromInt(typeInt);
        }

        this.mDeviceName = in.readString();
        // The lists exist after unparceling, even when empty, because readList fills an existing
        // list.
        if (this.mConnectAddrs == null) {
            this.mConnectAddrs = new ArrayList<>();
        }
        in.readList(this.mConnectAddrs, ConnectAddr.class.getClassLoader());
        if (this.mCapabilityList == null) {
            this.mCapabilityList = new ArrayList<>();
        }
        in.readList(this.mCapabilityList, Capability.class.getClassLoader());
        int custDataSize = in.readInt();
        // Only counts from 1 up to the number of Capability values are read, since a map keyed by
        // Capability cannot hold more. A count of 0, or the -1 written for null, leaves the map
        // null, so an empty map comes back as null.
        if (custDataSize > 0 && custDataSize <= Capability.values().length) {
            this.mCustDataMap = new HashMap<>();
            for (int i = 0; i < custDataSize; i++) {
                int key = in.readInt();
                // The byte array is consumed even when its key is out of range, keeping the stream
                // aligned for the next entry.
                byte[] value = in.createByteArray();
                if (key >= 0 && key < Capability.values().length) {
                    this.mCustDataMap.put(Capability.values()[key], value);
                }
            }
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mDevIdHash);
        dest.writeString(this.mHwAccountHash);
        if (this.mDeviceType == null) {
            dest.writeInt(-1);
        } else {
            // The type is sent as its numeric code, not its ordinal, so the Parcel constructor
            // maps it back with fromInt.
            dest.writeInt(this.mDeviceType.getValue());
        }

        dest.writeString(this.mDeviceName);
        dest.writeList(this.mConnectAddrs);
        dest.writeList(this.mCapabilityList);
        if (this.mCustDataMap != null) {
            dest.writeInt(this.mCustDataMap.size());
            Iterator<Map.Entry<Capability, byte[]>> iterator = this.mCustDataMap.entrySet().iterator();

            while (iterator.hasNext()) {
                Map.Entry<Capability, byte[]> entry = iterator.next();
                // Each key goes as its ordinal followed by its bytes, matching the index check in
                // the Parcel constructor.
                dest.writeInt(entry.getKey().ordinal());
                dest.writeByteArray(entry.getValue());
            }
        } else {
            dest.writeInt(-1);
        }
    }

    public String getDevIdHash() {
        return this.mDevIdHash;
    }

    public String getHwAccountHash() {
        return this.mHwAccountHash;
    }

    public DeviceType getDeviceType() {
        return this.mDeviceType;
    }

    public String getPublishName() {
        return this.mDeviceName;
    }

    /**
     * Like the other collection getters, this returns the stored list itself, so changes made by
     * callers reach this instance.
     */
    public List<ConnectAddr> getConnectAddrs() {
        return this.mConnectAddrs;
    }

    public List<Capability> getCapabilityList() {
        return this.mCapabilityList;
    }

    public HashMap<Capability, byte[]> getCustDataMap() {
        return this.mCustDataMap;
    }

    public void setConnectAddrs(List<ConnectAddr> connectAddrs) {
        this.mConnectAddrs = connectAddrs;
    }

    /**
     * Creates the list on first use, so this works after the no-arg constructor or after a null
     * was set.
     */
    public void addConnectAddr(ConnectAddr connectAddr) {
        if (this.mConnectAddrs == null) {
            this.mConnectAddrs = new ArrayList<>();
        }

        this.mConnectAddrs.add(connectAddr);
    }

    public void setCapabilityList(List<Capability> capabilityList) {
        this.mCapabilityList = capabilityList;
    }

    public void setCustDataMap(HashMap<Capability, byte[]> custDataMap) {
        this.mCustDataMap = custDataMap;
    }

    /**
     * mCustDataMap is not compared, so two devices that differ only in custom data are equal;
     * hashCode leaves it out too, which keeps the two consistent.
     */
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (o != null && this.getClass() == o.getClass()) {
            if (!(o instanceof DeviceInfo)) {
                return false;
            } else {
                DeviceInfo that = (DeviceInfo)o;
                return !Objects.equals(this.mDevIdHash, that.mDevIdHash) ? false :
                        (!Objects.equals(this.mHwAccountHash, that.mHwAccountHash) ? false :
                                (this.mDeviceType != that.mDeviceType ? false :
                                        (!Objects.equals(this.mDeviceName, that.mDeviceName) ? false :
                                                (!Objects.equals(this.mConnectAddrs, that.mConnectAddrs) ? false :
                                                        Objects.equals(this.mCapabilityList, that.mCapabilityList)))));
            }
        } else {
            return false;
        }
    }

    public int hashCode() {
        return Objects.hash(new Object[]{this.mDevIdHash, this.mHwAccountHash, this.mDeviceType, this.mDeviceName, this.mConnectAddrs, this.mCapabilityList});
    }

    /**
     * The text shows the id hash, type, addresses and capabilities; the name appears only as its
     * length, e.g. "Phone" prints as 5, and the account hash and custom data are omitted.
     */
    public String toString() {
        StringBuilder builder = CommonUtils.newBuilderFrom("DeviceInfo{mDevIdHash='").append(this.mDevIdHash);
        char quote = '\'';
        StringBuilder result = builder.append(quote).append(", mDeviceType=").append(this.mDeviceType).append(", mDeviceName='");
        // Only the name's length is printed, not the name itself
        String nameText;
        if (this.mDeviceName == null) {
            nameText = "null";
        } else {
            nameText = this.mDeviceName.length() + "";
        }

        result = result.append(nameText).append('\'').append(", mConnectAddrs=").append(this.mConnectAddrs).append(", mCapabilityList=").append(this.mCapabilityList).append('}');
        return result.toString();
    }

    /**
     * super.clone copies field references only, so the copy shares its lists and map with the
     * original; if cloning failed, the result would be null.
     */
    public DeviceInfo clone() {
        DeviceInfo deviceInfo = null;

        try {
            deviceInfo = (DeviceInfo)super.clone();
        } catch (CloneNotSupportedException e) {
            Log.d("DeviceInfo", "Clone not support");
        }

        return deviceInfo;
    }

    /**
     * Each setter writes straight into one DeviceInfo and returns the builder for chaining.
     */
    public static class Builder {
        DeviceInfo deviceInfo = new DeviceInfo();

        public Builder() {
        }

        /**
         * Returns the same instance every time, so setters called after build still change a
         * device that was already handed out.
         */
        public DeviceInfo build() {
            return this.deviceInfo;
        }

        public Builder setDeviceIdHash(String devIdHash) {
            this.deviceInfo.mDevIdHash = devIdHash;
            return this;
        }

        public Builder setHwAccountHash(String hwAccountHash) {
            this.deviceInfo.mHwAccountHash = hwAccountHash;
            return this;
        }

        public Builder setDeviceType(DeviceType deviceType) {
            this.deviceInfo.mDeviceType = deviceType;
            return this;
        }

        public Builder setDeviceName(String deviceName) {
            this.deviceInfo.mDeviceName = deviceName;
            return this;
        }

        public Builder setConnectAddrs(List<ConnectAddr> connectAddrs) {
            this.deviceInfo.mConnectAddrs = connectAddrs;
            return this;
        }

        public Builder addConnectAddr(ConnectAddr connectAddr) {
            if (this.deviceInfo.mConnectAddrs == null) {
                this.deviceInfo.mConnectAddrs = new ArrayList<>();
            }

            this.deviceInfo.mConnectAddrs.add(connectAddr);
            return this;
        }

        public Builder setCapabilityList(List<Capability> capabilityList) {
            this.deviceInfo.mCapabilityList = capabilityList;
            return this;
        }

        /**
         * Creates the list if needed and skips a capability that is already present.
         */
        public Builder addCapability(Capability capability) {
            if (this.deviceInfo.mCapabilityList == null) {
                this.deviceInfo.mCapabilityList = new ArrayList<>();
            }

            if (!this.deviceInfo.mCapabilityList.contains(capability)) {
                this.deviceInfo.mCapabilityList.add(capability);
            }

            return this;
        }

        /**
         * A second call for the same capability replaces the earlier bytes.
         */
        public Builder addCustData(Capability capability, byte[] custData) {
            if (this.deviceInfo.mCustDataMap == null) {
                this.deviceInfo.mCustDataMap = new HashMap<>();
            }

            this.deviceInfo.mCustDataMap.put(capability, custData);
            return this;
        }

        public Builder setCustDataMap(HashMap<Capability, byte[]> custDataMap) {
            this.deviceInfo.mCustDataMap = custDataMap;
            return this;
        }
    }
}
