/*
 * Groups the fixed values the cloud sync SDK works with into nested classes: login states, sync
 * trigger scenes, compare outcomes, capability version thresholds, general settings and service
 * names, result codes, status codes for SQL, provider and replace steps, and message labels. The
 * version thresholds are minimum codes, as their comments state. The new-version minimums run from
 * 100 to 106, and the general HiCloud ones are 1101, 1102, 1104 and 1200. Codes in different
 * nested classes reuse the same small integers, so a value only has meaning together with the
 * class it came from.
 */
package com.huawei.android.hicloud.sync.constant;

/**
 * <p>Constants which are used for cloudSync sdk.
 * 设置常量</p>
 *
 */
public class SyncConstant {
    /**
     * 此处使用的是SDK的版本号
     */
    public static final String SDK_VERSION_CODE = "12.0.0.301";
    // HIcloud APK的深链接地址
    public static final String URI_CLOUD_EXTERNAL_ACTIVITY = "hicloud://cloudDrive/getInfo?path=SyncSwitch&srcChannel=sync_sdk_";

    /**
     * A long -1, the same number that ResultCode.FAIL uses as an int, so widening a FAIL code
     * gives a value equal to this default.
     */
    public static final long DEFAULT_RESULT = -1;

    /**
     * Its value 2 equals CloudSyncSDKOldVersion.SUPPORT_COLLABORATIVE_MIN_CODE and exceeds
     * SUPPORT_SEND_IN_BATCH_MIN_CODE of 1, so it meets both of those minimums.
     */
    public static final int SDK_CURRENT_OLD_VERSION = 2;

    /**
     * <p>HiCloud登陆状态</p>
     */
    public static class HiCloudLoginStatus {
        /**
         * <p>没有安装HiCloud</p>
         */
        public static final int NO_HICLOUD = -1;

        /**
         * <p>未登录</p>
         */
        public static final int UNLOGIN = 0;

        /**
         * <p>已登录</p>
         */
        public static final int LOGIN = 1;

    }

    /**
     * <p>场景常量</p>
     */
    public static class SceneConstant {
        /**
         * <p>打开开关</p>
         */
        public static final int OPEN_SWITCH = 1;

        /**
         * <p>服务端推送</p>
         */
        public static final int SERIVER_PUSH = 2;

        /**
         * <p>其他</p>
         */
        public static final int OTHER = 3;

        /**
         * <p>风控之后</p>
         */
        public static final int AFTER_RISK = 4;

        /**
         * <p>迁移之后</p>
         */
        public static final int AFTER_MIGRATION = 5;

        /**
         * <p>重试</p>
         */
        public static final int RETRY = 6;

        /**
         * <p>用户修改数据</p>
         */
        public static final int DATA_MODIFY_FROM_USER = 7;

        /**
         * <p>其他来源修改数据</p>
         */
        public static final int DATA_MODIFY_FROM_OTHER = 8;

    }

    /**
     * <p>比较结果常量</p>
     */
    public static class CompareResult {
        /**
         * <p>本地向云端</p>
         */
        public static final int LOCAL_TO_CLOUD = 1;

        /**
         * <p>云端向本地</p>
         */
        public static final int CLOUD_TO_LOCAL = 2;

        /**
         * <p>挑选出比较新的保存</p>
         */
        public static final int LOCAL_CLOUD_SAVE = 3;

        /**
         * <p>合并</p>
         */
        public static final int LOCAL_CLOUD_MERGE = 4;

        /**
         * <p>本地添加</p>
         */
        public static final int LOCAL_ADD = 5;

        /**
         * <p> 云端删除</p>
         */
        public static final int CLOUD_DELETE = 6;

        /**
         * <p>本地删除</p>
         */
        public static final int DELETE_LOCAL = 7;

        /**
         * <p>添加到云上</p>
         */
        public static final int ADD_TO_CLOUD = 8;

    }

    /**
     * <p>CloudSync sdk的新版本标识</p>
     */
    public static class CloudSyncSDKNewVersion {
        /**
         * <p>hicloud支持保存持久化数据的最低版本</p>
         */
        public static final int SUPPORT_SAVE_PERSISTED_DATA_MIN_CODE = 100;

        /**
         * <p>hicloud支持增量查询的最低版本</p>
         */
        public static final int SUPPORT_INCREMENTAL_QUERY_MIN_CODE = 101;

