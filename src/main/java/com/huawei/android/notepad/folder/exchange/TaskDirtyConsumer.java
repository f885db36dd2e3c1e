/*
 * Wraps one TaskNoteData as an untyped Consumer: each accepted value is cast to Integer and
 * written as the task's dirty flag.
 */
package com.huawei.android.notepad.folder.exchange;

import com.example.android.notepad.quicknote.model.quickdata.TaskNoteData;

import java.util.function.Consumer;

final class TaskDirtyConsumer implements Consumer {
    private final TaskNoteData task;

    TaskDirtyConsumer(TaskNoteData taskData) {
        this.task = taskData;
    }

    @Override
    public final void accept(Object object) {
        task.setDirty((Integer) object);
    }
}
