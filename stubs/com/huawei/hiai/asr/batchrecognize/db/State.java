package com.huawei.hiai.asr.batchrecognize.db;

/**
 * Stand-in for the speech SDK's batch job states, in the order the steps run, each with the code
 * stored in the job table. Work steps look their state up by their class name.
 */
public enum State {
    INITED(-1),
    ENQUEUED(0),
    TRANSFERWORK(1),
    SPLITWORK(2),
    GETTASKIDWORK(3),
    UPLOADING(4),
    UPLOADWORK(5),
    ENDUPLOADWORK(6),
    COMPLETED(7),
    FAILED(8),
    CANCEL(9);

    private final int code;

    State(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
