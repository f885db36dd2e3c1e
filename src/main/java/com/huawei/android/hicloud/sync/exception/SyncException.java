/*
 * A checked exception for sync failures that pairs an int error code with optional module,
 * business id and error source strings. The outer constants use values in the 400s, 500 and the
 * 2000s. Two nested holders add further codes in the 5000s and from 10001 upward. Each constructor
 * sets a different subset of fields, and any field it skips stays null or 0. All four fields also
 * have setters, so callers can fill or change them after the exception is built.
 */
package com.huawei.android.hicloud.sync.exception;

public class SyncException extends Exception {
    public static final int ACCESS_ERROR = 404;
    public static final int APP_CALL_ENDSYNC_EXCEPTION = 2026;
    public static final int CALL_APP_TIMEOUT_EXCEPTION = 2025;
    public static final int CLIENT_CANCEL = 411;
    public static final int CONNECT_EXCEPTION = 2102;
    public static final int CONN_NOT_FOUND = 406;
    public static final int DATA_STATUS_WRONG = 2020;
    public static final int DELETE_TAG_EXCEPTION = 2021;
    public static final int DELETE_TAG_SQL_EXCEPTION = 2022;
    public static final int GET_ACCESS_TOKEN_FAIL = 2015;
    public static final int HTTP_EXCEPTION = 2106;
    public static final int ILLEGAL_ARGUMENT = 409;
    public static final int IO_EXCEPTION = 2100;
    public static final int MANUAL_ABORT = 2010;
    public static final int MIGRATION_EXCEPTION = 2019;
    public static final int NO_NETWORK_EXCEPTION = 2024;
    public static final int NULL_POINTER_EXCEPTION = 2016;
    public static final int PERMISSION_EXCEPTION = 2023;
    public static final int REJECT_UPLOAD_EXCEPTION = 2018;
    public static final int RISK_EXCEPTION = 2017;
    public static final int SERVER_ERROR = 500;
    public static final int SERVICE_TOKEN_AUTH_FAIL = 401;
    public static final int SOCKET_EXCEPTION = 2104;
    public static final int SOCKET_TIMEOUT_EXCEPTION = 2103;
    public static final int SSL_EXCEPTION = 2105;
    public static final int ST_FLAG_INVALID = 2001;
    public static final int SWITCH_OFF_WHEN_SYNCING = 2012;
    public static final int UNKNOWN_HOST_EXCEPTION = 2101;
    private String businessId;
    /**
     * Zero unless a constructor or setErrorCode sets it; none of the constants declared here is 0.
     */
    private int errorCode;
    /**
     * Set only by the five-argument constructor or by setErrorSource.
     */
    private String errorSource;
    private String syncModule;

    /**
     * Values ending in 0001 and 0100 recur here with different leading digits; for example,
     * CAL_EXCEED_MAX_NO is 30001 and CAL_IN_BLACKLIST_X is 30100.
     */
    public static class PimServerErrorCode {
        public static final int AB_IN_BLACKLIST = 10001;
        public static final int AB_IN_BLACKLIST_X = 10100;
        public static final int BROWSER_EXCEED_MAX_NO = 50001;
        public static final int CAL_EXCEED_MAX_NO = 30001;
        public static final int CAL_IN_BLACKLIST_X = 30100;
        public static final int NOTEPAD_EXCEED_MAX_NO = 40001;
        public static final int NOTEPAD_IN_BLACKLIST_X = 40100;
        public static final int SYNC_V2_EXCEED_LIMIT = 90001;
        public static final int UNIVERSAL_EXCEED_LIMIT = 70001;
        public static final int WLAN_EXCEED_MAX_NO = 20001;
        public static final int WLAN_IN_BLACKLIST_X = 20100;

        public PimServerErrorCode() {
        }
    }

    /**
     * Uses the 5000s, a range that none of the outer SyncException constants occupies.
     */
    public static class InnerErrorCode {
        public static final int INNER_CLOUD_DATA_EMPTY_EXCPTION = 5002;
        public static final int INNER_COMMON_EXCPTION = 5001;

        public InnerErrorCode() {
        }
    }

    public SyncException() {
    }

    /**
     * Passes the cause to super so it stays reachable through getCause; module, business id and
     * source stay null.
     */
    public SyncException(int errorCode, String msg, Throwable throwable) {
        super(msg, throwable);
        this.errorCode = errorCode;
    }

    /**
     * Being private, it can be reached only from within this class, which here means through the
     * five-argument constructor below that also sets errorSource.
     */
    private SyncException(int errorCode, String msg, String syncModule, String businessId) {
        super(msg);
        this.errorCode = errorCode;
        this.syncModule = syncModule;
        this.businessId = businessId;
    }

    /**
     * errorSource comes before msg here, while the delegated constructor takes msg second;
     * swapping these two String arguments at a call site still compiles.
     */
    public SyncException(int errorCode, String errorSource, String msg, String syncModule, String businessId) {
        this(errorCode, msg, syncModule, businessId);
        // Assigned after delegation because a this(...) call must be the first statement in a
        // constructor.
        this.errorSource = errorSource;
    }

    /**
     * No cause is attached, so getCause returns null unless initCause is called later.
     */
    public SyncException(int errorCode, String msg) {
        super(msg);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return this.errorCode;
    }

    public String getSyncModule() {
        return this.syncModule;
    }

    public String getBusinessId() {
        return this.businessId;
    }

    public void setBusinessId(String businessId) {
        this.businessId = businessId;
    }

    /**
     * Replaces the code a constructor set; nothing restricts the new value to the listed
     * constants.
     */
    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorSource() {
        return this.errorSource;
    }

    public void setErrorSource(String errorSource) {
        this.errorSource = errorSource;
    }

    public void setSyncModule(String syncModule) {
        this.syncModule = syncModule;
    }
}
