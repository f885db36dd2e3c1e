package com.huawei.hiai.asr.batchrecognize.net.apiresponses;

/**
 * Task id returned by the batch service; filled by Gson, read when the task id is stored.
 */
public class TaskIdEnvelope {
    private String taskId;

    public TaskIdEnvelope() {
    }

    public String getTaskId() {
        return taskId;
    }
}
