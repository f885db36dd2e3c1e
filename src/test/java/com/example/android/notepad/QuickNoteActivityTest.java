package com.example.android.notepad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/** Job G1: the quick-note panel saves what is typed, offers no save for blanks, and clears on request. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class QuickNoteActivityTest {

    private static final Uri NOTES = Uri.parse("content://com.google.provider.NotePad/notes");

    private static int notesContaining(QuickNoteActivity activity, String text) {
        try (Cursor notes = activity.getContentResolver().query(NOTES, new String[] {"title"},
                "title LIKE ?", new String[] {"%" + text + "%"}, null)) {
            return notes.getCount();
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void blanksOfferNoSaveAndTypedTextIsSaved() throws InterruptedException {
        ActivityController<QuickNoteActivity> controller = Robolectric.buildActivity(QuickNoteActivity.class).setup();
        QuickNoteActivity activity = controller.get();
        EditText edit = activity.findViewById(R.id.note_edit);
        View saveBar = activity.findViewById(R.id.option_container);

        edit.setText("   ");
        idle();
        assertNotEquals(View.VISIBLE, saveBar.getVisibility());

        edit.setText("Call the plumber");
        idle();
        assertEquals(View.VISIBLE, saveBar.getVisibility());
        activity.findViewById(R.id.complete).performClick();
        for (int i = 0; i < 250 && notesContaining(activity, "Call the plumber") == 0; i++) {
            Thread.sleep(20);
            idle();
        }
        assertEquals(1, notesContaining(activity, "Call the plumber"));
        controller.destroy();
    }

    @Test
    public void clearEmptiesThePanel() {
        ActivityController<QuickNoteActivity> controller = Robolectric.buildActivity(QuickNoteActivity.class).setup();
        QuickNoteActivity activity = controller.get();
        EditText edit = activity.findViewById(R.id.note_edit);
        edit.setText("Draft to drop");
        idle();

        activity.findViewById(R.id.clear).performClick();
        idle();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        assertEquals("", edit.getText().toString());
        assertNotEquals(View.VISIBLE, activity.findViewById(R.id.option_container).getVisibility());
        controller.destroy();
    }
}
