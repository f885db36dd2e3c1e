/*
 * Second shared uncaught-exception handler, the same shape as the default one but logging with the
 * "UnCaughtException : " prefix; reach it through INSTANCE.
 */
package com.huawei.android.notepad.handwriting.recognization;

import app.common.util2.CommonUtils;
import app.log.HwNotePadLog;

public final class ExceptionLogHandler implements Thread.UncaughtExceptionHandler {
    public static final ExceptionLogHandler INSTANCE = new ExceptionLogHandler();

    private ExceptionLogHandler() {
    }

    @Override
    public final void uncaughtException(Thread thread, Throwable th) {
        // The Throwable is not included; only the thread name is logged under the task-manager
        // tag.
        HwNotePadLog.error("RecognizationTaskManager", CommonUtils.newBuilderFrom("UnCaughtException : ").append(thread.getName()).toString());
    }
}
