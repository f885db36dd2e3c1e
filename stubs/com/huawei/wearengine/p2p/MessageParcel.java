package com.huawei.wearengine.p2p;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Stand-in for the wearable engine SDK's MessageParcel: a message's type, bytes and file path as
 * carried through a Parcel.
 */
public class MessageParcel implements Parcelable {
    public static final Parcelable.Creator<MessageParcel> CREATOR = new Parcelable.Creator<MessageParcel>() {
        @Override
        public MessageParcel createFromParcel(Parcel in) {
            MessageParcel parcel = new MessageParcel();
            parcel.readFromParcel(in);
            return parcel;
        }

        @Override
        public MessageParcel[] newArray(int size) {
            return new MessageParcel[size];
        }
    };

    private int type;
    private byte[] data;
    private String filePath;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void readFromParcel(Parcel in) {
        type = in.readInt();
        data = in.createByteArray();
        filePath = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeByteArray(data);
        dest.writeString(filePath);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
