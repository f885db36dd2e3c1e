package com.example.android.notepad;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Job G1: text typed into the quick-note panel is saved as a note. */
@RunWith(RobolectricTestRunner.class)
public class QuickNoteActivityTest {

    private static final Uri NOTES = Uri.parse("content://com.google.provider.NotePad/notes");

    private static int notesContaining(QuickNoteActivity activity, String text) {
        try (Cursor notes = activity.getContentResolver().query(NOTES, new String[] {"title"},
                "title LIKE ?", new String[] {"%" + text + "%"}, null)) {
            return notes.getCount();
        }
    }

    @Test
    public void typedTextIsSavedAsNote() throws InterruptedException {
        ActivityController<QuickNoteActivity> controller = Robolectric.buildActivity(QuickNoteActivity.class).setup();
        QuickNoteActivity activity = controller.get();
        ((EditText) activity.findViewById(R.id.note_edit)).setText("Call the plumber");
        activity.findViewById(R.id.complete).performClick();
        for (int i = 0; i < 250 && notesContaining(activity, "Call the plumber") == 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals(1, notesContaining(activity, "Call the plumber"));
        controller.destroy();
    }
}
