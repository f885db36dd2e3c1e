package com.huawei.hiai.pdk.dataservice;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the AI platform SDK's query request data: the public data name spaces asked for, and
 * the value type the service answers with.
 */
public class IdsMainData {
    private List<PublicDataNameSpace> publicDataNameSpaces = new ArrayList<>();

    public List<PublicDataNameSpace> getPublicDataNameSpaces() {
        return publicDataNameSpaces;
    }

    public void setPublicDataNameSpaces(List<PublicDataNameSpace> publicDataNameSpaces) {
        this.publicDataNameSpaces = publicDataNameSpaces;
    }

    /**
     * One data type and the keys asked for in it.
     */
    public static class PublicDataNameSpace {
        private String dataType;

        private List<Map<String, String>> keys = new ArrayList<>();

        public String getDataType() {
            return dataType;
        }

        public void setDataType(String dataType) {
            this.dataType = dataType;
        }

        public List<Map<String, String>> getKeys() {
            return keys;
        }

        public void setKeys(List<Map<String, String>> keys) {
            this.keys = keys;
        }
    }

    /**
     * One stored value (JSON text) and its data version.
     */
    public static class IdsDataValues {
        private final String value;

        private final int dataVersion;

        public IdsDataValues(String value, int dataVersion) {
            this.value = value;
            this.dataVersion = dataVersion;
        }

        public String getValue() {
            return value;
        }

        public int getDataVersion() {
            return dataVersion;
        }
    }
}
