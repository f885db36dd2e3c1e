package com.huawei.hiai.asr.batchrecognize.constant;

/**
 * BatchInputConstant only provide input string. 设置参数key
 */
public class BatchInputConstant {
    /**
     * BATCH_RECOGNIZER_DOMAIN. 用户预处理参数:客户端标识对应的语音识别业务分类
     */
    public static final String BATCH_RECOGNIZER_DOMAIN = "domain";

    /**
     * BATCH_RECOGNIZER_FILE_URI. 文件URI，作为文件的唯一标识
     */
    public static final String BATCH_RECOGNIZER_FILE_URI = "audio_uri";

    /**
     * BATCH_RECOGNIZER_AUDIO_SOURCE_LANGUAGE. 机翻时的源语言
     */
    public static final String BATCH_RECOGNIZER_AUDIO_SOURCE_LANGUAGE = "source_language";

    /**
     * BATCH_RECOGNIZER_AUDIO_DEST_LANGUAGE. 机翻时的目标语言
     */
    public static final String BATCH_RECOGNIZER_AUDIO_DEST_LANGUAGE = "dest_language";

    /**
     * BATCH_RECOGNIZER_NEED_TRANSLATION_RESULT. 结果回调时是否携带机翻结果标记
     */
    public static final String BATCH_RECOGNIZER_NEED_TRANSLATION_RESULT = "need_translation_result";

    /**
     * BATCH_RECOGNIZER_AUDIO_CONSUME_DURATION. 文件转为wav格式编码后，消费端预消耗的总时长
     */
    public static final String BATCH_RECOGNIZER_AUDIO_CONSUME_DURATION = "audio_consume_duration";

    /**
     * BATCH_RECOGNIZER_DEV_ID. 设备ID
     */
    public static final String BATCH_RECOGNIZER_DEV_ID = "dev-id";

    /**
     * BATCH_RECOGNIZER_DEV_MODEL. 设备型号
     */
    public static final String BATCH_RECOGNIZER_DEV_MODEL = "dev-model";

    /**
     * BATCH_RECOGNIZER_DEV_PKG_NAME. 业务包名
     */
    public static final String BATCH_RECOGNIZER_DEV_PKG_NAME = "pkg-name";

    /**
     * BATCH_RECOGNIZER_DEV_PKG_VER. 业务包版本号
     */
    public static final String BATCH_RECOGNIZER_DEV_PKG_VER = "pkg-ver";

    /**
     * BATCH_RECOGNIZER_DEV_ROM_VER. 操作系统版本号
     */
    public static final String BATCH_RECOGNIZER_DEV_ROM_VER = "rom-ver";

    /**
     * BATCH_RECOGNIZER_DEV_TYPE. 设备类型
     */
    public static final String BATCH_RECOGNIZER_DEV_TYPE = "dev-type";

    /**
     * BATCH_RECOGNIZER_PKI. 设备认证CA证书
     */
    public static final String BATCH_RECOGNIZER_PKI = "pki";

    /**
     * BATCH_RECOGNIZER_HUAWEI_UID. 用户身份识别ID
     */
    public static final String BATCH_RECOGNIZER_HUAWEI_UID = "huawei_uid";

    /**
     * BATCH_RECOGNIZER_AK. 应用ID
     */
    public static final String BATCH_RECOGNIZER_AK = "ak";

    /**
     * BATCH_RECOGNIZER_ACCESS_TOKEN. 访问授权Token
     */
    public static final String BATCH_RECOGNIZER_ACCESS_TOKEN = "accessToken";

    /**
     * BATCH_RECOGNIZER_SK. 秘钥
     */
    public static final String BATCH_RECOGNIZER_SK = "sk";

    /**
     * BATCH_RECOGNIZER_NO_FILE. string can't be null or empty, use NaN to denote empty.
     */
    public static final String BATCH_RECOGNIZER_NO_FILE = "NaN";

    /**
     * BATCH_RECOGNIZER_ORDER_ID. orderid as parameters input.
     */
    public static final String BATCH_RECOGNIZER_ORDER_ID = "orderId";

    /**
     * SPLIT_FILE_SIZE. the file split size input.
     */
    public static final String SPLIT_FILE_SIZE = "split_size";

    /**
     * Constants holder only, never instantiated. These strings are map keys and must match exactly
     * what the receiving side reads, including case and separators: the device fields use hyphens
     * ("dev-id"), others use underscores ("audio_uri"), and "accessToken" and "orderId" are camel
     * case. BATCH_RECOGNIZER_NO_FILE holds the same "NaN" value as the constant of the same name
     * in BatchRecognizerConstant, so the two must be changed together.
     */
    private BatchInputConstant() {
    }
}
