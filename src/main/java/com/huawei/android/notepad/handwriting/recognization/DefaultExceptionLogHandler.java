/*
 * Shared uncaught-exception handler that writes an error log line naming the thread that died; the
 * single instance is exposed through INSTANCE, and the private constructor blocks others.
 */
package com.huawei.android.notepad.handwriting.recognization;

import app.common.util2.CommonUtils;
import app.log.HwNotePadLog;

public final class DefaultExceptionLogHandler implements Thread.UncaughtExceptionHandler {
    public static final DefaultExceptionLogHandler INSTANCE = new DefaultExceptionLogHandler();

    private DefaultExceptionLogHandler() {
    }

    @Override
    public final void uncaughtException(Thread thread, Throwable th) {
        // Only the thread name goes into the message; the Throwable is not passed to the log call.
        HwNotePadLog.error("RecognizationTaskManager", CommonUtils.newBuilderFrom("DefaultUnCaughtException: ").append(thread.getName()).toString());
    }
}
