package com.huawei.notepad.base.privacy;

/**
 * Constants of Privacy
 *
 */
public class PrivacyConstants {
    /**
     * Preference file tag of user agreement version about inventory without location
     */
    public static final String SP_INVENTORY_NOLOCATION_VERSION = "PRIVACY_INVENTORY_NOLOCATION_VERSION";
    /**
     * Preference file tag of user agreement date about inventory without location
     */
    public static final String SP_INVENTORY_NOLOCATION_DATE = "PRIVACY_INVENTORY_NOLOCATION_DATE";
    /**
     * Preference file tag of user agreement version about Gaode service
     */
    public static final String SP_PRIVACY_GAODE_VERSION = "PRIVACY_GAODE_AGREE_VERSION";
    /**
     * Preference file tag of user agreement date about Gaode service
     */
    public static final String SP_PRIVACY_GAODE_DATE = "PRIVACY_GAODE_AGREE_DATE";
    /**
     * Preference file tag of user agreement version about Baidu service
     */
    public static final String SP_PRIVACY_BAIDU_VERSION = "PRIVACY_BAIDU_AGREE_VERSION";
    /**
     * Preference file tag of user agreement date about Baidu service
     */
    public static final String SP_PRIVACY_BAIDU_DATE = "PRIVACY_BAIDU_AGREE_DATE";
    /**
     * Preference file tag of user agreement version about voice record service
     */
    public static final String SP_PRIVACY_VOICE_VERSION = "PRIVACY_VOICE_AGREE_VERSION";
    /**
     * Preference file tag of user agreement date about voice record service
     */
    public static final String SP_PRIVACY_VOICE_DATE = "PRIVACY_VOICE_AGREE_DATE";
    /**
     * Preference file tag of user agreement version about application
     */
    public static final String SP_APP_PRIVACY_VERSION = "APP_PRIVACY_VERSION";
    /**
     * Preference file tag of user agreement date about application
     */
    public static final String SP_APP_PRIVACY_DATE = "APP_PRIVACY_DATE";
    /**
     * Preference file tag of user agreement date about Baidu
     */
    public static final String SP_BAIDU_APP_PRIVACY_DATE = "BAIDU_APP_PRIVACY_DATE";
    /**
     * Preference file tag of user agreement about Baidu
     */
    public static final String SP_BAIDU_APP_PRIVACY_VERSION = "BAIDU_APP_PRIVACY_VERSION";
    /**
     * Preference file tag of user agreement version about auto-renewal service
     */
    public static final String SP_TERMS_AUTO_VERSION = "TERMS_AUTO_VERSION";
    /**
     * Preference file tag of user agreement date about auto-renewal service
     */
    public static final String SP_TERMS_AUTO_DATE = "TERMS_AUTO_DATE";
    /**
     * Preference file tag of user agreement version about voice transcription service
     */
    public static final String SP_TERMS_VOICE_TEXT_VERSION = "TERMS_VOICE_TEXT_VERSION";
    /**
     * Preference file tag of user agreement date about voice transcription service
     */
    public static final String SP_TERMS_VOICE_TEXT_DATE = "TERMS_VOICE_TEXT_DATE";
    /**
     * Agreement type about Baidu location service
     */
    public static final int BAIDU_AGREE_TYPE = 10295;
    /**
     * Agreement type about Gaode map service
     */
    public static final int GAODE_AGREE_TYPE = 10294;
    /**
     * Agreement type about voice record
     */
    public static final int VOICE_AGREE_TYPE = 10293;
    /**
     * Agreement type about application
     */
    public static final int APP_PRIVACY_TYPE = 10470;
    /**
     * Agreement type about Baidu
     */
    public static final int BAIDU_APP_PRIVACY_TYPE = 10472;
    /**
     * Agreement type about auto-renewal
     */
    public static final int AUTO_RENEWAL_TYPE = 595;
    /**
     * Agreement type about voice transcription
     */
    public static final int VOICE_TEXT_TYPE = 596;
    /**
     * Agreement type about inventory without location
     */
    public static final int INVENTORY_NOLOCATION_TYPE = 10424;
    /**
     * Content tags and asset paths below are joined into request parameters and local file URLs by
     * PrivacyUtils.
     */
    public static final String INVENTORY_TAG = "di";
    public static final String OOBE_CONTENT_TAG = "oobe";
    public static final String SDK_CONTENT_TAG = "3rdsdk";
    public static final String LOCALE_APP_PRIVACY_PATH = "app_privacy";
    public static final String LOCALE_COMMON_URL_HEAD = "file:///android_asset/oobe";
    public static final String LOCALE_BAIDU_PATH = "location_baidu";

    public static final String LOCALE_GAODE_PATH = "location_gaode";
    public static final String LOCALE_DEFAULT_ASR_HTML = "privacy-statement";

    public static final String BAIDU_LOCALE_APP_PRIVACY_PATH = "baidu_app_privacy";

    public static final String BAIDU_LOCALE_APP_PRIVACY_HTML = "baidu-notepad-privacy-statement";

    public static final String LOCALE_DEFAULT_GAODE_HTML = "amap-privacy-statement";

    public static final String LOCALE_DEFAULT_BAIDU_HTML = "location-privacy-statement";

    /**
     * Branch id and country code are fixed values sent with every privacy URL.
     */
    public static final String DEFAULT_BRANCH_ID = "0";

    public static final String APP_NAME = "HwNotePad";

    public static final String LOCALE_APP_PRIVACY_HTML = "notepad-privacy-statement";

    public static final String LOCALE_ASR_PATH = "asr";

    public static final String DEFAULT_CONTENT_TAG = "default";

    public static final String DEFAULT_COUNTRY_CODE = "CN";

    public static final String HTML_SUFFIX = ".htm";

    /**
     * Language codes for which a localized page exists; they are matched against the lowercase
     * language-country code from PrivacyUtils.
     */
    public static final String AMERICAN_ENGLISH = "en-us";
    public static final String SIMPLIFIED_CHINESE = "zh-cn";
    public static final String TAIWAN_CHINESE = "zh-tw";
    public static final String HONGKONG_CHINESE = "zh-hk";
    public static final String UYHGHUR = "ug-cn";
    public static final String TIBETAN = "bo-cn";

    private PrivacyConstants() {
    }

    public static final String REQUEST_CONTENT_VALUE = "application/json; charset=UTF-8";

    /**
     * Zero marks a successful server response.
     */
    public static final int SUCCESS_CODE = 0;

    public static final int TEN_PERCENT = 10;
}
