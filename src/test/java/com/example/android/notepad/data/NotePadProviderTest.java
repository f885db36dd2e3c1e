/*
 * Robolectric tests that drive the notes content provider through the application's resolver and
 * through a directly built instance. They cover insert, query, update and delete of one note, and
 * the permission check on call() together with the two lock flags it reports. They also check that
 * deleting one task by its id leaves other tasks in place, and that a rolled-back bulk insert
 * reports zero rows. The task test first clears every stored task so that only its own two rows
 * exist.
 */
package com.example.android.notepad.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import com.example.android.notepad.quicknote.model.quickdata.TaskNoteData;
import com.example.android.notepad.quicknote.task.TaskDataHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The notes provider stores notes for callers and guards its call() API. */
@RunWith(RobolectricTestRunner.class)
public class NotePadProviderTest {
    /**
     * Every content URI in these tests is built from this authority, so the resolver calls reach
     * the provider registered under it.
     */
    private static final String AUTHORITY = "com.google.provider.NotePad";
    /**
     * Set as the readPermission of the directly built provider, and later granted to the
     * application, in the call() test.
     */
    private static final String READ_PERMISSION = "com.huawei.notepad.provider.readPermission";

    @Test
    public void noteIsInsertedQueriedUpdatedAndDeleted() {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues values = new ContentValues();
        values.put("title", "Shopping");
        values.put("prefix_uuid", "note-1");
        values.put("content_text", "milk and bread");
        values.put("html", "<note><element type=\"Text\">milk and bread</element></note>");
        // The row is inserted through notes_list, but its id is then appended to the notes path,
        // so the test checks that a single-note URI on notes addresses a row created through
        // notes_list.
        Uri inserted = resolver.insert(Uri.parse("content://" + AUTHORITY + "/notes_list"), values);
        assertNotNull(inserted);
        Uri note = ContentUris.withAppendedId(Uri.parse("content://" + AUTHORITY + "/notes"),
                ContentUris.parseId(inserted));

        try (Cursor cursor = resolver.query(note, new String[] {"title", "content_text"}, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            assertEquals("Shopping", cursor.getString(0));
            // Only containment is checked, so stored content_text that wraps the inserted words in
            // extra text still passes.
            assertTrue(cursor.getString(1).contains("milk and bread"));
        }

        ContentValues change = new ContentValues();
        change.put("title", "Groceries");
        // With no selection, an update through the single-note URI must touch exactly the one row
        // named by the id.
        assertEquals(1, resolver.update(note, change, null, null));
        try (Cursor cursor = resolver.query(note, new String[] {"title"}, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            assertEquals("Groceries", cursor.getString(0));
        }

        assertEquals(1, resolver.delete(note, null, null));
        try (Cursor cursor = resolver.query(note, new String[] {"title"}, null, null, null)) {
            // After the delete, the query must still return a cursor, but one with no rows.
            assertFalse(cursor.moveToFirst());
        }
    }

    @Test
    public void callRequiresTheReadPermissionAndReportsLockStates() {
        Application app = RuntimeEnvironment.getApplication();
        ProviderInfo info = new ProviderInfo();
        info.authority = AUTHORITY;
        info.readPermission = READ_PERMISSION;
        // Building the provider with this ProviderInfo gives it the read permission that call() is
        // expected to enforce.
        NotePadProvider provider = Robolectric.buildContentProvider(NotePadProvider.class).create(info).get();

        try {
            // With no grant yet, this call must throw SecurityException; if it returns normally,
            // the test reaches fail().
            provider.call("get_app_lock_satus", null, null);
            fail("a caller without " + READ_PERMISSION + " must be refused");
        } catch (SecurityException expected) {
            // the read-permission rule holds
        }

        shadowOf(app).grantPermissions(READ_PERMISSION);
        // With no secure setting and no stored preference yet, both flags read false.
        assertFalse(provider.call("get_app_lock_satus", null, null).getBoolean("app_lock_status"));
        assertFalse(provider.call("get_note_lock_status", null, null).getBoolean("note_lock_status"));

        // The app-lock flag follows the secure setting app_lock_func_status and the note-lock flag
        // follows a boolean in LOCK_PREFERENCE; commit() writes synchronously, so both values are
        // stored before the next call().
        Settings.Secure.putInt(app.getContentResolver(), "app_lock_func_status", 1);
        app.getSharedPreferences("LOCK_PREFERENCE", 0).edit()
                .putBoolean("LOCK_PREFERENCE_NOTE_IS_LOCKED", true).commit();
        Bundle appLock = provider.call("get_app_lock_satus", null, null);
        assertTrue(appLock.getBoolean("app_lock_status"));
        assertTrue(provider.call("get_note_lock_status", null, null).getBoolean("note_lock_status"));
    }

    @Test
    public void taskDeletedByItsIdLeavesTheOtherTasks() {
        Application app = RuntimeEnvironment.getApplication();
        TaskDataHelper helper = TaskDataHelper.getInstance(app);
        // Removes any tasks already stored, so only the two inserted below exist.
        for (TaskNoteData old : helper.queryAllTaskNotes()) {
            helper.deleteTaskNote(old);
        }
        // Each task starts with id -1 and is replaced by the helper's return value, so getId()
        // below reads the id the helper stored.
        TaskNoteData gone = new TaskNoteData(-1L);
        gone.setBody("Pay the rent");
        gone = helper.insertOrUpdateTaskWithBatch(gone);
        TaskNoteData kept = new TaskNoteData(-1L);
        kept.setBody("Water the plants");
        kept = helper.insertOrUpdateTaskWithBatch(kept);

        Uri task = ContentUris.withAppendedId(Uri.parse("content://" + AUTHORITY + "/tasks_table"), gone.getId());
        app.getContentResolver().delete(task, null, null);
        assertNull(helper.queryTaskNoteById(gone.getId()));
        // The kept task must survive, showing that the delete is limited to the appended id and
        // does not clear the whole table.
        assertNotNull("a delete of one task removed another", helper.queryTaskNoteById(kept.getId()));
    }

    @Test
    public void bulkInsertThatRollsBackReportsNoRows() {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // One alert row with event_id, alarm_time and uuid; the same object is passed twice below.
        ContentValues alert = new ContentValues();
        alert.put("event_id", 7);
        alert.put("alarm_time", 1700000000000L);
        alert.put("uuid", "note-7");
        // The same alert twice breaks the table's unique rule, so the whole batch is rolled back.
        assertEquals(0, resolver.bulkInsert(Uri.parse("content://" + AUTHORITY + "/notepad_alerts"),
                new ContentValues[] {alert, alert}));
    }
}
