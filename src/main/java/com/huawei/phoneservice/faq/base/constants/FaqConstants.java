package com.huawei.phoneservice.faq.base.constants;

import androidx.annotation.Keep;

import java.nio.charset.StandardCharsets;

/**
 * Shared keys, module IDs, channel codes and result codes for the FAQ SDK. The class holds only
 * constants and cannot be instantiated.
 */
public final class FaqConstants {
    /**
     * This is a string rather than a boolean, so compare it with equals against the value stored
     * under FAQ_DISABLE_HA_REPORT.
     */
    public static final String DISABLE_HA_REPORT="true";
    /**
     * Resolves to "UTF-8". Deriving it from StandardCharsets avoids a misspelled charset name that
     * would fail at runtime.
     */
    public static final String BYTES_ENCODING_TYPE = StandardCharsets.UTF_8.name();

    /**
     * The private constructor keeps the class from being instantiated.
     */
    private FaqConstants() {

    }

    /**
     * Error codes reported by the faq sdk
     */
    @Keep
    public enum FaqErrorCode {
        /**
         * Default Error
         */
        DEFAULT,
        /**
         * Internet Error
         */
        INTERNET_ERROR,
        /**
         * Connect server error
         */
        CONNECT_SERVER_ERROR,
        /**
         * Load data error
         */
        LOAD_DATA_ERROR,
        /**
         * Empty data error
         */
        EMPTY_DATA_ERROR,
        /**
         * init different site country error
         */
        DIFFERENT_SITE
    }

    /**
     * Return success
     */
    public static final int SUCCESS = 200;


    /**
     * Module or parameter error
     */
    public static final int ERR_PARAMETER = 400;

    /**
     * token overtime
     */
    public static final int ERR_TOKEN_OVERTIME = 401;

    /**
     * Offer error
     */
    public static final int FAIL = 404;

    /**
     * Picture or type error
     */
    public static final int ERR_IMG_TYPE = 408;

    /**
     * System error
     */
    public static final int ERR_SYSTEM = 500;

    /**
     * Contact module
     */
    public static final String MODULE_CONTACT = "2";

    /**
     * Knowledge base module
     */
    public static final String MODULE_FAQ = "8";

    /**
     * Feedback module
     */
    public static final String MODULE_FEEDBACK = "3";

    /**
     * Faq Sub-module ID
     */
    public static final String MODULE_KNOWLEDGE = "1";

    /**
     * Sub-module. Guess what you want to ask
     */
    public static final String MODULE_KNOWLEDGE_RELEVANCE = "1-1";

    /**
     * Sub-module. Problem searching
     */
    public static final String MODULE_KNOWLEDGE_SEARCH = "1-2";

    /**
     * Sub-module. Hot problem
     */
    public static final String MODULE_KNOWLEDGE_HOTWORD = "1-3";

    /**
     * Sub-module. Related questions
     */
    public static final String MODULE_KNOWLEDGE_REMIND = "1-4";

    /**
     * Sub-module. The result of the search
     */
    public static final String MODULE_KNOWLEDGE_SEARCH_LOG = "1-5";

    /**
     * Sub-module. User's search
     */
    public static final String MODULE_KNOWLEDGE_SEARCH_HISTORY = "1-6";

    /**
     * Feedback sub-module ID
     */
    public static final String MODULE_FEEDBACK_HISTORY = "3-1";

    /**
     * 5.0 Feedback sub-module history feedback
     */
    public static final String MODULE_FEEDBACK_HISTORY_NEW = "5-1";

    /**
     * Contact module. Contact online customer service
     */
    public static final String MODULE_FEEDBACK_CONTACT = "3-2";

    /**
     * 5.0 Contact module: online experts
     */
    public static final String MODULE_FEEDBACK_CONTACT_NEW = "5-2";

    /**
     * Evaluate
     */
    public static final String MODULE_FEEDBACK_ASSESSMENT = "3-4";

    /**
     * 5.0 sub-module. Feedback of questions
     */
    public static final String MODULE_FEEDBACK_ASSESSMENT_NEW = "5-4";

    /**
     * The log of the report
     */
    public static final String MODULE_FEEDBACK_UPLOAD_LOG = "3-3";

    /**
     * 5.0 sub-module. Report log upload
     */
    public static final String MODULE_FEEDBACK_UPLOAD_LOG_NEW = "5-3";

    /**
     * 5.0 sub-module: product proposal
     */
    public static final String MODULE_FEEDBACK_PRODUCT_SUGGEST = "6";

    /**
     * 5.0 intelligent test sub-module
     */
    public static final String MODULE_FEEDBACK_PRODUCT_SUGGEST_LS = "6-1";

    public static final String MODULE_FEEDBACK_PS_PJ = "6-2";

    /**
     * Product log upload module
     */
    public static final String MODULE_FEEDBACK_PRODUCT_UPLOAD_LOG = "7";

    /**
     * 5.0 feedback module
     */
    public static final String MODULE_FEEDBACK_NEW = "5";

