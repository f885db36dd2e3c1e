/*
 * Wraps TaskNoteData.setImportance as a raw Consumer, so an importance value passed as an Object
 * lands in the captured task note.
 */
package com.huawei.android.notepad.folder.exchange;

import com.example.android.notepad.quicknote.model.quickdata.TaskNoteData;

import java.util.function.Consumer;

public final class TaskNoteIntSetterA implements Consumer {
    public final TaskNoteData taskNote;

    public TaskNoteIntSetterA(TaskNoteData taskNoteData) {
        this.taskNote = taskNoteData;
    }

    @Override // java.util.function.Consumer
    public final void accept(Object val) {
        TaskNoteData taskNoteData = this.taskNote;
        // Anything other than an Integer fails this cast with ClassCastException, and the note
        // stays unchanged.
        Integer num = (Integer) val;
        taskNoteData.setImportance(num);
    }
}
