package com.example.android.notepad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.EditText;

import com.example.android.notepad.data.Noteable;
import com.example.android.notepad.data.NotesDataHelper;
import com.example.android.notepad.note.NoteElement;
import com.example.android.notepad.note.NoteManager;
import com.huawei.notepad.R;

import java.util.HashSet;
import java.util.Set;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowStatFs;

/** Jobs B1, B4, B11, B13: the note editor writes a note, undoes, counts its characters and deletes it. */
@RunWith(RobolectricTestRunner.class)
public class NoteEditorTest {

    private static final String ACTION_EDIT = "android.huawei.intent.action.note.edit";

    @Before
    public void giveStorageRoom() {
        // The editor saves nothing while the storage has less than 10 MB free.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100_000, 100_000, 100_000);
    }

    /** Starts the editor the way the notes list does: mode 1 for a new note, 2 to open one. */
    private static ActivityController<NoteEditor> startEditor(long noteId) {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(ACTION_EDIT).setClass(context, NoteEditor.class);
        if (noteId < 0) {
            intent.putExtra("mode", 1);
        } else {
            intent.putExtra("mode", 2);
            Bundle bundle = new Bundle();
            bundle.putLong("notedataid", noteId);
            intent.putExtra("bundle", bundle);
        }
        return Robolectric.buildActivity(NoteEditor.class, intent).setup();
    }

    private static EditText firstTextField(NoteManager manager) {
        for (NoteElement element : manager.getElements()) {
            if (element.getDisplayView() instanceof EditText) {
                return (EditText) element.getDisplayView();
            }
        }
        return null;
    }

    /** Types into the first text element of the open note, as the keyboard would. */
    private static void type(ActivityController<NoteEditor> editor, String text) {
        EditText field = firstTextField(editor.get().getEditorFragment().getNoteEditor());
        assertNotNull("no text field in the note", field);
        field.requestFocus();
        field.getText().insert(field.getText().length(), text);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The editor saves on a worker thread; this waits for it with a time limit. */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000L;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20L);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Ids of the notes in the provider; the data layer's singletons may outlive one test. */
    private static Set<Long> savedNoteIds() {
        Set<Long> ids = new HashSet<>();
        for (Noteable note : NotesDataHelper.getInstance(RuntimeEnvironment.getApplication()).queryAllNote()) {
            ids.add(note.getId());
        }
        return ids;
    }

    /** Writes a new note and leaves the editor; returns the id of the saved note. */
    private static long writeNote(String text) throws InterruptedException {
        Set<Long> before = savedNoteIds();
        ActivityController<NoteEditor> editor = startEditor(-1L);
        type(editor, text);
        editor.pause().stop();
        waitFor(() -> savedNoteIds().size() > before.size());
        Set<Long> added = savedNoteIds();
        added.removeAll(before);
        assertEquals(1, added.size());
        editor.destroy();
        return added.iterator().next();
    }

    @Test
    public void typedNoteIsSavedOnLeavingAndListed() throws Exception {
        long id = writeNote("Shopping list");

        Noteable saved = NotesDataHelper.getInstance(RuntimeEnvironment.getApplication()).querySepecifiedNote(id);
        assertEquals("Shopping list", saved.getContentText());

        NotePadActivity list = Robolectric.buildActivity(NotePadActivity.class).setup().get();
        waitFor(() -> !list.getNoteFragment().getNoteAdapter().getNotes().isEmpty());
        boolean listed = false;
        for (Object note : list.getNoteFragment().getNoteAdapter().getNotes()) {
            listed |= ((Noteable) note).getId() == id;
        }
        assertTrue("the saved note is not in the notes list", listed);
    }

    @Test
    public void characterCountLeavesOutWhitespace() {
        ActivityController<NoteEditor> editor = startEditor(-1L);
        type(editor, "two words\n and\tmore");
        assertEquals(15, editor.get().getEditorFragment().textCount);
    }

    @Test
    public void deletedNoteGoesToRecycleBin() throws Exception {
        long id = writeNote("Old idea");
        ActivityController<NoteEditor> editor = startEditor(id);

        editor.get().findViewById(R.id.delete_image).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        NotesDataHelper data = NotesDataHelper.getInstance(RuntimeEnvironment.getApplication());
        waitFor(() -> data.querySepecifiedNote(id) == null || data.querySepecifiedNote(id).getDeleteFlag());

        assertTrue(editor.get().isFinishing());
        Noteable deleted = data.querySepecifiedNote(id);
        assertNotNull("the note left the database instead of the recycle bin", deleted);
        assertTrue(deleted.getDeleteFlag());
    }

    @Test
    public void ctrlZUndoesTypingAndCtrlYRedoesIt() {
        ActivityController<NoteEditor> editor = startEditor(-1L);
        type(editor, "Draft");
        EditText field = firstTextField(editor.get().getEditorFragment().getNoteEditor());

        assertTrue(ctrlKey(editor.get(), KeyEvent.KEYCODE_Z));
        assertEquals("", field.getText().toString());
        assertTrue(ctrlKey(editor.get(), KeyEvent.KEYCODE_Y));
        assertEquals("Draft", field.getText().toString());
    }

    @Test
    public void backOnChangedNoteAsksAndDiscardKeepsNothing() {
        Set<Long> before = savedNoteIds();
        ActivityController<NoteEditor> editor = startEditor(-1L);
        type(editor, "Never mind");

        editor.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertNotNull("no quit dialog", dialog);
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(editor.get().isFinishing());
        assertEquals(before, savedNoteIds());
    }

    private static boolean ctrlKey(NoteEditor activity, int keyCode) {
        KeyEvent event = new KeyEvent(0L, 0L, KeyEvent.ACTION_DOWN, keyCode, 0, KeyEvent.META_CTRL_ON);
        boolean used = activity.onKeyDown(keyCode, event);
        shadowOf(Looper.getMainLooper()).idle();
        return used;
    }
}
