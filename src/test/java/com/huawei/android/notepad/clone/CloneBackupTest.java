package com.huawei.android.notepad.clone;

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

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job M5: an old XML clone backup handed to HwCloneActivity as a file uri is imported as notes, pictures too. */
@RunWith(RobolectricTestRunner.class)
public class CloneBackupTest {

    /**
     * The import's result is checked by querying this uri.
     */
    private static final Uri NOTES = Uri.parse("content://com.google.provider.NotePad/notes");

    @Test
    public void cloneBackupFileIsImportedAsNotes() throws IOException, InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        File backup = new File(app.getExternalFilesDir(null), "notepad_clone.xml");
        File cake = new File(app.getExternalFilesDir(null), "cake.jpg");
        try (FileOutputStream out = new FileOutputStream(cake)) {
            // A real JPEG rather than an empty file, so the attachment path points at a readable
            // picture.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The backup holds the app's element form, "Type|value" pieces joined by <>><><<<.
        String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?><notes>"
            + "<node><title>Old trip plan</title><content>Old trip plan</content></node>"
            + "<node><title>Old recipe</title><content>Text|Old recipe&lt;&gt;&gt;&lt;&gt;&lt;&lt;&lt;Attachment|"
            + cake.getPath() + "</content></node></notes>";
        // In the XML the separator is entity-escaped. The parser hands back the literal <>><><<<
        // between the pieces.
        try (FileOutputStream out = new FileOutputStream(backup)) {
            out.write(xml.getBytes(StandardCharsets.UTF_8));
        }
        // The backup is read from the external files directory through a file uri.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        Intent intent = new Intent().setClassName(app.getPackageName(), HwCloneActivity.class.getName())
            .setData(Uri.fromFile(backup));
        // Fails with a clear message when the activity is undeclared, rather than deep inside
        // buildActivity.
        ResolveInfo resolved = app.getPackageManager().resolveActivity(intent, 0);
        assertNotNull("HwCloneActivity is not declared", resolved);

        Robolectric.buildActivity(HwCloneActivity.class, intent).setup();
        List<String> titles = new ArrayList<>();
        // The import finishes asynchronously. Polling every 20 ms for up to 250 rounds waits about
        // 5 s, idling the main looper each round, and stops as soon as two titles are seen.
        for (int i = 0; i < 250 && titles.size() < 2; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            // Cleared each round so the list holds only the latest query's titles.
            titles.clear();
            try (Cursor notes = app.getContentResolver().query(NOTES, new String[] {"title"}, null, null, null)) {
                while (notes.moveToNext()) {
                    titles.add(notes.getString(0).trim());
                }
            }
        }
        assertTrue(titles.toString(), titles.contains("Old trip plan") && titles.contains("Old recipe"));
        // The picture comes back as a picture element holding the note's own copy of it.
        String recipeHtml = null;
        for (Noteable note : NotesDataHelper.getInstance(app).queryAllNote()) {
            if (note.getTitle().toString().trim().equals("Old recipe")) {
                recipeHtml = NotesDataHelper.getInstance(app).querySepecifiedNote(note.getId()).getHtmlContent();
            }
        }
        String tag = "<element type=\"Attachment\">";
        assertTrue(recipeHtml, recipeHtml.contains(tag));
        // The path sits between the tag and the next </element>, and the file it names must exist.
        int start = recipeHtml.indexOf(tag) + tag.length();
        assertTrue(recipeHtml, new File(recipeHtml.substring(start, recipeHtml.indexOf("</element>", start))).exists());
    }
}
