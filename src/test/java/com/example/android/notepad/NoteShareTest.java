package com.example.android.notepad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.example.android.notepad.data.NoteData;
import com.example.android.notepad.data.Noteable;
import com.example.android.notepad.data.NotesDataHelper;
import com.example.android.notepad.data.remote.RemoteDataConvertUtils;
import com.example.android.notepad.util.NotesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job I1: sharing a note from the editor sends its text with ACTION_SEND through a chooser. */
@RunWith(RobolectricTestRunner.class)
public class NoteShareTest {

    @Test
    public void noteIsSharedAsText() {
        String content = "Text|Pack the tent<>><><<<";
        NoteData note = new NoteData();
        note.setPrefixUuid(NotesUtils.generateUuidString());
        note.setFoldId(1L);
        note.setContent(content);
        note.setHtmlContent(RemoteDataConvertUtils.convertToHtml(content));
        note.setContentText("Pack the tent");
        note.setTitle("Pack the tent");
        Noteable saved = NotesDataHelper.getInstance(RuntimeEnvironment.getApplication()).insertNote(note);

        Intent edit = new Intent("android.huawei.intent.action.note.edit").putExtra("id", saved.getId());
        NoteEditor editor = Robolectric.buildActivity(NoteEditor.class, edit).setup().get();
        editor.getEditorFragment().showShareTypeDialog(editor);

        Intent chooser = shadowOf(editor).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("Pack the tent"));
    }
}