        /**
         * <p>hicloud支持删除非结构数据的最低版本</p>
         */
        public static final int SUPPORT_DELETE_UNSTRUCT_DATA_MIN_CODE = 102;

        /**
         * <p>hicloud支持风控的最低版本</p>
         */
        public static final int SUPPORT_RISK_MANAGEMENT_MIN_CODE = 103;

        /**
         * <p>hicloud支持回收站的最低版本</p>
         */
        public static final int SUPPORT_SYNC_RECYCLE_MIN_CODE = 104;

        /**
         * <p>hicloud支持配置增量查询的最低版本</p>
         */
        public static final int SUPPORT_CONFIG_INCREMENTAL_QUERY_MIN_CODE = 105;

        /**
         * <p>hicloud支持广义应用的版本</p>
         */
        public static final int SUPPORT_GENERALLY_APP_CODE = 106;
    }

    /**
     * <p>CloudSync sdk的旧版本标识</p>
     */
    public static class CloudSyncSDKOldVersion {
        /**
         * <p>hicloud支持批次发送数据的最低版本</p>
         */
        public static final int SUPPORT_SEND_IN_BATCH_MIN_CODE = 1;

        /**
         * <p>hicloud支持协同的最低版本</p>
         */
        public static final int SUPPORT_COLLABORATIVE_MIN_CODE = 2;
    }

    /**
     * <p>常量</p>
     */
    public static class Constant {
        /**
         * <p>批次的总量</p>
         */
        public static final int BATCH_NUM = 100;

        /**
         * <p>HiCloud能力版本</p>
         */
        public static final String HICLOUD_ABILITY_VERSION = "com.huawei.hicloud.ability.version";

        /**
         * <p>HiCloud同步版本号</p>
         */
        public static final String HICLOUD_VERSION_CODE = "com.huawei.android.hicloud.sync.version";

        /**
         * <p>支持深链的华为云空间版本号</p>
         */
        public static final int SUPPORT_DEEPLINK_MIN_VERSION = 1200;

        /**
         * <p>支持设置深链的华为云空间版本号</p>
         */
        public static final int HICLOUD_SETTING_VERSION_CODE = 1101;

        /**
         * <p>华为云空间版本号1102</p>
         */
        public static final int HICLOUD_SUPPORT_VERSION_CODE_1102 = 1102;

        /**
         * <p>华为云空间版本号1104</p>
         */
        public static final int HICLOUD_SUPPORT_VERSION_CODE_1104 = 1104;

        /**
         * 回收站状态
         */
        public static final int RECYCLE_STATUS = -1;

        /**
         * 正常状态
         */
        public static final int NORMAL_STATUS = 2;

        /**
         * <p>同步服务类名</p>
         */
        public static final String SYNC_SERVICE_NAME = "com.huawei.android.hicloud.sync.service.aidl.SyncLogicService";

        /**
         * <p>同步服务名</p>
         */
        public static final String SYNCSERVICE_NAME = "com.huawei.android.hicloud.sync.synclogicservice";

        /**
         * A package name string kept beside the service names above; Android package names are
         * case-sensitive, so it must match the installed package exactly.
         */
        public static final String HIDISK_PACKAGE_NAME = "com.huawei.hidisk";

        /**
         * <p>SDK版本号</p>
         */
        public static class SdkVersion {
            /**
             * <p>android 8.0， Android O</p>
             */
            public static final int O = 26;
        }

    }

    /**
     * <p>服务连接结果代码</p>
     */
    public static class ResultCode {
        /**
         * <p>成功</p>
         */
        public static final int SUCCESS = 0;

        /**
         * <p>错误码-1---失败</p>
         */
        public static final int FAIL = -1;

        /**
         * <p>错误码-3---开关关闭</p>
         */
        public static final int SWITCH_CLOSE_FAIL = -3;

        /**
         * <p>错误码-4---服务器忙</p>
         */
        public static final int SERVER_BUSY_FAIL = -4;

        /**
         * <p>错误码-5---服务忙</p>
         */
        public static final int SERVICE_BUSY_FAIL = -5;

        /**
         * <p>错误码-6---应用失败</p>
         */
        public static final int APP_FAIL = -6;

        /**
         * <p>错误码-7---APP返回值错误</p>
         */
        public static final int APP_RETURN_VALUE_ERROR = -7;

        /**
         * <p>错误码-8---SDK服务端实现有异常</p>
         */
        public static final int SDK_SERVICE_EXCEPTION = -8;

