/*
 * Writes an XML clone backup into the app's external files folder, starts HwCloneActivity with its
 * file uri, and polls the stored notes until the imported ones appear. Each test sleeps and drains
 * the main looper up to 250 times of 20 ms, about five seconds, before asserting. The first test
 * checks that an attachment path comes back as a picture element naming an existing file. The
 * second checks that an over-long text piece is kept whole across notes. setUp clears the
 * process-wide helpers so each test reads its own database.
 */
package com.huawei.android.notepad.clone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;

import com.example.android.notepad.data.NotesDataHelper;
import com.example.android.notepad.data.Noteable;
import com.example.android.notepad.data.remote.DatabaseHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** An old XML clone backup handed to HwCloneActivity as a file uri is imported as notes, pictures too. */
@RunWith(RobolectricTestRunner.class)
public class CloneBackupTest {

    /**
     * The notes content uri the imported notes are read back from.
     */
    private static final Uri NOTES = Uri.parse("content://com.google.provider.NotePad/notes");

    @Before
    public void setUp() {
        // The process-wide helpers keep the database of the test that made them; each test has a
        // new data folder, so they are made again for it.
        ReflectionHelpers.setStaticField(DatabaseHelper.class, "instance", null);
        ReflectionHelpers.setStaticField(NotesDataHelper.class, "sInstance", null);
    }

    @Test
    public void cloneBackupFileIsImportedAsNotes() throws IOException, InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        File backup = new File(app.getExternalFilesDir(null), "notepad_clone.xml");
        File cake = new File(app.getExternalFilesDir(null), "cake.jpg");
        // A real 40 by 30 JPEG, so the attachment path points at a picture file that can be
        // decoded.
        try (FileOutputStream out = new FileOutputStream(cake)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The backup holds the app's element form, "Type|value" pieces joined by <>><><<<.
        String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?><notes>"
            + "<node><title>Old trip plan</title><content>Old trip plan</content></node>"
            + "<node><title>Old recipe</title><content>Text|Old recipe&lt;&gt;&gt;&lt;&gt;&lt;&lt;&lt;Attachment|"
            + cake.getPath() + "</content></node></notes>";
        try (FileOutputStream out = new FileOutputStream(backup)) {
            out.write(xml.getBytes(StandardCharsets.UTF_8));
        }
        // The activity reads the backup from external storage, so the permission is granted before
        // it starts.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        Intent intent = new Intent().setClassName(app.getPackageName(), HwCloneActivity.class.getName())
            .setData(Uri.fromFile(backup));
        // Fails at once with a clear message if the manifest does not declare the activity, rather
        // than timing out in the wait below.
        ResolveInfo resolved = app.getPackageManager().resolveActivity(intent, 0);
        assertNotNull("HwCloneActivity is not declared", resolved);

        Robolectric.buildActivity(HwCloneActivity.class, intent).setup();
        List<String> titles = new ArrayList<>();
        // Stops as soon as two titles are read; the list is cleared each round so only the latest
        // query counts.
        for (int i = 0; i < 250 && titles.size() < 2; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            titles.clear();
            try (Cursor notes = app.getContentResolver().query(NOTES, new String[] {"title"}, null, null, null)) {
                while (notes.moveToNext()) {
                    // Titles are trimmed, since the comparisons below are against bare titles.
                    titles.add(notes.getString(0).trim());
                }
            }
        }
        assertTrue(titles.toString(), titles.contains("Old trip plan") && titles.contains("Old recipe"));
        // The picture comes back as a picture element holding the note's own copy of it.
        String recipeHtml = null;
        for (Noteable note : NotesDataHelper.getInstance(app).queryAllNote()) {
            if (note.getTitle().toString().trim().equals("Old recipe")) {
                // If several notes were titled "Old recipe", the last one read is checked.
                recipeHtml = NotesDataHelper.getInstance(app).querySepecifiedNote(note.getId()).getHtmlContent();
            }
        }
        String tag = "<element type=\"Attachment\">";
        assertTrue(recipeHtml, recipeHtml.contains(tag));
        // The text from the end of the opening tag up to the first closing tag after it is the
        // stored path, which must exist on disk.
        int start = recipeHtml.indexOf(tag) + tag.length();
        assertTrue(recipeHtml, new File(recipeHtml.substring(start, recipeHtml.indexOf("</element>", start))).exists());
    }
    @Test
    public void longSecondLineOfABackedUpNoteIsSplitOffWhole() throws IOException, InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        File backup = new File(app.getExternalFilesDir(null), "notepad_long.xml");
        // A short first line, then a line longer than one note holds.
        String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?><notes>"
            + "<node><title>Old trip plan</title><content>Old trip plan</content></node>"
            + "<node><title>Shopping list</title><content>Text|Shopping list&lt;&gt;&gt;&lt;&gt;&lt;&lt;&lt;Text|"
            + "\u0436".repeat(17000) + "</content></node></notes>";
        try (FileOutputStream out = new FileOutputStream(backup)) {
            out.write(xml.getBytes(StandardCharsets.UTF_8));
        }
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        Intent intent = new Intent().setClassName(app.getPackageName(), HwCloneActivity.class.getName())
            .setData(Uri.fromFile(backup));
        Robolectric.buildActivity(HwCloneActivity.class, intent).setup();
        List<Noteable> notes = new ArrayList<>();
        // Waits for three notes: the trip plan, the shopping list, and the note the long line was
        // moved into.
        for (int i = 0; i < 250 && notes.size() < 3; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            notes = NotesDataHelper.getInstance(app).queryAllNote();
        }
        // The text comes back once, split over the note and the part moved into a new note.
        int letters = 0;
        List<String> titles = new ArrayList<>();
        for (Noteable note : notes) {
            titles.add(note.getTitle().toString().trim());
            String text = NotesDataHelper.getInstance(app).querySepecifiedNote(note.getId()).getContentText();
            // Counts the letter by the drop in length when it is removed; a text of 10 characters
            // holding 4 of them gives 10 - 6 = 4.
            letters += text.length() - text.replace("\u0436", "").length();
        }
        assertTrue(titles.toString(), titles.contains("Old trip plan") && notes.size() == 3);
        // A total of exactly 17000 means nothing of the line was lost or doubled by the split.
        assertEquals(17000, letters);
    }
}
