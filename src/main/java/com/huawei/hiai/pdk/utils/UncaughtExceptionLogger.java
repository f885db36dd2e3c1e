/*
 * Uncaught-exception handler that logs the failing thread's name at error level under the
 * CusThreadFactory tag, shared through one INSTANCE.
 */
package com.huawei.hiai.pdk.utils;

final class UncaughtExceptionLogger implements Thread.UncaughtExceptionHandler {
    static final UncaughtExceptionLogger INSTANCE = new UncaughtExceptionLogger();

    private UncaughtExceptionLogger() {
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        HiAILog.e("CusThreadFactory", thread.getName() + " occurs exception.");
    }
}
