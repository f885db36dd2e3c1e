/*
 * Shared names for callback messages. MSG_NAME and MSG_BUNDLE name the two parts of a message,
 * Paramar holds the string keys for values carried in a bundle, and MsgCode holds the integer
 * message IDs. All members are compile-time constants, so sender and receiver must agree on the
 * exact strings and numbers, and changing one side alone breaks the match.
 */
package com.huawei.android.hicloud.sync.constant;

public final class CallBackConstants {
    public static final String MSG_NAME = "msgID";

    public static final String MSG_BUNDLE = "bundle";

    /**
     * The private constructor keeps the outer class from being instantiated; the nested Paramar
     * and MsgCode classes have no such constructor.
     */
    private CallBackConstants() {
    }

    /**
     * Keys are matched as exact strings, so case matters: LOCAL_CONFLICT is Lconflict with a
     * capital L, while its cloud counterpart is cconflict.
     */
    public static class Paramar {
        public static final String SERVICE_PARAMAR = "paramar";

        public static final String RESULT_CODE = "resultCode";

        public static final String TIME_OUT = "timeOut";

        public static final String CLOUD_CTAG_MAP = "cloud_ctag_map";

        public static final String CLOUD_ETAG_MAP = "cloud_etag_map";

        public static final String TRACE_ID = "traceId";

        /**
         * The add, delete, modify and conflict keys pair a c or l prefix with an operation, for
         * example cadd for CLOUD_ADD and ladd for LOCAL_ADD, so each cloud and local pair differs
         * only in its first letter.
         */
        public static final String CLOUD_DELETE = "cdel";

        public static final String CLOUD_ADD = "cadd";

        public static final String CLOUD_MODIFY = "cmod";

        public static final String CLOUD_CONFLICT = "cconflict";

        public static final String LOCAL_DELETE = "ldel";

        public static final String LOCAL_ADD = "ladd";

        public static final String LOCAL_MODIFY = "lmod";

        public static final String LOCAL_CONFLICT = "Lconflict";

        public static final String LOCAL_MODIFIED_CLOUD_DELETED = "lmodcdel";

        public static final String ADD_RESULT = "addresult";

        public static final String MODIFY_RESULT = "modifyresult";

        public static final String DELETE_RESULT = "deleteresult";

        public static final String UPLOAD_SAVE_RESULT = "saveresult";

        public static final String UNSTRUCT_RESULT = "unstructresult";

        public static final String CLOUD_DATA = "cdata";

        public static final String CLOUD_OPERATE_MAP = "coperatemap";

        public static final String LOCAL_OPEATE_MAP = "loperatemap";

        public static final String HICLOUD_NEW_VERSION = "hicloud_new_version";

        public static final String HICLOUD_OLD_VERSION = "hicloud_old_version";

        public static final String UPDATE_CTAG_LIST = "update_ctag_list";

        public static final String GET_DATATYPES_LIMITS_RESULT = "get_datatypes_limits_result";

        public static final String IS_INCREMENTALLY_QUERY = "is_incrementally_query";

        public static final String GET_EXCEED_FROM_LOCAL = "exceed_from_local";

        public static final String GET_EXCEED_FROM_SERVICE = "exceed_from_service";

        public static final String GET_EXCEED_FROM_CHANNEL = "get_exceed_from_channel";

        public static final String GEN_GET_STRUCT_COUNT_RESULT = "gen_get_struct_count_result";

        public static final String UNSTRUCT_FAIL_RESULT = "unstructfailresult";

        public static final String FAIL_ERROR_NEED_UPDATAE_SYNC_RESULT = "fail_error_need_update_sync_result";

        public static final String UNSTRUCT_FAIL_ERROR_CODE_MAP = "fail_error_code_map";
    }

    /**
     * The IDs run consecutively from 10001 to 10016 with no gaps or repeats, so a new code placed
     * at 10017 stays distinct from every existing one.
     */
    public static class MsgCode {
        public static final int BEGIN_SYNC_RESULT = 10001;

        public static final int QUERY_CLOUDDATA_RESULT = 10002;

        public static final int UPLOAD_SAVE_RESULT = 10003;

        public static final int DOWNLOAD_SAVE_RESULT = 10004;

        public static final int DOWNLOAD_UNSTRUCT_RESULT = 10005;

        public static final int UPLOAD_UNSTRUCT_RESULT = 10006;

        public static final int UPLOAD_RESULT = 10007;

        public static final int UPDATE_CTAG_RESULT = 10008;

        public static final int SYNC_END_RESULT = 10009;

        public static final int GET_HICLOUD_OLD_VERSION_RESULT = 10010;

        public static final int GET_HICLOUD_NEW_VERSION_RESULT = 10011;

        public static final int RISK_MANAGEMENT_RESULT = 10012;

        public static final int SERVICE_DISCONNECTED = 10013;

        public static final int CLOUD_SERVICE_TIMEOUT = 10014;

        public static final int GET_EXCEED_LIMITS_RESULT = 10015;

        public static final int GET_STRUCT_COUNT_RESULT = 10016;
    }
}
