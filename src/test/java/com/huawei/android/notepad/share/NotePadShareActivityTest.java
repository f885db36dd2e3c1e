package com.huawei.android.notepad.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job I3: text or a picture another app sends with ACTION_SEND is saved as a new note. */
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

    @Test
    public void sharedPictureFileBecomesNoteWithThePicture() throws InterruptedException, IOException {
        File picture = new File(org.robolectric.RuntimeEnvironment.getApplication().getExternalFilesDir(null),
            "holiday.png");
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // a file: link, for which the content resolver knows no type
        Intent send = new Intent(Intent.ACTION_SEND).setType("image/*")
            .putExtra(Intent.EXTRA_STREAM, Uri.fromFile(picture));
        NotePadShareActivity activity = Robolectric.buildActivity(NotePadShareActivity.class, send).setup().get();
        for (int i = 0; i < 250 && activity.imageList.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, activity.imageList.size());

        activity.saveButton.performClick();
        for (int i = 0; i < 250 && !activity.isFinishing(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertTrue("the picture was not saved", activity.isFinishing());
        try (Cursor notes = activity.getContentResolver().query(NOTES, new String[] {"_id"},
                "has_attachment = 1", null, null)) {
            assertEquals(1, notes.getCount());
        }
    }
}
