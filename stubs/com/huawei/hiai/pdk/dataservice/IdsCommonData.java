package com.huawei.hiai.pdk.dataservice;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.UUID;

/**
 * Stand-in for the AI platform SDK's common request data of a data-service call: a request id, the
 * method and the table it targets.
 */
public class IdsCommonData implements Parcelable {
    public static final Creator<IdsCommonData> CREATOR = new Creator<IdsCommonData>() {
        @Override
        public IdsCommonData createFromParcel(Parcel source) {
            IdsCommonData data = new IdsCommonData(source.readString());
            data.method = source.readString();
            data.tableName = source.readString();
            return data;
        }

        @Override
        public IdsCommonData[] newArray(int size) {
            return new IdsCommonData[size];
        }
    };

    private final String requestId;

    private String method;

    private String tableName;

    public IdsCommonData() {
        this(UUID.randomUUID().toString());
    }

    private IdsCommonData(String requestId) {
        this.requestId = requestId;
    }

    public String getRequestId() {
        return requestId;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(requestId);
        dest.writeString(method);
        dest.writeString(tableName);
    }
}
