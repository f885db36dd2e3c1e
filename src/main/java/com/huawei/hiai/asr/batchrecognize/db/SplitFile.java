package com.huawei.hiai.asr.batchrecognize.db;

import com.huawei.hiai.asr.batchrecognize.net.apiresponses.UploadUrlEnvelope;

/**
 * Split file.
 */
public class SplitFile {
    private String path;

    /**
     * Persisted as the "chunkId" column and always written, so an unset id is stored as 0.
     */
    private int chunkId;

    private String uri;

    private String taskId;

    private String encryptPath;

    /**
     * Persisted as the "key" column, but only when non-null.
     */
    private String key;

    /**
     * Upload flag stored as an int; 0 marks a chunk not yet uploaded, which is what
     * getUnUploadFiles selects on.
     */
    private int isUpload = 0;

    /**
     * Not written by SplitFileDao and not read back from the table, so it is lost when the row is
     * reloaded.
     */
    private UploadUrlEnvelope urlEnvelope;

    /**
     * Get chunkId.
     *
     * @return chunkId
     */
    public int getChunkId() {
        return chunkId;
    }

    /**
     * Get encryptPath.
     *
     * @return encryptPath
     */
    public String getEncryptPath() {
        return encryptPath;
    }

    /**
     * Get isUpload.
     *
     * @return isUpload
     */
    public int getIsUpload() {
        return isUpload;
    }

    /**
     * Get key.
     *
     * @return key
     */
    public String getKey() {
        return key;
    }

    /**
     * Get path.
     *
     * @return path
     */
    public String getPath() {
        return path;
    }

    /**
     * Get taskId.
     *
     * @return taskId
     */
    public String getTaskId() {
        return taskId;
    }

    /**
     * Get uri.
     *
     * @return uri
     */
    public String getUri() {
        return uri;
    }

    /**
     * Get urlEnvelope.
     *
     * @return urlEnvelope
     */
    public UploadUrlEnvelope getUrlEnvelope() {
        return urlEnvelope;
    }

    /**
     * Set chunkId.
     *
     * @param chunkId chunkId
     */
    public void setChunkId(int chunkId) {
        this.chunkId = chunkId;
    }

    /**
     * Set encryptPath.
     *
     * @param encryptPath encryptPath
     */
    public void setEncryptPath(String encryptPath) {
        this.encryptPath = encryptPath;
    }

    /**
     * Set isUpload.
     *
     * @param isUpload isUpload
     */
    public void setIsUpload(int isUpload) {
        this.isUpload = isUpload;
    }

    /**
     * Set key.
     *
     * @param key key
     */
    public void setKey(String key) {
        this.key = key;
    }

    /**
     * Set path.
     *
     * @param path path
     */
    public void setPath(String path) {
        this.path = path;
    }

    /**
     * Set taskId.
     *
     * @param taskId taskId
     */
    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    /**
     * Set uri.
     *
     * @param uri uri
     */
    public void setUri(String uri) {
        this.uri = uri;
    }

    /**
     * Set urlEnvelope.
     *
     * @param urlEnvelope urlEnvelope
     */
    public void setUrlEnvelope(UploadUrlEnvelope urlEnvelope) {
        this.urlEnvelope = urlEnvelope;
    }

    public SplitFile() {
    }

    /**
     * Leaves taskId, key, encryptPath and urlEnvelope null and isUpload at 0, so the row starts as
     * not uploaded.
     */
    public SplitFile(String path, int chunkId, String uri) {
        this.path = path;
        this.chunkId = chunkId;
        this.uri = uri;
    }
}
