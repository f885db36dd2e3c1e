/*
 * Function that returns the processName field of a running app process entry. It holds no state,
 * and the private constructor leaves the shared INSTANCE as its only instance.
 */
package com.huawei.hiai.pdk.utils;

import android.app.ActivityManager;

import java.util.function.Function;

/**
 * Maps a running process entry to its process name.
 */
final class ProcessNameMapper implements Function<ActivityManager.RunningAppProcessInfo, String> {
    static final ProcessNameMapper INSTANCE = new ProcessNameMapper();

    private ProcessNameMapper() {
    }

    @Override
    public String apply(ActivityManager.RunningAppProcessInfo info) {
        return info.processName;
    }
}
