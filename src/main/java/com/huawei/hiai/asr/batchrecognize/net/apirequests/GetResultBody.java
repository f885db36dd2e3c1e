/*
 * Request body for the result calls, holding a task id and a translation flag; the one-argument
 * constructor leaves the flag false.
 */
package com.huawei.hiai.asr.batchrecognize.net.apirequests;

public class GetResultBody {
    private boolean translation;

    private String taskId;


    public GetResultBody(String taskId) {
        this.taskId = taskId;
        this.translation = false;
    }

    public GetResultBody(String taskId, boolean translation) {
        this.taskId = taskId;
        this.translation = translation;
    }
}
