package com.huawei.android.notepad.asr;

import android.text.TextUtils;

import app.log.HwNotePadLog;

import com.example.android.notepad.extend.AttachmentLookup;
import com.example.android.notepad.data.Noteable;
import com.example.android.notepad.data.NotesDataHelper;
import com.example.android.notepad.note.NoteContentHandler;
import com.example.android.notepad.note.NoteElement;
import com.example.android.notepad.note.TextNote;
import com.huawei.haf.application.BaseApplication;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BiConsumer;

/**
 * BiConsumer interface for executing batch conversion
 */
public class UpdateBatchAsrResultInDb implements BiConsumer<String, String> {
    /**
     * TAG
     */
    private static final String TAG = "UpdateBatchAsrResultInDb";

    /**
     * Performs this operation on the given arguments.
     *
     * @param noteUuid   uuid
     * @param asrRin asr result from asr engine
     */
    @Override
    public void accept(String noteUuid, String asrRin) {
        HwNotePadLog.info(TAG, "UpdateBatchAsrResultInDb -> accept");
        // Write the asr result into the stored note
        NotesDataHelper notesDataHelper = NotesDataHelper.getInstance(BaseApplication.getAppContext());
        // Query the note from the database
        Noteable noteable = notesDataHelper.queryNoteByUuid(noteUuid, false);
        NoteContentHandler contentHandler = new NoteContentHandler();
        AttachmentLookup.RichContentResult richResult =
                contentHandler.buildRichResult(noteable, BaseApplication.getAppContext());
        List<NoteElement> noteElements = new ArrayList<>();
        if (richResult.getElements() != null) {
            noteElements.addAll(Arrays.asList(richResult.getElements()));
        }
        // An empty element at the end is removed so the ASR text does not follow a blank line.
        if (noteElements.size() >= 1) {
            // Drop a trailing element without text
            NoteElement textPadElement = noteElements.get(noteElements.size() - 1);
            if (TextUtils.isEmpty(textPadElement.getText())) {
                noteElements.remove(noteElements.size() - 1);
            }
        }
        // Write asr results
        noteElements.add(new TextNote(NoteElement.Type.Text, asrRin, null));
        // Update the note in the database
        noteable = contentHandler.updateNoteFromElements(noteable, noteElements);
        // Saving the rebuilt note replaces its content in the database.
        notesDataHelper.insertOrUpdateNote(noteable);
    }
}
