package com.huawei.hiai.pdk.dataservice;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the AI platform SDK's key-value request parcel: common data, values and batch values.
 * The batch values travel beside the parcel as JSON, so the parcel carries the single values only.
 */
public class IdsKvCommonData implements Parcelable {
    public static final Creator<IdsKvCommonData> CREATOR = new Creator<IdsKvCommonData>() {
        @Override
        public IdsKvCommonData createFromParcel(Parcel source) {
            Builder builder = new Builder()
                    .setIdsCommonData(source.readParcelable(IdsCommonData.class.getClassLoader()));
            Map<String, Object> values = new HashMap<>();
            source.readMap(values, IdsKvCommonData.class.getClassLoader());
            return builder.setValues(values).build();
        }

        @Override
        public IdsKvCommonData[] newArray(int size) {
            return new IdsKvCommonData[size];
        }
    };

    private final IdsCommonData idsCommonData;

    private final Map<String, Object> values;

    private final List<Map<String, Object>> batchValues;

    private IdsKvCommonData(Builder builder) {
        idsCommonData = builder.idsCommonData;
        values = builder.values;
        batchValues = builder.batchValues;
    }

    public IdsCommonData getIdsCommonData() {
        return idsCommonData;
    }

    public Map<String, Object> getValues() {
        return values;
    }

    public List<Map<String, Object>> getBatchValues() {
        return batchValues;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(idsCommonData, flags);
        dest.writeMap(values);
    }

    /**
     * Builder of the parcel.
     */
    public static class Builder {
        private IdsCommonData idsCommonData;

        private Map<String, Object> values;

        private List<Map<String, Object>> batchValues;

        public Builder setIdsCommonData(IdsCommonData idsCommonData) {
            this.idsCommonData = idsCommonData;
            return this;
        }

        public Builder setValues(Map<String, Object> values) {
            this.values = values;
            return this;
        }

        public Builder setBatchValues(List<Map<String, Object>> batchValues) {
            this.batchValues = batchValues;
            return this;
        }

        public IdsKvCommonData build() {
            return new IdsKvCommonData(this);
        }
    }
}
