/*
 * Lists the store's error codes, each with a number and a message, and maps an integer back to its
 * constant. The static block fills a lookup map from values(), and fromCode reads that map, so any
 * number without a constant resolves to UNKNOWN_ERROR.
 */
package com.huawei.distributed.data.kvstore.common;

import java.util.HashMap;
import java.util.Map;

public enum KvStoreErrorCode {
    SUCCESS(0, "SUCCESS"),

    SERVER_UNAVAILABLE(1, "SERVER_UNAVAILABLE"),

    IPC_ERROR(2, "IPC_ERROR"),

    PERMISSION_DENIED(3, "PERMISSION_DENIED"),

    INVALID_ARGUMENT(4, "INVALID_ARGUMENT"),

    UTF_8_NOT_SUPPORT(5, "UTF_8_NOT_SUPPORT"),

    STORE_NOT_FOUND(6, "STORE_NOT_FOUND"),

    STORE_NOT_OPEN(7, "STORE_NOT_OPEN"),

    STORE_ALREADY_SUBSCRIBE(8, "STORE_ALREADY_SUBSCRIBE"),

    STORE_NOT_SUBSCRIBE(9, "STORE_NOT_SUBSCRIBE"),

    KEY_NOT_FOUND(10, "KEY_NOT_FOUND"),

    NETWORK_ERROR(11, "NETWORK_ERROR"),

    NO_DEVICE_CONNECTED(12, "NO_DEVICE_CONNECTED"),

    DB_ERROR(13, "DB_ERROR"),

    ENCRYPTION_ERROR(14, "ENCRYPTION_ERROR"),

    DATA_TOO_LARGE(15, "DATA_TOO_LARGE"),

    DEVICE_NOT_FOUND(16, "DEVICE_NOT_FOUND"),

    TIME_OUT(17, "TIME_OUT"),

    DB_BUSY(18, "DB_BUSY"),

    DB_CORRUPTED(19, "DB_CORRUPTED"),

    INVALID_VALUE_TYPE(20, "INVALID_VALUE_TYPE"),

    /**
     * Code 100 leaves a gap after 20, so fromCode(21) or fromCode(-1) both resolve to this
     * constant.
     */
    UNKNOWN_ERROR(100, "UNKNOWN_ERROR");

    private static final Map<Integer, KvStoreErrorCode> codeMap = new HashMap<Integer, KvStoreErrorCode>();

    private int errorCode;

    private String errorMsg;

    KvStoreErrorCode(int errCode, String msg) {
        this.errorCode = errCode;
        this.errorMsg = msg;
    }

    /**
     * Example: fromCode(4) returns INVALID_ARGUMENT, while fromCode(50) finds no map entry and
     * returns UNKNOWN_ERROR.
     */
    public static KvStoreErrorCode fromCode(int code) {
        KvStoreErrorCode errCode = codeMap.get(code);
        return errCode == null ? UNKNOWN_ERROR : errCode;
    }

    static {
        // Enum constants are created before this static block runs, so values() is complete here;
        // two constants sharing a code would leave only the later one in the map.
        for (KvStoreErrorCode errorCode : KvStoreErrorCode.values()) {
            codeMap.put(errorCode.errorCode, errorCode);
        }
    }
}
