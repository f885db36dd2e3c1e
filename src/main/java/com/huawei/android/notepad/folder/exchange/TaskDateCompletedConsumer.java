/*
 * Wraps one TaskNoteData as an untyped Consumer: each accepted value is cast to Long and written
 * as the task's completion date.
 */
package com.huawei.android.notepad.folder.exchange;

import com.example.android.notepad.quicknote.model.quickdata.TaskNoteData;

import java.util.function.Consumer;

final class TaskDateCompletedConsumer implements Consumer {
    private final TaskNoteData task;

    TaskDateCompletedConsumer(TaskNoteData taskData) {
        this.task = taskData;
    }

    @Override
    public final void accept(Object object) {
        task.setDateCompleted((Long) object);
    }
}
