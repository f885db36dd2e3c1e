package com.huawei.hmf.services.internal;

import android.content.Context;

/**
 * Stand-in for the module framework's ContextHolder: keeps the application context the framework
 * was started with.
 */
public final class ContextHolder {
    private static volatile Context context;

    private ContextHolder() {
    }

    public static void setContext(Context appContext) {
        context = appContext == null ? null : appContext.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
