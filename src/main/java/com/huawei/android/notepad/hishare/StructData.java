/*
 * Gson shape of one shared note file: the note plus a list of unstructured entries.
 * NoteReceiveModel reads only the note.
 */
package com.huawei.android.notepad.hishare;

import com.example.android.notepad.cloud.data.Notes;
import com.example.android.notepad.cloud.data.Tasks.Unstruct;

import java.util.ArrayList;
import java.util.List;

public class StructData {
    private Notes mNotes;

    private List<Unstruct> mUnstructList = new ArrayList<>();

    public void addUnstructData(List<Unstruct> unstructList) {
        // A null list from either side makes the call a no-op.
        if (mUnstructList == null || unstructList == null) {
            return;
        }
        mUnstructList.addAll(unstructList);
    }

    public Notes getNotes() {
        return mNotes;
    }

    public void setNotes(Notes notes) {
        mNotes = notes;
    }
}
