package com.huawei.hiai.asr.batchrecognize.constant;

/**
 * BatchRecognizerConstant, only contains string and int constant. 用于设置常量数据
 */
public class BatchRecognizerConstant {
    /**
     * AUDIO_FILE_MAX_SIZE_SUPPORTED. 支持的音频文件大小最大值
     */
    public static final long AUDIO_FILE_MAX_SIZE_SUPPORTED = 500 * 1024 * 1024L;

    /**
     * BATCH_RECOGNIZER_TRANSFER_FILE_TYPE. 源音频文件转换为m4a格式
     */
    public static final String BATCH_RECOGNIZER_TRANSFER_FILE_TYPE = "m4a";

    /**
     * BATCH_RECOGNIZER_TRANSFER_FILE_NAME_SUFFIX. 转换后的m4a文件名记录
     */
    public static final String BATCH_RECOGNIZER_TRANSFER_FILE_NAME_SUFFIX = "_transfer.";

    /**
     * DOT. 点号
     */
    public static final String DOT = ".";

    /**
     * BATCH_RECOGNIZER_ZERO. 0值
     */
    public static final int BATCH_RECOGNIZER_ZERO = 0;

    /**
     * BATCH_RECOGNIZER_UPLOADED. 1值
     */
    public static final int BATCH_RECOGNIZER_UPLOADED = 1;

    /**
     * BYTES_NEGATIVE_ONE. -1 值,读取文件的返回停止值
     */
    public static final int BYTES_NEGATIVE_ONE = -1;

    /**
     * FILE_UTILS_FOUR. 4 值,清空文件缓冲区
     */
    public static final int FILE_UTILS_FOUR = 4;

    /**
     * FILE_UTILS_TWO. 2 值 read char number
     */
    public static final int FILE_UTILS_TWO = 2;

    /**
     * BATCH_RECOGNIZER_SPLIT_FILE_SIZE. 文件分片大小限制：32M
     */
    public static final int BATCH_RECOGNIZER_SPLIT_FILE_SIZE = 32 * 1024 * 1024;

    /**
     * BATCH_RECOGNIZER_MIN_SPLIT_FILE_SIZE. 文件分片最小值：1M
     */
    public static final int BATCH_RECOGNIZER_MIN_SPLIT_FILE_SIZE = 1024 * 1024;

    /**
     * BATCH_RECOGNIZER_TRANSFER_BUFFER_SIZE. 转码时数据拷贝缓冲区大小.
     */
    public static final int BATCH_RECOGNIZER_TRANSFER_BUFFER_SIZE = 1024 * 1024;

    /**
     * BATCH_RECOGNIZER_BUFFER_NUMBER. 请求buffer数目
     */
    public static final int BATCH_RECOGNIZER_BUFFER_NUMBER = 4096;

    /**
     * BATCH_RECOGNIZER_BUFFER_SIZE. MAX Bytes SIZE
     */
    public static final int BATCH_RECOGNIZER_BUFFER_SIZE = 8192;

    /**
     * BATCH_RECOGNIZER_MAX_WORK_NUMBER. 最大Work同时启动个数.
     */
    public static final int BATCH_RECOGNIZER_MAX_WORK_NUMBER = 6;

    /**
     * BATCH_RECOGNIZER_API_AUTH. Authorization
     */
    public static final String BATCH_RECOGNIZER_API_AUTH = "Authorization";

    /**
     * BATCH_RECOGNIZER_EXECUTOR_AWAIT_TERMINATION. 2s线程终止时间
     */
    public static final int BATCH_RECOGNIZER_EXECUTOR_AWAIT_TERMINATION = 2;

    /**
     * BATCH_RECOGNIZER_AT_FORMAT. "Bearer"
     */
    public static final String BATCH_RECOGNIZER_AT_FORMAT = "Bearer ";

    /**
     * SECURE_BOX_TWO. 2字节
     */
    public static final int SECURE_BOX_TWO = 2;

    /**
     * SECURE_BOX_FOUR. 4字节
     */
    public static final int SECURE_BOX_FOUR = 4;

    /**
     * SECURE_BOX_EIGHT. 8字节
     */
    public static final int SECURE_BOX_EIGHT = 8;

    /**
     * SECURE_BOX_SIXTEEN. 16字节
     */
    public static final int SECURE_BOX_SIXTEEN = 16;

    /**
     * SECURE_BOX_NEGATIVE_ONE. -1
     */
    public static final int SECURE_BOX_NEGATIVE_ONE = -1;

