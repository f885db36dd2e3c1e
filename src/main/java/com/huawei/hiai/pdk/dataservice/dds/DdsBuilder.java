package com.huawei.hiai.pdk.dataservice.dds;

import android.text.TextUtils;

import com.huawei.hiai.pdk.dataservice.BaseOperation;
import com.huawei.hiai.pdk.dataservice.util.CheckParamUtil;
import com.huawei.hiai.pdk.utils.HiAILog;

import java.util.List;
import java.util.Map;

/**
 * Operate the data to the DDS.
 */
public class DdsBuilder {
    /**
     * Put the data to the DDS
     */
    public static class PutBuilder extends DdsBaseBuilder<PutBuilder> {
        private static final String TAG = "PutBuilder";

        @Override
        public BaseOperation build() {
            // The method name is set at build time, so it always matches the builder type whatever
            // was set before.
            setMethod("ids_dds_local_put");
            return new BaseOperation(new DdsCallImpl(this));
        }

        @Override
        protected PutBuilder self() {
            return this;
        }

        /**
         * Set the key and value to the DDS
         *
         * @param key   The key of the data which is not null or empty
         * @param value the value of the data which is not null
         * @return This PutBuilder with the key and value set
         * @throws IllegalArgumentException This exception will thrown if key is null or empty or value is null
         */
        public PutBuilder setValue(String key, Object value) throws IllegalArgumentException {
            if (TextUtils.isEmpty(key) || value == null) {
                HiAILog.e(TAG, "key is empty or value is null");
                throw new IllegalArgumentException("key is empty or value is null");
            }
            // A repeated key replaces the earlier value rather than adding a second entry.
            getValues().put(key, value);
            return this;
        }
    }

    /**
     * Batch put the data to the DDS
     */
    public static class BatchPutBuilder extends DdsBaseBuilder<BatchPutBuilder> {
        private static final String TAG = "BatchPutBuilder";

        @Override
        public BaseOperation build() {
            setMethod("ids_dds_local_batchPut");
            return new BaseOperation(new DdsCallImpl(this));
        }

        @Override
        protected BatchPutBuilder self() {
            return this;
        }

        /**
         * Set the much key and value to the DDS
         *
         * @param values The data map which the key and value of the data is not null or empty
         * @return This BatchPutBuilder with the key and value set
         * @throws IllegalArgumentException This exception will thrown if values is null or key of the values are
         *                                  null or empty
         */
        @Override
        public BatchPutBuilder setValues(Map<String, Object> values) throws IllegalArgumentException {
            // Validation runs first so a rejected map adds nothing; existing keys are overwritten
            // by putAll.
            CheckParamUtil.checkMapValues(values);
            getValues().putAll(values);
            return this;
        }
    }

    /**
     * Get the data from the DDS
     */
    public static class GetBuilder extends DdsBaseBuilder<GetBuilder> {
        private static final String TAG = "GetBuilder";

        /**
         * Set the key to the map
         *
         * @param key The key of the data which is not null or empty
         * @return This GetBuilder with the key set
         * @throws IllegalArgumentException This exception will thrown if key is null or empty
         */
        public GetBuilder setKey(String key) throws IllegalArgumentException {
            if (TextUtils.isEmpty(key)) {
                HiAILog.e(TAG, "key is null or empty");
                throw new IllegalArgumentException("key is null or empty");
            }

            // Only the key matters for a get; the empty string is a placeholder value so the key
            // fits the shared values map.
            getValues().put(key, "");
            return this;
        }

        @Override
        public BaseOperation build() {
            setMethod("ids_dds_local_get");
            return new BaseOperation(new DdsCallImpl(this));
        }

        @Override
        protected GetBuilder self() {
            return this;
        }
    }

    /**
     * Get the entries key prefix from the DDS
     */
    public static class GetEntriesBuilder extends DdsBaseBuilder<GetEntriesBuilder> {
        private static final String TAG = "GetEntriesBuilder";

        /**
         * Set the key prefix to the map
         *
         * @param keyPrefix The key prefix which is not null or empty
         * @return This GetEntriesBuilder with the key prefix set
         * @throws IllegalArgumentException This exception will thrown if keyPrefix is null or empty
         */
        public GetEntriesBuilder setKeyPrefix(String keyPrefix) throws IllegalArgumentException {
            if (TextUtils.isEmpty(keyPrefix)) {
                HiAILog.e(TAG, "keyPrefix is null or empty");
                throw new IllegalArgumentException("keyPrefix is null or empty");
            }

            // The prefix is stored as a map key with an empty value, the same shape as single-key
            // requests.
            getValues().put(keyPrefix, "");
            return this;
        }

        @Override
        public BaseOperation build() {
            setMethod("ids_dds_local_getEntries");
            return new BaseOperation(new DdsCallImpl(this));
        }

        @Override
        protected GetEntriesBuilder self() {
            return this;
        }
    }

    /**
     * Delete the data from the DDS
     */
    public static class DeleteBuilder extends DdsBaseBuilder<DeleteBuilder> {
        private static final String TAG = "DeleteBuilder";

