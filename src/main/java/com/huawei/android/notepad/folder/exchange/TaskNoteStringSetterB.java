/*
 * Lets a raw Consumer set the subject of the captured TaskNoteData, casting each incoming Object
 * to String before calling setSubject.
 */
package com.huawei.android.notepad.folder.exchange;

import com.example.android.notepad.quicknote.model.quickdata.TaskNoteData;

import java.util.function.Consumer;

public final class TaskNoteStringSetterB implements Consumer {
    public final TaskNoteData taskNote;

    public TaskNoteStringSetterB(TaskNoteData taskNoteData) {
        this.taskNote = taskNoteData;
    }

    @Override // java.util.function.Consumer
    public final void accept(Object val) {
        TaskNoteData taskNoteData = this.taskNote;
        // Any value that is not a String throws ClassCastException here, so setSubject is not
        // reached.
        String str = (String) val;
        taskNoteData.setSubject(str);
    }
}
