package com.huawei.android.notepad.taskprovider;

import android.content.Context;

import androidx.annotation.NonNull;

/**
 * Provide services to external applications related to notebook tasks.
 */
public class NotePadTaskProvider extends TaskContentProvider {
    /**
     * Builds a new proxy on each queryTask or finishTask call.
     */
    @Override
    protected NotePadTaskDataProxy createTaskDataProxy(@NonNull Context ctx) {
        return new NotePadTaskDataProxy(ctx);
    }
}