        /**
         * Set the key to the map
         *
         * @param key The key of the data which is not null or empty
         * @return This DeleteBuilder with the key set
         * @throws IllegalArgumentException This exception will thrown if key is null or empty
         */
        public DeleteBuilder setKey(String key) throws IllegalArgumentException {
            if (TextUtils.isEmpty(key)) {
                HiAILog.e(TAG, "key is null or empty");
                throw new IllegalArgumentException("key is null or empty");
            }

            // Placeholder value; the delete is driven by the key alone.
            getValues().put(key, "");
            return this;
        }

        @Override
        public BaseOperation build() {
            setMethod("ids_dds_local_delete");
            return new BaseOperation(new DdsCallImpl(this));
        }

        @Override
        protected DeleteBuilder self() {
            return this;
        }
    }

    /**
     * Batch delete the data from the DDS
     */
    public static class BatchDeleteBuilder extends DdsBaseBuilder<BatchDeleteBuilder> {
        private static final String TAG = "DeleteBuilder";

        /**
         * Set the much key to the map
         *
         * @param keyList The list of keys, each of which is not null or empty
         * @return This BatchDeleteBuilder with the key set
         * @throws IllegalArgumentException This exception will thrown if list is null or key of the keyList are null
         *                                  or empty
         */
        public BatchDeleteBuilder setKey(List<String> keyList) throws IllegalArgumentException {
            CheckParamUtil.checkListValues(keyList);
            // Keys are checked before any is added, so a bad entry leaves the map unchanged;
            // duplicate keys collapse into one entry.
            keyList.forEach(key -> {
                getValues().put(key, "");
            });
            return this;
        }

        @Override
        public BaseOperation build() {
            setMethod("ids_dds_local_batchDelete");
            return new BaseOperation(new DdsCallImpl(this));
        }

        @Override
        protected BatchDeleteBuilder self() {
            return this;
        }
    }

    /**
     * Delete the DDS
     */
    public static class DeleteDbBuilder extends DdsBaseBuilder<DeleteDbBuilder> {
        @Override
        public BaseOperation build() {
            setMethod("ids_dds_local_deleteDb");
            return new BaseOperation(new DdsCallImpl(this));
        }

        @Override
        protected DeleteDbBuilder self() {
            return this;
        }
    }

    /**
     * Close the DDS
     */
    public static class CloseDbBuilder extends DdsBaseBuilder<CloseDbBuilder> {
        @Override
        public BaseOperation build() {
            setMethod("ids_dds_local_close");
            return new BaseOperation(new DdsCallImpl(this));
        }

        @Override
        protected CloseDbBuilder self() {
            return this;
        }
    }

    /**
     * Open the DDS
     */
    public static class OpenDbBuilder extends DdsBaseBuilder<OpenDbBuilder> {
        private static final String TAG = "OpenDbBuilder";

        @Override
        public BaseOperation build() {
            setMethod("ids_dds_local_open");
            return new BaseOperation(new DdsCallImpl(this));
        }

        @Override
        protected OpenDbBuilder self() {
            return this;
        }

        /**
         * Set the options of open db. The options are merged into the values put to the DDS.
         *
         * @param options Settings for the DDS which the key and value of the map is not null or empty
         * @return This OpenDbBuilder with the options set
         * @throws IllegalArgumentException This exception will thrown if map is null or key of the map are null or
         *                                  empty
         */
        public OpenDbBuilder setOptions(Map<String, String> options) throws IllegalArgumentException {
            CheckParamUtil.checkMapValues(options);
            // Options share the map with any other values, so an option key equal to an existing
            // key overwrites it.
            getValues().putAll(options);
            return this;
        }
    }

    /**
     * Set sync range of DDS
     */
    public static class SetSyncRangeBuilder extends DdsBaseBuilder<SetSyncRangeBuilder> {
        private static final String TAG = "SetSyncRangeBuilder";

        @Override
        public BaseOperation build() {
            setMethod("ids_dds_local_setSyncRange");
            return new BaseOperation(new DdsCallImpl(this));
        }

        @Override
        protected SetSyncRangeBuilder self() {
            return this;
        }

        /**
         * Set sync range of DDS
         *
         * @param localList  The list of local range keys, each of which is not null or empty
         * @param remoteList The list of remote range keys, each of which is not null or empty
         * @return This SetSyncRangeBuilder with the key set
         * @throws IllegalArgumentException This exception will thrown if list is null or key of the keyList are null
         *                                  or empty
         */
        public SetSyncRangeBuilder setSyncRanges(List<String> localList, List<String> remoteList)
            throws IllegalArgumentException {
            CheckParamUtil.checkListValues(localList);
            CheckParamUtil.checkListValues(remoteList);
            // Local and remote keys are told apart only by their prefix, e.g. "a" becomes
            // "localRangea" and "remoteRangea".
            localList.forEach(key -> {
                // No separator is added, so a local key "X" and any other entry named
                // "localRangeX" map to the same entry.
                getValues().put("localRange" + key, "");
            });
            remoteList.forEach(key -> {
                getValues().put("remoteRange" + key, "");
            });
            return this;
        }
    }
}
