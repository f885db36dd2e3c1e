/*
 * Tests a content provider whose URIs all share one authority. Before any note of a collection can
 * be stored, an account's folder row and a tag row for that collection must be inserted. Every
 * call goes through the application's ContentResolver. The account's name and type go into each
 * insert and are the first two selection arguments of each query, update and delete. The checks
 * cover a guid inserted twice, a delete under an account with no folder, and text read back
 * unchanged. The last test updates a note after the app's own data helper has rewritten its body.
 */
package com.huawei.android.notepad.folder.exchange;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.example.android.notepad.data.NotesDataHelper;
import com.example.android.notepad.data.Noteable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** An e-mail app keeps the notes of an Exchange account in the notes exchange provider. */
@RunWith(RobolectricTestRunner.class)
public class NotesExchangeProviderTest {
    /**
     * Prefix of every URI here; the table name is appended to it, as in BASE + "exchange_notes".
     */
    private static final String BASE = "content://com.huawei.provider.notepad.exchange.note/";
    private static final String ACCOUNT = "user@example.com";
    private static final String TYPE = "com.android.exchange";

    /**
     * Each call builds a new ContentValues, so callers can add collectionId, guid and so on
     * without changing the values of other rows.
     */
    private static ContentValues account() {
        ContentValues values = new ContentValues();
        values.put("name", ACCOUNT);
        values.put("type", TYPE);
        return values;
    }

    /** Makes the account's folder and a tag for the collection, then stores a note in it; returns its id. */
    private static long insertInItsFolder(String collectionId, String guid, String title) {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // The folder goes in first, then the tag naming the collection, and only then the note;
        // the first test asserts each of these steps in the same order.
        resolver.insert(Uri.parse(BASE + "exchange_folder"), account());
        ContentValues tag = account();
        tag.put("collectionId", collectionId);
        tag.put("displayName", "Notes");
        resolver.insert(Uri.parse(BASE + "exchange_tags"), tag);
        ContentValues note = account();
        note.put("collectionId", collectionId);
        note.put("guid", guid);
        note.put("title", title);
        note.put("content", "room 4");
        // parseId reads the last path segment of the returned URI; a refused insert comes back as
        // -1 (see the duplicate check below), which the callers' > 0 checks catch.
        return ContentUris.parseId(resolver.insert(Uri.parse(BASE + "exchange_notes"), note));
    }

    @Test
    public void noteOfAnExchangeFolderIsInsertedQueriedAndDeleted() {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // A positive id parsed from the returned URI means the account's folder row was created.
        assertTrue(ContentUris.parseId(resolver.insert(Uri.parse(BASE + "exchange_folder"), account())) > 0);
        ContentValues tag = account();
        tag.put("collectionId", "c1");
        tag.put("displayName", "Notes");
        assertTrue(ContentUris.parseId(resolver.insert(Uri.parse(BASE + "exchange_tags"), tag)) > 0);

        ContentValues note = account();
        note.put("collectionId", "c1");
        note.put("guid", "g1");
        note.put("title", "Meeting");
        note.put("content", "room 4");
        long noteId = ContentUris.parseId(resolver.insert(Uri.parse(BASE + "exchange_notes"), note));
        assertTrue(noteId > 0);
        // Inserting the very same values again, guid g1 in collection c1, is answered with a URI
        // that ends in -1 rather than a second row.
        assertEquals("the same guid is not stored twice",
                -1, ContentUris.parseId(resolver.insert(Uri.parse(BASE + "exchange_notes"), note)));

        // The selection binds name, type and collectionId in that order; exactly one row must
        // match because the duplicate was refused.
        try (Cursor cursor = resolver.query(Uri.parse(BASE + "exchange_notes"), null,
                "name = ? AND type = ? AND collectionId = ?", new String[] {ACCOUNT, TYPE, "c1"}, null)) {
            assertTrue(cursor.moveToFirst());
            assertEquals(1, cursor.getCount());
            assertEquals("g1", cursor.getString(cursor.getColumnIndex("guid")));
            assertEquals("Meeting", cursor.getString(cursor.getColumnIndex("title")));
        }

        // delete returns the number of rows removed, here the single note just inserted.
        assertEquals(1, resolver.delete(Uri.parse(BASE + "exchange_notes"),
                "name = ? AND type = ? AND _id = ?", new String[] {ACCOUNT, TYPE, String.valueOf(noteId)}));
        // The expected result for a name that has no folder is -1, not 0, so a refused account is
        // told apart from a selection that matches nothing.
        assertEquals("a note of an unknown account is refused", -1, resolver.delete(Uri.parse(BASE + "exchange_notes"),
                "name = ? AND type = ? AND _id = ?", new String[] {"other@example.com", TYPE, String.valueOf(noteId)}));
    }

