/*
 * Callbacks a note list raises for edit, search, visibility and view type changes, and for note
 * detail requests.
 */
package com.example.android.notepad;

public interface NoteListCallback {
    void onEditModeChanged(boolean editMode);

    void onListVisibilityChanged(boolean visible);

    void onSearchModeChanged(boolean searchMode);

    void onViewTypeChanged(int viewType);

    void showNoteDetail(long noteId);
}
