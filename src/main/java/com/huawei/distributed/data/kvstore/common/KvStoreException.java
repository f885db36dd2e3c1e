/*
 * Runtime exception carrying a KvStoreErrorCode, taken directly or parsed from the message of an
 * UnsupportedOperationException.
 */
package com.huawei.distributed.data.kvstore.common;

import app.common.util.AppUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class KvStoreException extends RuntimeException {

    private static final long serialVersionUID = 7886655667971879440L;

    private KvStoreErrorCode kvStoreErrorCode;

    public KvStoreException(KvStoreErrorCode errorCode) {
        this.kvStoreErrorCode = errorCode;
    }

    public KvStoreException(UnsupportedOperationException exception) {
        // The message must begin with "KvStoreErrorCode:" followed by one to three digits.
        Pattern pattern = Pattern.compile("^KvStoreErrorCode:\\d{1,3}");
        // A null message is matched as an empty string, so it falls through to UNKNOWN_ERROR.
        Matcher matcher = pattern.matcher(exception.getMessage() == null ? "" : exception.getMessage());
        if (matcher.find()) {
            try {
                // substring(17) drops the 17-character prefix, so "KvStoreErrorCode:13" yields 13,
                // which maps to DB_ERROR.
                this.kvStoreErrorCode = KvStoreErrorCode.fromCode(Integer.parseInt(matcher.group(0).substring(17)));
            } catch (NumberFormatException e) {
                AppUtils.logError("KvStoreException", "KvStoreErrorCode:number format is not right.");
                this.kvStoreErrorCode = KvStoreErrorCode.UNKNOWN_ERROR;
            }
        } else {
            this.kvStoreErrorCode = KvStoreErrorCode.UNKNOWN_ERROR;
        }
    }

    public KvStoreException(KvStoreErrorCode errorCode, String errorMessage) {
        super(errorMessage);
        this.kvStoreErrorCode = errorCode;
    }
}