    @Test
    public void deleteInTheExchangeFolderLeavesAnOrdinaryNoteStored() {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues work = account();
        // Only the name is replaced; the type stays the one from account().
        work.put("name", "work@example.com");
        assertTrue(ContentUris.parseId(resolver.insert(Uri.parse(BASE + "exchange_folder"), work)) > 0);
        // Copying the folder's values gives the tag the same name and type as the folder.
        ContentValues tag = new ContentValues(work);
        tag.put("collectionId", "c2");
        tag.put("displayName", "Notes");
        resolver.insert(Uri.parse(BASE + "exchange_tags"), tag);
        NotesDataHelper helper = NotesDataHelper.getInstance(RuntimeEnvironment.getApplication());
        ContentValues diary = new ContentValues();
        diary.put("title", "Diary");
        diary.put("content", "Diary");
        // The note is stored through the app's data helper, not the provider, so it belongs to no
        // Exchange collection; its id comes from the URI insertNote returns.
        long id = ContentUris.parseId(helper.insertNote(diary));

        // The delete names the ordinary note's id under the Exchange account; its return value is
        // not checked, only that the note is still there afterwards.
        resolver.delete(Uri.parse(BASE + "exchange_notes"),
                "name = ? AND type = ? AND _id = ?", new String[] {"work@example.com", TYPE, String.valueOf(id)});
        assertNotNull("a note outside the Exchange folder is kept", helper.querySepecifiedNote(id));
    }

    @Test
    public void titleWithQuoteAndBackslashIsReadBack() {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // The title holds double quotes and a backslash, and the read-back must match it character
        // for character.
        assertTrue(insertInItsFolder("c3", "g3", "Say \"hi\" to C:\\temp") > 0);

        try (Cursor cursor = resolver.query(Uri.parse(BASE + "exchange_notes"), null,
                "name = ? AND type = ? AND collectionId = ?", new String[] {ACCOUNT, TYPE, "c3"}, null)) {
            assertTrue(cursor.moveToFirst());
            assertEquals("Say \"hi\" to C:\\temp", cursor.getString(cursor.getColumnIndex("title")));
        }
    }

    @Test
    public void noteWhoseBodyIsOnlyItsTitleTakesTheUpdate() {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        long noteId = insertInItsFolder("c4", "g4", "Plain");
        // The note is edited in the app down to its title line alone.
        NotesDataHelper helper = NotesDataHelper.getInstance(RuntimeEnvironment.getApplication());
        Noteable stored = helper.querySepecifiedNote(noteId);
        // The html holds one text element whose text is the title, Plain, so the note's body is
        // nothing but its title line.
        stored.setHtmlContent("<note><element type=\"Text\"><hw_font size =\"1.0\">Plain</hw_font></element></note>");
        // The changed note is written back through the helper before the provider is asked to
        // update it.
        helper.updateNote(stored, true, null, false);

        ContentValues change = new ContentValues();
        change.put("title", "Renamed");
        change.put("content", "room 5");
        // update is expected to return the note's id here, not a count of rows, so it is compared
        // with noteId.
        assertEquals(noteId, resolver.update(Uri.parse(BASE + "exchange_notes"), change,
                "name = ? AND type = ? AND _id = ?", new String[] {ACCOUNT, TYPE, String.valueOf(noteId)}));
        // Reading by collection c4 shows the title the provider's update wrote.
        try (Cursor cursor = resolver.query(Uri.parse(BASE + "exchange_notes"), null,
                "name = ? AND type = ? AND collectionId = ?", new String[] {ACCOUNT, TYPE, "c4"}, null)) {
            assertTrue(cursor.moveToFirst());
            assertEquals("Renamed", cursor.getString(cursor.getColumnIndex("title")));
        }
    }
}