        /**
         * <p>错误码-9---SDK存在时序问题：App与SDK之间的交互过程出现时序问题</p>
         */
        public static final int SYNC_DATA_ORDER_ERROR = -9;

        /**
         * <p>错误码-10---云服务连接超时</p>
         */
        public static final int CLOUD_SERVICE_TIMEOUT = -10;

        /**
         * <p>错误码-11---校验Hicloud参数值是否合法为false</p>
         */
        public static final int CHECK_HICLOUD_VALIDATE_IS_FALSE = -11;

        /**
         * The failure codes run from -1 down to -12 with -2 unused, while NET_FAIL and SERVER_BUSY
         * below are positive, so a test for failure by negative sign alone would not catch those
         * two.
         */
        public static final int MIGRATION_AND_VERSION_TOO_LOW = -12;

        /**
         * <p>错误码10---网络连接失败</p>
         */
        public static final int NET_FAIL = 10;

        /**
         * 服务器繁忙
         */
        public static final int SERVER_BUSY = 13;
    }

    /**
     * SQL step states use 0 for success and negatives for the two failure kinds; SQL_NULL at -2 is
     * a different case from ProviderState.SQL_EXCEPTION, which also uses -2.
     */
    public static class SqlState {
        /**
         * Success is 0 in every state class here and in ResultCode, so a zero check means success
         * whichever class produced the value.
         */
        public static final int SUCCESS = 0;

        public static final int SQL_EXCEPTION = -1;

        public static final int SQL_NULL = -2;
    }

    /**
     * Provider step states; PERMISSION_EXCEPTION at -3 is separate from the SQL failure at -2, so
     * callers can tell a permission error from a database error by value.
     */
    public static class ProviderState {
        public static final int SUCCESS = 0;

        public static final int FAIL = -1;

        public static final int SQL_EXCEPTION = -2;

        public static final int PERMISSION_EXCEPTION = -3;
    }

    /**
     * Replace step states; 0 and -1 match the success and fail values of ProviderState and
     * ResultCode, but -2 and -3 mean different things in each class.
     */
    public static class ReplaceState {
        public static final int SUCCESS = 0;

        public static final int FAIL = -1;

        public static final int MAP_NULL_ZERO = -2;

        public static final int CLOUDSYNC_NULL = -3;
    }

    /**
     * Labels are plain strings with no link to the MsgCode numbers, so renaming one does not
     * change any message ID.
     */
    public static class ErrorMsg {
        // 处理消息方法
        public static final String PROCESS_MESSAGE = "ProcessMessage";

        // 处理上传结果
        public static final String PROCESS_UPLOAD_REUSULT = "ProcessUploadResult";

        // 查询云端数据结果
        public static final String QUERY_CLOUD_DATA = "ProcessQueryCloudDataResult";

        // 下载结构化数据保存结果
        public static final String DOWNLOAD_SAVE_REUSULT = "DownloadSaveResult";

        // 下载非结构化数据结果
        public static final String DOWNLOAD_UNSTRUCT_REUSULT = "DownloadUnstructResult";

        // 处理消息
        public static final String HANDLE_MESSAGE = "HandleMessage";

        // 开始同步
        public static final String BEGIN_SYNC_REUSULT = "BeginSyncResult";

        /**
         * Each GEN_ label is its plain counterpart above with a Gen prefix, for example
         * GEN_PROCESS_MESSAGE is GenProcessMessage for PROCESS_MESSAGE; keep the two sets in step
         * when adding a label.
         */
        public static final String GEN_PROCESS_MESSAGE = "GenProcessMessage";

        public static final String GEN_PROCESS_UPLOAD_REUSULT = "GenProcessUploadResult";

        public static final String GEN_QUERY_CLOUD_DATA = "GenProcessQueryCloudDataResult";

        public static final String GEN_DOWNLOAD_SAVE_REUSULT = "GenDownloadSaveResult";

        public static final String GEN_DOWNLOAD_UNSTRUCT_REUSULT = "GenDownloadUnstructResult";

        public static final String GEN_HANDLE_MESSAGE = "GenHandleMessage";

        /**
         * The seven plain labels and the seven GEN_ labels pair one to one, so a new plain label
         * without a GEN_ twin breaks that pairing.
         */
        public static final String GEN_BEGIN_SYNC_REUSULT = "GenBeginSyncResult";

    }
}
