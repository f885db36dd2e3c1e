/*
 * Robolectric tests of the backup provider as a backup app would use it, holding the notes
 * provider's read permission. Notes are put in through the main notes provider, or through the
 * backup path during a restore, and are then read back through NotesDataHelper. The calls follow
 * the backup protocol in order: "backup_query" names the URIs to back up, "backup_start" begins,
 * and a restore runs "backup_recover_start", inserts, then "backup_recover_complete", which
 * returns the restore counts. Updates through note_items must reach only the notes their selection
 * names.
 */
package com.example.android.notepad.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A backup app asks what to back up, starts the backup and reads the notes; a restore reports its counts. */
@RunWith(RobolectricTestRunner.class)
public class NotesBackupContentProviderTest {
    private static final String BACKUP = "content://com.huawei.provider.NotePad.backup";

    @Test
    public void backupQueryListsTheItemsAndNoteItemsHoldTheNotes() {
        // The backup app holds the provider's permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("com.huawei.notepad.provider.readPermission");
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues values = new ContentValues();
        values.put("title", "Backup me");
        values.put("prefix_uuid", "backup-1");
        values.put("html", "<note><element type=\"Text\">Backup me</element></note>");
        resolver.insert(Uri.parse("content://com.google.provider.NotePad/notes_list"), values);

        // The query reports protocol version 3 and lists note_items both among the URIs to back up
        // and among those whose rows must be counted.
        Bundle query = resolver.call(Uri.parse(BACKUP), "backup_query", "backup", new Bundle());
        assertEquals(3, query.getInt("version"));
        assertTrue(query.getStringArrayList("uri_list").contains(BACKUP + "/note_items"));
        assertTrue(query.getStringArrayList("uri_list_need_count").contains(BACKUP + "/note_items"));

        assertTrue("a start without its arguments is refused",
                resolver.call(Uri.parse(BACKUP), "backup_start", null, null).isEmpty());

        try (Cursor cursor = resolver.query(Uri.parse(BACKUP + "/note_items"), null, null, null, null)) {
            // The note items hold exactly the one note inserted above.
            assertEquals(1, cursor.getCount());
        }
    }

    /** A note restored from a backup in the element form, without markup, keeps its picture. */
    @Test
    public void restoredNoteKeepsItsPicture() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("com.huawei.notepad.provider.readPermission");
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        Bundle start = new Bundle();
        // The restore is told which URI its rows will arrive on before any row is inserted.
        start.putStringArrayList("uri_list", new ArrayList<>(Arrays.asList(BACKUP + "/note_items_new")));
        resolver.call(Uri.parse(BACKUP), "backup_recover_start", null, start);
        String picture = RuntimeEnvironment.getApplication().getFilesDir() + "/images/beach_40_30.jpg";
        ContentValues values = new ContentValues();
        values.put("title", "Beach day");
        values.put("prefix_uuid", "restore-1");
        // The content is in element form, with no markup: a Text element and an Attachment element
        // holding the picture's path, split by the separator the string uses.
        values.put("content", "Text|Beach day<>><><<<Attachment|" + picture);
        resolver.insert(Uri.parse(BACKUP + "/note_items_new"), values);
        resolver.call(Uri.parse(BACKUP), "backup_recover_complete", null, new Bundle());

        Noteable restored = null;
        // Finds the restored note by its prefix uuid, then reads it again by id.
        for (Noteable note : NotesDataHelper.getInstance(RuntimeEnvironment.getApplication()).queryAllNote()) {
            if ("restore-1".equals(String.valueOf(note.getPrefixUuid()))) {
                restored = NotesDataHelper.getInstance(RuntimeEnvironment.getApplication()).querySepecifiedNote(note.getId());
            }
        }
        assertNotNull("nothing restored", restored);
        assertTrue(restored.getHtmlContent(),
                restored.getHtmlContent().contains("<element type=\"Attachment\">" + picture + "</element>"));
        // The file name must not leak into the note's plain text.
        assertFalse(restored.getContentText(), restored.getContentText().contains("beach_40_30"));
    }

    @Test
    public void recoverCompleteReportsTheRestoreCounts() {
        // the backup app holds the provider's permission
        org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication())
            .grantPermissions("com.huawei.notepad.provider.readPermission");
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        Bundle result = resolver.call(Uri.parse(BACKUP), "backup_recover_complete", null, new Bundle());
        assertNotNull("the restore result was dropped", result);
        // The result holds an array of three restore counts, even when no restore was started.
        assertEquals(3, result.getIntArray("complete_result_count").length);
    }

    /** A backup app that changes one restored note leaves the others as they are. */
    @Test
    public void noteItemsUpdateChangesOnlyTheSelectedNote() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("com.huawei.notepad.provider.readPermission");
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        for (String title : new String[] {"Trip plan", "Gift ideas"}) {
            ContentValues values = new ContentValues();
            values.put("title", title);
            values.put("prefix_uuid", "update-" + title);
            values.put("html", "<note><element type=\"Text\">" + title + "</element></note>");
            resolver.insert(Uri.parse("content://com.google.provider.NotePad/notes_list"), values);
        }
        ContentValues change = new ContentValues();
        change.put("title", "Trip plan 2");
        // Only the note whose prefix uuid matches the selection may change.
        resolver.update(Uri.parse(BACKUP + "/note_items"), change, "prefix_uuid = ?", new String[] {"update-Trip plan"});

        String other = null;
        for (Noteable note : NotesDataHelper.getInstance(RuntimeEnvironment.getApplication()).queryAllNote()) {
            if ("update-Gift ideas".equals(String.valueOf(note.getPrefixUuid()))) {
                // The other note's title is read back to check that it is unchanged.
                other = String.valueOf(note.getTitle());
            }
        }
        assertEquals("the other note was changed too", "Gift ideas", other);
    }
}
