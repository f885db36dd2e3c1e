/*
 * Request body for getTaskId, assembled through a fluent Builder. Each setter stores one value and
 * returns the builder, and build() copies every value into a new TaskIdBody. The body has no
 * getters, so its fields are read only by whatever serializes it. Setters may be called in any
 * order and more than once, and the last value wins. Fields that are never set keep Java defaults:
 * null for strings, zero for numbers.
 */
package com.huawei.hiai.asr.batchrecognize.net.apirequests;

public class TaskIdBody {
    private int cipher;

    private int domain;

    private long consumed;

    private long fileLength;

    private String digest;

    private String orderId;

    private String taskId;

    private String type;

    private String uid;

    private String srcLang;

    private String dstLang;

    /**
     * This constructor is public, unlike the one in UploadUrlBody, so a body can be made straight
     * from a Builder. It copies all eleven fields, so later changes to the builder don't reach a
     * body that already exists.
     */
    public TaskIdBody(Builder builder) {
        fileLength = builder.fileLength;
        digest = builder.digest;
        taskId = builder.taskId;
        type = builder.type;
        domain = builder.domain;
        cipher = builder.cipher;
        orderId = builder.orderId;
        srcLang = builder.srcLang;
        dstLang = builder.dstLang;
        consumed = builder.consumed;
        uid = builder.uid;
    }

    public static class Builder {

        private int cipher;

        private int domain;

        private long consumed;

        private long fileLength;

        private String digest;

        private String orderId;

        private String taskId;

        private String type;

        private String uid;

        private String srcLang;

        private String dstLang;

        public Builder fileLength(long fileLength) {
            this.fileLength = fileLength;
            return this;
        }

        public Builder digest(String digest) {
            this.digest = digest;
            return this;
        }

        public Builder taskId(String taskId) {
            this.taskId = taskId;
            return this;
        }

        public Builder type(String type) {
            this.type = type;
            return this;
        }

        public Builder domain(int domain) {
            this.domain = domain;
            return this;
        }

        public Builder cipher(int cipher) {
            this.cipher = cipher;
            return this;
        }

        public Builder orderId(String orderId) {
            this.orderId = orderId;
            return this;
        }

        public Builder srcLang(String srcLang) {
            this.srcLang = srcLang;
            return this;
        }

        public Builder dstLang(String dstLang) {
            this.dstLang = dstLang;
            return this;
        }

        public Builder consumed(long consumed) {
            this.consumed = consumed;
            return this;
        }

        public Builder uid(String uid) {
            this.uid = uid;
            return this;
        }

        /**
         * The builder can be reused. Each build() returns a fresh body that snapshots the
         * builder's current values, so you can build, change one setter, and build again.
         */
        public TaskIdBody build() {
            return new TaskIdBody(this);
        }
    }
}
