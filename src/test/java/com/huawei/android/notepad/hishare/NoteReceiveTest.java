package com.huawei.android.notepad.hishare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;

import com.example.android.notepad.NotePadActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Job P2: a received .hdoc goes through the notes list's receive presenter; without the share key
 * parts in this build it cannot be decrypted, so no note is imported and no editor is opened.
 */
@RunWith(RobolectricTestRunner.class)
public class NoteReceiveTest {

    private static final Uri NOTES = Uri.parse("content://com.google.provider.NotePad/notes");

    private static int noteCount() {
        try (Cursor notes = RuntimeEnvironment.getApplication().getContentResolver()
                .query(NOTES, new String[] {"_id"}, null, null, null)) {
            return notes.getCount();
        }
    }

    @Test
    public void hdocWithoutKeyIsNotImported() throws IOException {
        File hdoc = new File(RuntimeEnvironment.getApplication().getCacheDir(), "shared.hdoc");
        try (FileOutputStream out = new FileOutputStream(hdoc)) {
            out.write(new byte[] {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16});
        }
        NotePadActivity activity = Robolectric.buildActivity(NotePadActivity.class).setup().get();
        int before = noteCount();
        NoteReceivePresenter presenter = new NoteReceivePresenter(activity);
        presenter.processReceivedFile(activity, hdoc.getPath());
        presenter.onReceiveFinished(false, hdoc.getPath());
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(before, noteCount());
        Intent next;
        while ((next = shadowOf(activity).getNextStartedActivity()) != null) {
            assertFalse("an editor was opened", next.getComponent() != null
                && next.getComponent().getClassName().endsWith("NoteEditor"));
        }
    }
}