    /**
     * SECURE_BOX_HEX_F. 0xF
     */
    public static final int SECURE_BOX_HEX_F = 0xF;

    /**
     * STRING_EMPTY. empty value
     */
    public static final String STRING_EMPTY = "";

    /**
     * SECURE_BOX_MASK. 0x100
     */
    public static final int SECURE_BOX_MASK = 0x100;

    /**
     * BATCH_RECOGNIZER_DIGEST. 数字签名
     */
    public static final String BATCH_RECOGNIZER_DIGEST = "digest";

    /**
     * BATCH_RECOGNIZER_NO_FILE. string can't be null or empty, use NaN to denote empty.
     */
    public static final String BATCH_RECOGNIZER_NO_FILE = "NaN";

    /**
     * LOG_PRIVACY_DATA_END_CHARS. 后5字符.
     */
    public static final int LOG_PRIVACY_DATA_END_CHARS = 5;

    /**
     * LOG_PRIVACY_DATA_PRE_CHARS. 前3字符.
     */
    public static final int LOG_PRIVACY_DATA_PRE_CHARS = 3;

    // table DB state
    /**
     * BATCH_RECOGNIZER_DB_RET. 错误值
     */
    public static final int BATCH_RECOGNIZER_DB_RET = -1;
    /**
     * BATCH_RECOGNIZER_DB_STATE_1. 1值 用来插入表spec
     */
    public static final int BATCH_RECOGNIZER_DB_STATE_1 = 1;
    /**
     * BATCH_RECOGNIZER_DB_STATE_2. 2值 用来split分片插入表
     */
    public static final int BATCH_RECOGNIZER_DB_STATE_2 = 2;
    /**
     * BATCH_RECOGNIZER_DB_STATE_3. 3 查询表得到数据库中的指定分片文件
     */
    public static final int BATCH_RECOGNIZER_DB_STATE_3 = 3;
    /**
     * BATCH_RECOGNIZER_DB_STATE_4. 4值 用来计算分片长度，根据编码aac进行
     */
    public static final int BATCH_RECOGNIZER_DB_STATE_4 = 4;
    /**
     * BATCH_RECOGNIZER_DB_STATE_5. 5值 用来计算分片长度，根据编码aac、OPUS进行
     */
    public static final int BATCH_RECOGNIZER_DB_STATE_5 = 5;
    /**
     * BATCH_RECOGNIZER_DB_STATE_6. 6值 切换到UPLOAD_WORK状态查询完成的分片
     */
    public static final int BATCH_RECOGNIZER_DB_STATE_6 = 6;
    /**
     * BATCH_RECOGNIZER_DB_STATE_7. 7值 更新完任务状态
     */
    public static final int BATCH_RECOGNIZER_DB_STATE_7 = 7;
    /**
     * BATCH_RECOGNIZER_DB_STATE_8. 8值 更新完任务状态
     */
    public static final int BATCH_RECOGNIZER_DB_STATE_8 = 8;

    /**
     * 7天的时间戳值（单位：ms, 通过换算：7 * 24 * 60 * 60 * 1000ms）
     */
    public static final long DATABASE_STORAGE_MAX_DURATION = 604800000L;

    /**
     * GrS 服务key值
     */
    public static final String GRS_SERVICE_KEY = "asr";

    /**
     * GrS AS key值
     */
    public static final String GRS_SERVICE_KEY_AS = "AS";

    /**
     * GrS 服务名
     */
    public static final String GRS_SERVICE_NAME = "com.huawei.hiai.asr.batchrecognize";

    /**
     * Constants holder only, never instantiated. AUDIO_FILE_MAX_SIZE_SUPPORTED is 500 * 1024 *
     * 1024 = 524288000 bytes; the trailing L makes the product a long. The split sizes are int: 32
     * * 1024 * 1024 = 33554432 and 1024 * 1024 = 1048576, both well inside int range.
     * DATABASE_STORAGE_MAX_DURATION is 7 * 24 * 60 * 60 * 1000 = 604800000 ms.
     * BATCH_RECOGNIZER_AT_FORMAT keeps a trailing space so that prefix plus token forms "Bearer
     * <token>" with no extra separator. BATCH_RECOGNIZER_DB_RET (-1) is the value the DAO returns
     * when it does not touch the database; callers must check for it separately from a real row
     * count of 0.
     */
    private BatchRecognizerConstant() {
    }

}
