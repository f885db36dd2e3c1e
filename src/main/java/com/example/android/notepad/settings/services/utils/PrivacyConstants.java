/*
 * Holds shared constants for the privacy agreement code. They are agreement type numbers, keys for
 * stored agreement versions and dates, and values used as query parameters when PrivacyUtils
 * builds a privacy page URL.
 */
package com.example.android.notepad.settings.services.utils;

public class PrivacyConstants {
    public static final String APP_NAME = "HwNotePad";

    // 协议类型定义：语音转文字
    public static final int VOICE_AGREE_TYPE = 10293;

    // 协议类型定义：高德协议
    public static final int GAODE_AGREE_TYPE = 10294;

    // 协议类型定义：百度协议
    public static final int BAIDU_AGREE_TYPE = 10295;

    // 自动续费协议
    public static final int AUTO_RENEWAL_TYPE = 595;

    // 语音转文字功能专用协议
    public static final int VOICE_TEXT_TYPE = 596;

    // 版本信息查询成功码
    public static final int SUCCESS_CODE = 0;

    public static final int TEN_PERCENT = 10;

    /**
     * A JSON content type value with UTF-8 charset.
     */
    public static final String REQUEST_CONTENT_VALUE = "application/json; charset=UTF-8";

    /**
     * Sent by PrivacyUtils.getPrivacyUrl as the country parameter for every URL it builds,
     * whatever the device locale.
     */
    public static final String DEFAULT_COUNTRY_CODE = "CN";

    /**
     * Sent by PrivacyUtils.getPrivacyUrl as the branchid parameter of every URL.
     */
    public static final String DEFAULT_BRANCH_ID = "0";

    /**
     * These three tags are candidate values for the contenttag parameter that getPrivacyUrl
     * receives from its caller.
     */
    public static final String OOBE_CONTENT_TAG = "oobe";

    public static final String DEFAULT_CONTENT_TAG = "default";

    public static final String SDK_CONTENT_TAG = "3rdsdk";

    // 语音转文字协议版本标志
    public static final String SP_PRIVACY_VOICE_VERSION = "PRIVACY_VOICE_AGREE_VERSION";

    // 语音转文字协议日期标志
    public static final String SP_PRIVACY_VOICE_DATE = "PRIVACY_VOICE_AGREE_DATE";

    // 高德协议版本标志
    public static final String SP_PRIVACY_GAODE_VERSION = "PRIVACY_GAODE_AGREE_VERSION";

    // 高德协议日期标志
    public static final String SP_PRIVACY_GAODE_DATE = "PRIVACY_GAODE_AGREE_DATE";

    // 百度协议版本标志
    public static final String SP_PRIVACY_BAIDU_VERSION = "PRIVACY_BAIDU_AGREE_VERSION";

    // 百度协议日期标志
    public static final String SP_PRIVACY_BAIDU_DATE = "PRIVACY_BAIDU_AGREE_DATE";

    // 自动续费申请协议版本标志
    public static final String SP_TERMS_AUTO_VERSION = "TERMS_AUTO_VERSION";

    // 自动续费申请协议日期标志
    public static final String SP_TERMS_AUTO_DATE = "TERMS_AUTO_DATE";

    // 语音转文字申请协议版本标志
    public static final String SP_TERMS_VOICE_TEXT_VERSION = "TERMS_VOICE_TEXT_VERSION";

    // 语音转文字申请协议日期标志
    public static final String SP_TERMS_VOICE_TEXT_DATE = "TERMS_VOICE_TEXT_DATE";

    /**
     * Private so the class is used only through its static constants.
     */
    private PrivacyConstants() {}
}
