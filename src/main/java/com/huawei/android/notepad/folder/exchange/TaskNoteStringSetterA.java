/*
 * Bridges TaskNoteData.setBody to a raw Consumer, so a body text delivered as an Object is written
 * into the captured task note.
 */
package com.huawei.android.notepad.folder.exchange;

import com.example.android.notepad.quicknote.model.quickdata.TaskNoteData;

import java.util.function.Consumer;

public final class TaskNoteStringSetterA implements Consumer {
    public final TaskNoteData taskNote;

    public TaskNoteStringSetterA(TaskNoteData taskNoteData) {
        this.taskNote = taskNoteData;
    }

    @Override // java.util.function.Consumer
    public final void accept(Object val) {
        TaskNoteData taskNoteData = this.taskNote;
        // A value that is not a String throws ClassCastException at this cast, and the body stays
        // as it was.
        String str = (String) val;
        taskNoteData.setBody(str);
    }
}
