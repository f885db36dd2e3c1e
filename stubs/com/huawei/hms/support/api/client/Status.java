package com.huawei.hms.support.api.client;

import android.app.PendingIntent;

/**
 * Stand-in for the HMS SDK's Status: the code, message and optional resolution intent of a call.
 */
public class Status {
    /** Code of a call that succeeded. */
    public static final int SUCCESS_CODE = 0;

    private final int statusCode;
    private final String statusMessage;
    private final PendingIntent pendingIntent;

    public Status(int statusCode) {
        this(statusCode, null, null);
    }

    public Status(int statusCode, String statusMessage, PendingIntent pendingIntent) {
        this.statusCode = statusCode;
        this.statusMessage = statusMessage;
        this.pendingIntent = pendingIntent;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getStatusMessage() {
        return statusMessage;
    }

    public PendingIntent getResolution() {
        return pendingIntent;
    }

    public boolean isSuccess() {
        return statusCode == SUCCESS_CODE;
    }

    @Override
    public String toString() {
        return "Status{" + statusCode + ", " + statusMessage + "}";
    }
}
