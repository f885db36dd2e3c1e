package com.huawei.hiai.asr.batchrecognize.net.apiresponses;

/**
 * Stand-in for the speech SDK's batch server reply envelope: a code, a message and the data.
 *
 * @param <T> data type
 */
public class BatchBaseResponse<T> {
    /** Code of a successful reply. */
    public static final int CODE_OK = 0;

    private int code;

    private String msg;

    private T data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public boolean isOk() {
        return code == CODE_OK;
    }
}