    /**
     * H5 Feeback powered
     */
    public static final String MODULE_FEEDBACK_H5 = "11";

    /**
     * App market
     */
    public static final String CHANNEL_APPMARKET = "1006";

    /**
     * Game center
     */
    public static final String CHANNEL_GAMECENTER = "1007";


    /**
     * Inner feedback init flag key
     */
    public static final String FAQ_FEEDBACK_ISVISIBLE = "inner_feedback_init";

    /**
     * HiCare channel
     */
    public static final String CHANNEL_HICARE = "1004";
    /**
     * HiCloud channel
     */
    public static final String CHANNEL_HICLOUD = "1016";

    /**
     * HiSkytone channel
     */
    public static final String CHANNEL_HISKYTONE = "1015";

    /**
     * Lifestyle channel
     */
    public static final String CHANNEL_LIFESERVICE = "1013";

    /**
     * Theme channel
     */
    public static final String CHANNEL_THEME = "1012";

    /**
     * The music channel
     */
    public static final String CHANNEL_HWMUSIC = "1011";

    /**
     * Reading channel
     */
    public static final String CHANNEL_HWREADER = "1010";

    /**
     * Video channel
     */
    public static final String CHANNEL_HWVPLAYER_YOUKU = "1009";

    /**
     * Video channel
     */
    public static final String CHANNEL_HIMOVIE = "1008";

    /**
     * account
     */
    public static final String CHANNEL_ACCOUNT = "1014";

    /**
     * wallet
     */
    public static final String CHANNEL_WALLET = "1005";

    /**
     * Channel number
     */
    public static final String CHANNEL_CODE = "APP";

    /**
     * IPCC route suffix
     */
    public static final String IPCC_ROUTE = "_ROUTE";

    /**
     * sdk sp uri data file name
     */
    public static final String SDK_SP_FILE_NAME = "com.huawei.faq.sp_sdk_uri_data";

    /**
     * sdk sp service url file name
     */
    public static final String SDK_SP_SERVICEURL_NAME = "com.huawei.faq.sp_service_url";

    /**
     * sdk sp key
     */
    public static final String SDK_SP_SERVICEURL_KEY = "sp_sdk_serviceurl";

    /**
     * sdk sp uri key
     */
    public static final String SDK_SP_KEY = "sp_sdk_uri_key";

    /**
     * Default country
     */
    public static final String FAQ_DEFAULT_COUNTRY = "defaultCountry";


    /**
     * Access token
     */
    public static final String FAQ_ACCESS = "accessToken";

    /**
     * App version
     */
    public static final String FAQ_APPVERSION = "appVersion";

    /**
     * Call the function
     */
    public static final String FAQ_CALLFUNCTION = "callFunction";

    /**
     * Country code
     */
    public static final String FAQ_COUNTRYCODE = "countryCode";

    /**
     * The default language
     */
    public static final String FAQ_DEFAULT_LANGUAGE = "defaultLanguage";

    /**
     * Disable HA report
     */
    public static final String FAQ_DISABLE_HA_REPORT = "disableHAReport";

    /**
     * Emui version
     */
    public static final String FAQ_EMUIVERSION = "emuiVersion";

    /**
     * Os version
     */
    public static final String FAQ_OSVERSION = "osVersion";


    /**
     * sdk url key
     */
    public static final String SDK_URL_HA = "haAddress";

    /**
     * sdk url key
     */
    public static final String SDK_URL_MD = "mdAddress";
    /**
     * sdk url key
     */
    public static final String SDK_URL_YUN = "yunAddress";

    /**
     * Knowledge base channel
     */
    public static final String FAQ_KNOWLEDGE_CHANNEL = "knowledgeChannel";

    /**
     * Apply for write permission
     */
    public static final String FAQ_REQUEST_WRITE_STORAGE = "writePermission";

    /**
     * Emui language
     */
    public static final String FAQ_EMUI_LANGUAGE = "language";

    /**
     * Wechat id
     */
    public static final String FAQ_WECHATID = "wechatId";

    /**
     * Weibo tag
     */
    public static final String FAQ_WEIBOID = "weiboId";

    /**
     * Display param
     */
    public static final String DISPLAY = "display";

    /**
     * Emui current language
     */
    public static final String FAQ_ISOLANGUAGE = "ISOLanguage";

    /**
     * Module pass the module type
     */
    public static final String FAQ_MODULE = "module";

    /**
     * Rom version
     */
    public static final String FAQ_ROMVERSION= "romVersion";

    /**
     * Upload type flag
     */
    public static final String FAQ_UPLOAD_FLAG = "Type";

    /**
     * Refresh token
     */
    public static final String FAQ_REFRESH = "refreshToken";

    /**
     * Model
     */
    public static final String FAQ_MODEL = "model";

    /**
     * Model type
     */
    public static final String FAQ_MODELTYPE = "modelType";

    /**
     * Type code
     */
    public static final String FAQ_TYPECODE = "typeCode";

    /**
     * Level
     */
    public static final String FAQ_LEVEL = "level";

