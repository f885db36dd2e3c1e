/*
 * Exposes TaskNoteData.setType as a raw Consumer that writes an incoming Object, cast to Integer,
 * into the task note given at construction.
 */
package com.huawei.android.notepad.folder.exchange;

import com.example.android.notepad.quicknote.model.quickdata.TaskNoteData;

import java.util.function.Consumer;

public final class TaskNoteIntSetterB implements Consumer {
    public final TaskNoteData taskNote;

    public TaskNoteIntSetterB(TaskNoteData taskNoteData) {
        this.taskNote = taskNoteData;
    }

    @Override // java.util.function.Consumer
    public final void accept(Object val) {
        TaskNoteData taskNoteData = this.taskNote;
        // A value of another type throws ClassCastException at this cast, so setType is never
        // reached.
        Integer num = (Integer) val;
        taskNoteData.setType(num);
    }
}
