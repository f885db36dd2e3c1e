/*
 * Request body for endUpload, holding a task id and an integer count fixed at construction.
 */
package com.huawei.hiai.asr.batchrecognize.net.apirequests;

public class EndUploadBody {
    private int count;

    private String taskId;

    public EndUploadBody(String taskId, int count) {
        this.taskId = taskId;
        this.count = count;
    }
}
