/*
 * Presents TaskNoteData.setUtcStartDate as a raw Consumer, storing an incoming Object, cast to
 * Long, as the task note's UTC start date.
 */
package com.huawei.android.notepad.folder.exchange;

import com.example.android.notepad.quicknote.model.quickdata.TaskNoteData;

import java.util.function.Consumer;

public final class TaskNoteStartDateSetter implements Consumer {
    public final TaskNoteData taskNote;

    public TaskNoteStartDateSetter(TaskNoteData taskNoteData) {
        this.taskNote = taskNoteData;
    }

    @Override // java.util.function.Consumer
    public final void accept(Object val) {
        TaskNoteData taskNoteData = this.taskNote;
        // The value must be a Long; an Integer or any other type throws ClassCastException here.
        Long l = (Long) val;
        taskNoteData.setUtcStartDate(l);
    }
}
