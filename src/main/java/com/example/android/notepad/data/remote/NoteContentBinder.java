package com.example.android.notepad.data.remote;

import com.example.android.notepad.cloud.data.Notes;
import com.example.android.notepad.data.NoteData;
import com.example.android.notepad.bullet.HtmlSpanConverter;

import java.util.List;

class NoteContentBinder implements HtmlSpanConverter.ConverterListener {
    final Notes.NotesContent notesContent;
    final NoteData noteData;

    NoteContentBinder(Notes.NotesContent notesContent, NoteData noteData) {
        this.notesContent = notesContent;
        this.noteData = noteData;
    }

    @Override
    public void setTodoItems(List<String> items) {
        // Clearing first makes each call replace earlier items rather than append to them.
        noteData.getTagList().clear();
        noteData.getTagList().addAll(items);
    }

    @Override
    public void setContentText(CharSequence text) {
        notesContent.setContent(String.valueOf(text));
    }

}
