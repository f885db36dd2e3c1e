package com.huawei.hiai.asr;

import android.os.IBinder;

import java.util.Optional;

/**
 * Stand-in for the speech SDK's binder lookup through an engine broker. No broker runs here: the
 * status is "not available" and no service binder is found.
 */
public final class AsrBinderQuery {
    /** Status meaning the broker has no recognition service. */
    public static final int STATUS_NOT_AVAILABLE = -1;

    private AsrBinderQuery() {
    }

    public static int getStatus(IBinder broker) {
        return STATUS_NOT_AVAILABLE;
    }

    public static Optional<IBinder> getAsrBinder(IBinder broker) {
        return Optional.empty();
    }
}
