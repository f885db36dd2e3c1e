/*
 * Holds request path constants for the batch transcription API; all four share the same path, so
 * the operations are not distinguished by path.
 */
package com.huawei.hiai.asr.batchrecognize.net;

public class ApiEndPoints {

    /**
     * 提交转写任务
     */
    public static final String API_TASK_START_PATH = "/hivoice/v3/text";

    /**
     * 上传音频
     */
    public static final String API_CONTENT_UPLOAD_PATH = "/hivoice/v3/text";

    /**
     * 结束上传通知
     */
    public static final String API_TASK_END_PATH = "/hivoice/v3/text";

    /**
     * 转写结果查询
     */
    public static final String API_GET_RESULT_PATH = "/hivoice/v3/text";

    private ApiEndPoints() {
        // private
    }
}