    /**
     * Language code
     */
    public static final String FAQ_LANGUAGE = "languageCode";

    /**
     * Sn value after SHA encryption
     */
    public static final String FAQ_SHASN = "shaSN";

    /**
     * Picture id
     */
    public static final String FAQ_PICID = "picId";

    /**
     * Soft version
     */
    public static final String FAQ_SOFT_VERSION = "softversion";

    /**
     * Picture selected tag
     */
    public static final String FAQ_ISSELECTED = "isSelect";

    /**
     * Shows the prompt box
     */
    public static final String FAQ_SHOW_PROGRESS = "showProgress";

    /**
     * Feedback order type
     */
    public static final String FEEDBACK_ODERTYPE = "oderType";

    /**
     * IN
     */
    public static final String OPEN_TYPE_IN = "IN";

    /**
     * OUT
     */
    public static final String OPEN_TYPE_OUT = "OUT";

    /**
     * APK
     */
    public static final String OPEN_TYPE_APK = "APK";

    /**
     * Mail
     */
    public static final String OPEN_TYPE_MAIL = "MAIL";

    /**
     * Y
     */
    public static final String COMMON_YES = "Y";

    /**
     * N
     */
    public static final String COMMON_NO = "N";

    /**
     * Empty string
     */
    public static final String COMMON_EMPTY_STR = "";

    /**
     * Sn value after SHA encryption is empty
     */
    public static final int NO_SN = 5000;

    /**
     * Deep link flag
     */
    public static final String FAQ_IS_DEEPLICK = "isDeepLink";

    /**
     * Faq hidden field
     */
    public static final String FAQ_CALLFLAG = "callFlag";

    /**
     * HiCare app name
     */
    public static final String APP_HICARE = "HiCare";

    /**
     * The default ISO language
     */
    public static final String DEFAULT_ISO_LANGUAGE = "en";

    /**
     * Online service
     */
    public static final int ONLINE_SERVICE = 21;

    /**
     * cn
     */
    public static final String COUNTRY_CODE_CN = "CN";

    /**
     * Common file name
     */
    public static final String COMMON_FILE = "common_file";

    /**
     * country
     */
    public static final String FAQ_COUNTRY = "country";


    /**
     * Knowledgebase channel tag
     */
    public static final String FAQ_CHANNEL = "channel";

    /**
     * Hilog path
     */
    public static final String FAQ_LOG_SERVER_LOG_PATH = "logServerPath";

    /**
     * Hilog server secret key
     */
    public static final String FAQ_LOG_SERVER_SECRET_KEY = "logServerSecretKey";

    /**
     * Hilog server appid
     */
    public static final String FAQ_LOG_SERVER_APPID = "logServerAppId";

    /**
     * Hilog server on sdcard
     */
    public static final String FAQ_LOG_SERVER_LOG_SDCARD = "logServerSdcard";

    /**
     * Hilog service root path
     */
    public static final String FAQ_LOG_ROOT_PATH = "logRootPath";

    /**
     * Faq DEEPLINK HOST NAME
     */
    public static final String HOST_NAME = "dispatchapp";

    /**
     * Faq DEEPLINK PATH
     */
    public static final String PATH_FAQ = "/faq";

    /**
     * Faq https SCHEMA
     */
    public static final String HTTPS_SCHEMA = "https://";

    /**
     * click doc param
     */
    public static final String CLICKDOC = "clickDoc";

    /**
     * Goto faq param
     */
    public static final String GOTOFAQ = "gotofaq";

    /**
     * Go to faq param
     */
    public static final String GO_TO_FAQ = "go-to-faq";

    /**
     * Custom search param
     */
    public static final String CUSTOMSEARCH = "customSearch";

    /**
     * On IPCC parms param
     */
    public static final String ON_IPCC_PARMS = "onIPCCParms";

    /**
     * Faq DEEPLINK URIDATA
     */
    public static final String FAQ_URIDATA = "URIData";
    /**
     * grs service name
     */
    public static final String GRS_SERVICE_NAME = "com.huawei.phoneservicesdk";
    /**
     * grs service name
     */
    public static final String GRS_LOGSERVER_SERVICE_NAME = "com.huawei.cloud.logservice";
    /**
     * grs service key
     */
    public static final String GRS_SERVICE_KEY_CCPC = "CCPC";
    /**
     * grs service key
     */
    public static final String GRS_URL_CCPC = "grsCcpcAddress";
    /**
     * grs service key
     */
    public static final String GRS_SERVICE_KEY_DMPA = "DMPA";
    /**
     * grs service key
     */
    public static final String GRS_URL_DMPA = "grsDmpaAddress";

    /**
     * grs service key
     */
    public static final String GRS_SERVICE_KEY_LOGSERVICE = "ROOT";
    /**
     * grs service key
     */
    public static final String GRS_URL_LOGSERVICE = "grsLogserviceAddress";

    /**
     * faq log switch
     */
    public static final String LOG_SWITCH = "log_switch";
}
