package com.huawei.hiai.asr.batchrecognize.db;

/**
 * Stand-in for the speech SDK's batch job record: uri, task, state and upload progress of one transcription job.
 */
public class BatchRecSpec {
    private long createTime;

    private long fileLength;

    private String path;

    private String sessionId;

    private int splitCount;

    private State state;

    private String taskId;

    private long upLoadedSize;

    private String uri;

    public BatchRecSpec() {
    }

    public BatchRecSpec(String uri) {
        this.uri = uri;
        this.state = State.ENQUEUED;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getFileLength() {
        return fileLength;
    }

    public void setFileLength(long fileLength) {
        this.fileLength = fileLength;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public int getSplitCount() {
        return splitCount;
    }

    public void setSplitCount(int splitCount) {
        this.splitCount = splitCount;
    }

    public State getState() {
        return state;
    }

    public void setState(State state) {
        this.state = state;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public long getUpLoadedSize() {
        return upLoadedSize;
    }

    public void setUpLoadedSize(long upLoadedSize) {
        this.upLoadedSize = upLoadedSize;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }
}
