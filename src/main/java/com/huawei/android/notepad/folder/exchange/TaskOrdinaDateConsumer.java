/*
 * Wraps one TaskNoteData as an untyped Consumer: each accepted value is cast to Long and written
 * through the task's setOrdinaDate.
 */
package com.huawei.android.notepad.folder.exchange;

import com.example.android.notepad.quicknote.model.quickdata.TaskNoteData;

import java.util.function.Consumer;

final class TaskOrdinaDateConsumer implements Consumer {
    private final TaskNoteData task;

    TaskOrdinaDateConsumer(TaskNoteData taskData) {
        this.task = taskData;
    }

    @Override
    public final void accept(Object object) {
        task.setOrdinaDate((Long) object);
    }
}
