/*
 * Wraps one TaskNoteData as an untyped Consumer: each accepted value is cast to Long and written
 * as the task's UTC due date.
 */
package com.huawei.android.notepad.folder.exchange;

import com.example.android.notepad.quicknote.model.quickdata.TaskNoteData;

import java.util.function.Consumer;

final class TaskUtcDueDateConsumer implements Consumer {
    private final TaskNoteData task;

    TaskUtcDueDateConsumer(TaskNoteData taskData) {
        this.task = taskData;
    }

    @Override
    public final void accept(Object object) {
        task.setUtcDueDate((Long) object);
    }
}
