package com.huawei.hiai.asr.batchrecognize.event;

import com.huawei.hiai.asr.batchrecognize.db.State;

/**
 * Stand-in for the speech SDK's batch upload progress event: bytes uploaded out of the file length.
 */
public class BatchUploadEvent extends BatchStateEvent {
    private final long fileLength;

    private final long uploadedSize;

    public BatchUploadEvent(int eventType, State state, String uri, long fileLength, long uploadedSize) {
        super(eventType, state, uri);
        this.fileLength = fileLength;
        this.uploadedSize = uploadedSize;
    }

    public long getFileLength() {
        return fileLength;
    }

    public long getUploadedSize() {
        return uploadedSize;
    }
}
