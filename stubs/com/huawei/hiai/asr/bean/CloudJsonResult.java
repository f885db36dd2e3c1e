package com.huawei.hiai.asr.bean;

import java.util.List;

/**
 * Stand-in for the speech SDK's cloud reply: the reply type and the recognition result, read with Gson.
 */
public class CloudJsonResult {
    private String asrType;

    private AsrResult asrResult;

    public String getAsrType() {
        return asrType;
    }

    public AsrResult getAsrResult() {
        return asrResult;
    }

    /**
     * The result part of a cloud reply: directives, or an error code and message.
     */
    public static class AsrResult {
        private int errorCode;

        private String errorMsg;

        private List<Directives> directives;

        public int getErrorCode() {
            return errorCode;
        }

        public String getErrorMsg() {
            return errorMsg;
        }

        public List<Directives> getDirectives() {
            return directives;
        }
    }
}
