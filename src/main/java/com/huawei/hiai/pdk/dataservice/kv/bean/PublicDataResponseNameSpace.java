/*
 * Holds one public-data query result as Gson-mapped JSON: a data type string and a list of Values
 * entries. Each Values entry pairs a string-to-string data map with an update time string. The
 * @SerializedName keys fix the JSON field names, so renaming a Java field leaves the JSON format
 * unchanged. PublicDataResponseMapper builds instances by parsing the JSON value strings returned
 * by a query.
 */
package com.huawei.hiai.pdk.dataservice.kv.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Map;

public class PublicDataResponseNameSpace {
    @SerializedName("dataType")
    private String dataType;
    @SerializedName("values")
    private List<Values> values;

    public PublicDataResponseNameSpace(String dataType, List<Values> values) {
        this.dataType = dataType;
        this.values = values;
    }

    public String getDataType() {
        return dataType;
    }

    public List<Values> getValues() {
        return values;
    }

    public void setDataType(String data) {
        this.dataType = data;
    }

    public void setValues(List<Values> values) {
        this.values = values;
    }

    @Override
    public String toString() {
        // Prints the label PublicDataResponse rather than the class name, and prints the values
        // list through each entry's Values.toString.
        return "PublicDataResponse{" +
                "dataType='" + dataType + '\'' +
                ", values=" + values +
                '}';
    }

    public static class Values {
        @SerializedName("data")
        private Map<String, String> data;
        @SerializedName("updateTime")
        private String updateTime;

        public Values(Map<String, String> data, String updateTime) {
            this.data = data;
            this.updateTime = updateTime;
        }

        public Map<String, String> getData() {
            return data;
        }

        public String getUpdateTime() {
            return updateTime;
        }

        public void setData(Map<String, String> data) {
            this.data = data;
        }

        public void setUpdateTime(String updateTime) {
            this.updateTime = updateTime;
        }

        @Override
        public String toString() {
            // Labels the fields mData and mUpdateTime, which differ from their JSON keys data and
            // updateTime.
            return "Values{" +
                    "mData=" + data +
                    ", mUpdateTime='" + updateTime + '\'' +
                    '}';
        }
    }
}
