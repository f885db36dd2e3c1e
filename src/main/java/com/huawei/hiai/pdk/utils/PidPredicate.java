/*
 * Predicate that matches a running app process entry whose pid equals the pid given at
 * construction.
 */
package com.huawei.hiai.pdk.utils;

import android.app.ActivityManager;

import java.util.function.Predicate;

final class PidPredicate implements Predicate<ActivityManager.RunningAppProcessInfo> {
    private final int pid;

    PidPredicate(int pid) {
        this.pid = pid;
    }

    @Override
    public boolean test(ActivityManager.RunningAppProcessInfo info) {
        return info.pid == pid;
    }
}
