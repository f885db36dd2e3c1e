package com.huawei.hiai.pdk.utils;

import android.app.ActivityManager;

import java.util.function.Function;

/**
 * Maps a running process entry to its process name; any other input type throws
 * ClassCastException.
 */
final class ProcessNameMapper implements Function {
    static final ProcessNameMapper INSTANCE = new ProcessNameMapper();

    private ProcessNameMapper() {
    }

    @Override
    public Object apply(Object obj) {
        return ((ActivityManager.RunningAppProcessInfo) obj).processName;
    }
}
