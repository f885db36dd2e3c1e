/*
 * Singleton predicate that accepts tasks whose subject equals exactly "exchange".
 */
package com.example.android.notepad.data;

import android.text.TextUtils;

import com.example.android.notepad.quicknote.model.quickdata.TaskNoteData;

import java.util.function.Predicate;

/**
 * 任务交换过滤器
 *
 */
public final class TaskExchangeFilter implements Predicate<TaskNoteData> {
    /**
     * INSTANCE
     */
    public static final TaskExchangeFilter INSTANCE = new TaskExchangeFilter();

    /**
     * 构造函数
     */
    private TaskExchangeFilter() {
    }

    @Override
    public boolean test(TaskNoteData taskNoteData) {
        // Case-sensitive and null-safe, so neither a null subject nor "Exchange" matches.
        return TextUtils.equals(taskNoteData.getSubject(), "exchange");
    }
}
