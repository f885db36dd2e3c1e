package com.huawei.hiai.pdk.dataservice;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the AI platform SDK's distributed-store request parcel: common data, store id and values.
 */
public class IdsDdsCommonData implements Parcelable {
    public static final Creator<IdsDdsCommonData> CREATOR = new Creator<IdsDdsCommonData>() {
        @Override
        public IdsDdsCommonData createFromParcel(Parcel source) {
            Builder builder = new Builder()
                    .setIdsCommonData(source.readParcelable(IdsCommonData.class.getClassLoader()))
                    .setStoreId(source.readString());
            Map<String, Object> values = new HashMap<>();
            source.readMap(values, IdsDdsCommonData.class.getClassLoader());
            return builder.setValues(values).build();
        }

        @Override
        public IdsDdsCommonData[] newArray(int size) {
            return new IdsDdsCommonData[size];
        }
    };

    private final IdsCommonData idsCommonData;

    private final String storeId;

    private final Map<String, Object> values;

    private IdsDdsCommonData(Builder builder) {
        idsCommonData = builder.idsCommonData;
        storeId = builder.storeId;
        values = builder.values;
    }

    public IdsCommonData getIdsCommonData() {
        return idsCommonData;
    }

    public String getStoreId() {
        return storeId;
    }

    public Map<String, Object> getValues() {
        return values;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(idsCommonData, flags);
        dest.writeString(storeId);
        dest.writeMap(values);
    }

    /**
     * Builder of the parcel.
     */
    public static class Builder {
        private IdsCommonData idsCommonData;

        private String storeId;

        private Map<String, Object> values;

        public Builder setIdsCommonData(IdsCommonData idsCommonData) {
            this.idsCommonData = idsCommonData;
            return this;
        }

        public Builder setStoreId(String storeId) {
            this.storeId = storeId;
            return this;
        }

        public Builder setValues(Map<String, Object> values) {
            this.values = values;
            return this;
        }

        public IdsDdsCommonData build() {
            return new IdsDdsCommonData(this);
        }
    }
}
