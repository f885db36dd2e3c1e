/*
 * Adapts TaskNoteData.setGuid to a raw Consumer, so a guid delivered as an Object is written into
 * the wrapped task note.
 */
package com.huawei.android.notepad.folder.exchange;

import com.example.android.notepad.quicknote.model.quickdata.TaskNoteData;

import java.util.function.Consumer;

public final class TaskNoteGuidSetter implements Consumer {
    public final TaskNoteData taskNote;

    public TaskNoteGuidSetter(TaskNoteData taskNoteData) {
        this.taskNote = taskNoteData;
    }

    @Override // java.util.function.Consumer
    public final void accept(Object val) {
        TaskNoteData taskNoteData = this.taskNote;
        // A value that is not a String throws ClassCastException here, before the note is touched.
        String str = (String) val;
        taskNoteData.setGuid(str);
    }
}
