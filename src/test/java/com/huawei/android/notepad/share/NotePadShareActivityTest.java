package com.huawei.android.notepad.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job I3: text another app sends with ACTION_SEND is saved as a new note. */
@RunWith(RobolectricTestRunner.class)
public class NotePadShareActivityTest {

    private static final Uri NOTES = Uri.parse("content://com.google.provider.NotePad/notes");

    @Test
    public void sharedTextBecomesNewNote() throws InterruptedException {
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
            .putExtra(Intent.EXTRA_TEXT, "Buy milk and bread");
        NotePadShareActivity activity = Robolectric.buildActivity(NotePadShareActivity.class, send).setup().get();

        activity.saveButton.performClick();
        for (int i = 0; i < 250 && !activity.isFinishing(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertTrue(activity.isFinishing());
        try (Cursor notes = activity.getContentResolver().query(NOTES, new String[] {"title"},
                "title = ?", new String[] {"Buy milk and bread"}, null)) {
            assertEquals(1, notes.getCount());
        }
    }
}
