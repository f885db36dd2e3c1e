/*
 * Request body for getUploadUrl, describing content by its length, MD5 and SHA-256 strings, its
 * task id, an order number and a decrypt code. The constructor is private, so the Builder is the
 * only way to create one, and build() copies the builder's current values. Unset fields stay null
 * or zero.
 */
package com.huawei.hiai.asr.batchrecognize.net.apirequests;

public class UploadUrlBody {
    private int order;

    private long contentLength;

    private String decryptCode;

    private String contentMd5;

    private String contentSha256;

    private String taskId;

    private UploadUrlBody(Builder builder) {
        contentLength = builder.contentLength;
        contentSha256 = builder.contentSha256;
        contentMd5 = builder.contentMd5;
        taskId = builder.taskId;
        order = builder.order;
        decryptCode = builder.decryptCode;
    }

    public static final class Builder {
        private long contentLength;

        private int order;

        private String decryptCode;

        private String contentMd5;

        private String contentSha256;

        private String taskId;

        public Builder() {
        }

        public Builder contentLength(long contentLength) {
            this.contentLength = contentLength;
            return this;
        }

        public Builder contentSha256(String contentSha256) {
            this.contentSha256 = contentSha256;
            return this;
        }

        public Builder contentMd5(String contentMd5) {
            this.contentMd5 = contentMd5;
            return this;
        }

        public Builder taskId(String taskId) {
            this.taskId = taskId;
            return this;
        }

        /**
         * The order value isn't range-checked, so a builder that never calls this sends 0.
         */
        public Builder order(int order) {
            this.order = order;
            return this;
        }

        public Builder decryptCode(String decryptCode) {
            this.decryptCode = decryptCode;
            return this;
        }

        public UploadUrlBody build() {
            return new UploadUrlBody(this);
        }
    }
}
