/*
 * Builds BaseOperation objects for key-value sync requests. Each nested builder writes a fixed
 * method name into the shared KvBaseBuilder state in build() and then wraps itself in a
 * KvCallImpl. KvCallImpl reads the builder's common data, values, batch values and method once, in
 * its constructor, so the setters have to be called before build(). The two property builders also
 * fix the table name. SyncBuilder turns its two sync id fields into the values map at build time.
 */
package com.huawei.hiai.pdk.dataservice.kvsync;

import android.text.TextUtils;

import com.huawei.hiai.pdk.dataservice.BaseOperation;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * kv协同Builder类
 */
public class CommonKvBuilder {
    /**
     * KV协同新增通用builder
     */
    public static class InsertBuilder extends KvBaseBuilder<InsertBuilder> {
        @Override
        public BaseOperation build() {
            // The method name is set inside build() rather than by the caller, so each builder
            // sends its own name. It has to come before the KvCallImpl is created, because that
            // constructor reads it.
            setMethod("ids_kvSync_local_insert");

            return new BaseOperation(new KvCallImpl(this));
        }

        @Override
        public InsertBuilder setBatchValues(List<Map<String, Object>> batchValues) {
            mBatchValues = batchValues;
            return self();
        }

        @Override
        protected InsertBuilder self() {
            return this;
        }
    }

    /**
     * KV协同更新通用builder
     */
    public static class UpdateBuilder extends KvBaseBuilder<UpdateBuilder> {
        @Override
        public BaseOperation build() {
            setMethod("ids_kvSync_local_update");

            return new BaseOperation(new KvCallImpl(this));
        }

        @Override
        protected UpdateBuilder self() {
            return this;
        }
    }

    /**
     * KV协同删除通用builder
     */
    public static class DeleteBuilder extends KvBaseBuilder<DeleteBuilder> {
        @Override
        public BaseOperation build() {
            setMethod("ids_kvSync_local_delete");

            return new BaseOperation(new KvCallImpl(this));
        }

        @Override
        protected DeleteBuilder self() {
            return this;
        }
    }

    /**
     * KV协同查询通用builder
     */
    public static class QueryBuilder extends KvBaseBuilder<QueryBuilder> {
        @Override
        public BaseOperation build() {
            setMethod("ids_kvSync_local_query");

            return new BaseOperation(new KvCallImpl(this));
        }

        @Override
        protected QueryBuilder self() {
            return this;
        }
    }

    /**
     * KV协同数据，设置指定属性Builder
     */
    public static class SetSyncPropertiesBuilder extends KvBaseBuilder<SetSyncPropertiesBuilder> {
        @Override
        public BaseOperation build() {
            setMethod("ids_kvSync_cloud_setProperties");
            // Property requests use a fixed table name, which is set here in build(), after any
            // table name the caller set.
            setTableName("t_kv_sync_property");

            return new BaseOperation(new KvCallImpl(this));
        }

        /**
         * 设置属性
         *
         * @param properties 属性
         * @return SetSyncPropertiesBuilder
         */
        public SetSyncPropertiesBuilder setProperties(Map<String, Object> properties) {
            super.setValues(properties);
            return self();
        }

        @Override
        protected SetSyncPropertiesBuilder self() {
            return this;
        }
    }

    /**
     * KV协同删除指定属性Builder
     */
    public static class DeleteSyncPropertiesBuilder extends KvBaseBuilder<DeleteSyncPropertiesBuilder> {
        @Override
        public BaseOperation build() {
            setMethod("ids_kvSync_cloud_deleteProperties");
            setTableName("t_kv_sync_property");

            return new BaseOperation(new KvCallImpl(this));
        }

        /**
         * 设置属性
         *
         * @param properties 属性
         * @return DeleteSyncPropertiesBuilder
         */
        public DeleteSyncPropertiesBuilder setProperties(Map<String, Object> properties) {
            super.setValues(properties);
            return self();
        }

        @Override
        public DeleteSyncPropertiesBuilder setValues(Map<String, Object> values) {
            super.setValues(values);
            return self();
        }

        @Override
        protected DeleteSyncPropertiesBuilder self() {
            return this;
        }
    }
    /**
     * KV协同云同步builder
     */
    public static class SyncBuilder extends KvBaseBuilder<SyncBuilder> {

        /**
         * Both fields are optional, and a null or empty string is left out of the values map in
         * build().
         */
        private String syncIdType;
        private String syncId;

        @Override
        public BaseOperation build() {
            setMethod("ids_kvSync_cloud_sync");
            // The map is rebuilt and passed to setValues on every build(). For example, syncIdType
            // "a" with syncId null gives {syncIdType=a}. If both fields are empty the map is
            // empty, and KvCallImpl.call then returns an invalid-parameter response unless
            // non-empty batch values are present.
            HashMap<String, Object> hashMap = new HashMap<>();
            if (!TextUtils.isEmpty(syncIdType)) {
                hashMap.put("syncIdType", syncIdType);
            }
            if (!TextUtils.isEmpty(syncId)) {
                hashMap.put("syncId", syncId);
            }
            setValues(hashMap);
            return new BaseOperation(new KvCallImpl(this));
        }

        /**
         * SyncBuilder设置同步Id
         *
         * @param syncId 同步Id
         * @return SyncBuilder
         */
        public SyncBuilder setSyncId(String syncId) {
            this.syncId = syncId;
            return self();
        }

        /**
         * SyncBuilder设置同步Id类型
         *
         * @param syncIdType 同步Id类型
         * @return SyncBuilder
         */
        public SyncBuilder setSyncIdType(String syncIdType) {
            this.syncIdType = syncIdType;
            return self();
        }
        @Override
        protected SyncBuilder self() {
            return this;
        }
    }
}
