package com.huawei.hiai.asr.batchrecognize.constant;

/**
 * BatchErrorCodeConstant contains: error code for user. 用户错误码
 */
public class BatchErrorCodeConstant {
    /**
     * the file is not existed. 文件不存在
     */
    public static final int ERROR_FILE_NOT_EXISTED = 1;

    /**
     * the client permission is not satisfy, hda cert signature is wrong. 文件权限问题
     */
    public static final int ERROR_CLIENT_PERMISSION_NOT_SATISFY = 2;

    /**
     * the parameters setted by user are invalid. 参数无效
     */
    public static final int ERROR_INVALID_PARAMS = 3;

    /**
     * unknowError occur. 未知错误
     */
    public static final int ERROR_UNKNOW = 4;

    /**
     * uri repeated when query taskId. 重复请求uri
     */
    public static final int ERROR_URI_REPETED = 5;

    /**
     * the recognition task failed. 查询结果失败
     */
    public static final int ERROR_TASK_FAILED = 6;

    /**
     * the task is quenede while another request is handling. 语音引擎繁忙
     */
    public static final int ERROR_RECOGNIZER_BUSY = 7;

    /**
     * the file is not format audio. 文件格式不支持
     */
    public static final int ERROR_AUDIO_FILE_FORMAT = 8;

    /**
     * the task is not finished, please query later. 任务尚未完成
     */
    public static final int ERROR_TASK_NOT_FINISHED = 9;

    /**
     * when handle the file io exception happened. 任务io错误
     */
    public static final int ERROR_TASK_IO_EXCEPTION = 10;

    /**
     * audio size is not satisfy. 文件大小错误
     */
    public static final int ERROR_AUDIO_SIZE_IS_ILLEGAL = 11;

    /**
     * the data base row is null. 任务id不存在
     */
    public static final int ERROR_TABLE_ROW_IS_NOT_EXISTED = 12;

    /**
     * local network error. 本地网络异常
     */
    public static final int ERROR_LOCAL_NETWORK = 13;

    /**
     * the callback json parse error. json解析错误
     */
    public static final int ERROR_JSON_PARSE = 14;

    /**
     * the callback server's ssl verify fialed. 服务器认证失败
     */
    public static final int ERROR_SSL_VERIFY = 15;

    /**
     * the service used by client died. 销毁
     */
    public static final int ERROR_SERVICE_DIED = 16;

    /**
     * Recognizer instance is empty. 实例为空
     */
    public static final int ERROR_RECOGNIZER_INSTANCE = 17;

    /**
     * FFmpeg decode error Unknow. ffmpeg未知错误
     */
    public static final int ERROR_FFMPEG_UNKNOW = 20;

    /**
     * FFmpeg encode error io failed. ffmpeg I/O错误
     */
    public static final int ERROR_FFMPEG_IO = 22;

    /**
     * FFmpeg input format err or Illegal. ffmpeg输入格式非法
     */
    public static final int ERROR_FFMPEG_INPUT_FORMAT = 21;

    /**
     * FFmpeg decode error decoder open failed. ffmpeg解码器打开失败
     */
    public static final int ERROR_FFMPEG_DECODER_OPEN_FAILED = 23;

    /**
     * FFmpeg encode error output format Illegal. ffmpeg解码器格式非法
     */
    public static final int ERROR_FFMPEG_OUTPUT_FORMAT_ILLEGAL = 24;

    /**
     * FFmpeg encode error encoder not found. ffmpeg编码器未找到
     */
    public static final int ERROR_FFMPEG_ENCODER_NOT_FOUND = 25;

    /**
     * FFmpeg encode error encoder open failed. ffmpeg编码器打开失败
     */
    public static final int ERROR_FFMPEG_ENCODER_OPEN_FAILED = 26;

    /**
     * FFmpeg encode error resample init failed. ffmpeg编码器重采样失败
     */
    public static final int ERROR_FFMPEG_RESAMPLE_INIT_FAILED = 27;

    /**
     * FFmpeg encode error fifo init failed. ffmpeg为数组初始化失败
     */
    public static final int ERROR_FFMPEG_FIFO_INIT_FAILED = 28;

    /**
     * User request token is invalid. token失效
     */
    public static final int SERVER_INVALID_ORDER_ID = 20006;

    // Server error code define.

    /**
     * server unknow error. 服务 器端未知错误
     */
    public static final int SERVER_ERROR_UNKNOW = 20000;

    /**
     * server invalid grant type. grant type不合法
     */
    public static final int SERVER_ERROR_INVALID_AT = 20001;

    /**
     * server no permission. 用户未开通服务
     */
    public static final int SERVER_NO_PERMISSION = 20002;

    /**
     * file type not supported. 文件类型不支持
     */
    public static final int SERVER_UNSUPPORTED_FILE_TYPE = 20003;

    /**
     * user entering task id is invalid. 任务id不合法
     */
    public static final int SERVER_INVALID_TASK_ID = 20004;

    /**
     * fnished task not to be deleted. 任务未完成不支持删除
     */
    public static final int SERVER_UNFINISHED_TASK = 20005;

    /**
     * SERVER_BUSY. 服务繁忙
     */
    public static final int SERVER_BUSY = 20007;

    /**
     * order repetition. 订单号重复
     */
    public static final int SERVER_ORDER_ALREADY_PROCESSING = 20008;

    /**
     * order status illegal. 订单状态非法
     */
    public static final int SERVER_ILLEGAL_ORDER_STATUS = 20009;

    /**
     * different upload count. 上传计数不同
     */
    public static final int SERVER_DIFFERENT_UPLOAD_COUNT = 20010;

    /**
     * SERVER_ALREADY_END_UPLOAD. 已经完成上传的循环
     */
    public static final int SERVER_ALREADY_END_UPLOAD = 20011;

    /**
     * SERVER_TASK_ALREADY_OVER. 任务已经完成循环
     */
    public static final int SERVER_TASK_ALREADY_OVER = 20013;

    /**
     * SERVER_CHARGE_FAILED. 计费失败
     */
    public static final int SERVER_CHARGE_FAILED = 20014;

    /**
     * Constants holder only, never instantiated. Client-side codes run 1 to 28 (18 and 19 unused)
     * and server codes start at 20000, so the two ranges never overlap. Codes 20 to 28 are not
     * declared in numeric order (21 follows 22), so order in the file is not a guide to value. The
     * value 20012 is absent from the server range. Callers compare against these exact numbers, so
     * renumbering an existing entry breaks any code that matches on the old value. New client
     * codes should stay below 20000 and new server codes above it.
     */
    private BatchErrorCodeConstant() {
    }

}
