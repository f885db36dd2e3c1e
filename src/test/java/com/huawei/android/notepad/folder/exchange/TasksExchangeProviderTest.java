/*
 * Covers the tasks provider in the same order as the notes test: an account row under
 * exchange_folder, collection t1 under exchange_tags, then one task under exchange_tasks. The task
 * is found by account and collection, deleted by account and _id, and the same collection query
 * must then return an empty cursor.
 */
package com.huawei.android.notepad.folder.exchange;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** An e-mail app keeps the tasks of an Exchange account in the tasks exchange provider. */
@RunWith(RobolectricTestRunner.class)
public class TasksExchangeProviderTest {
    private static final String BASE = "content://com.huawei.provider.notepad.exchange.task/";
    private static final String ACCOUNT = "user@example.com";
    private static final String TYPE = "com.android.exchange";
    /**
     * One selection shared by both queries; its three placeholders are filled in order by name,
     * type and collectionId.
     */
    private static final String BY_COLLECTION = "name = ? AND type = ? AND collectionId = ?";

    private static ContentValues account() {
        ContentValues values = new ContentValues();
        values.put("name", ACCOUNT);
        values.put("type", TYPE);
        return values;
    }

    @Test
    public void taskOfAnExchangeFolderIsInsertedQueriedAndDeleted() {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // The result is not checked here, but the collection insert below depends on this account
        // row existing.
        resolver.insert(Uri.parse(BASE + "exchange_folder"), account());
        ContentValues tag = account();
        tag.put("collectionId", "t1");
        tag.put("displayName", "Tasks");
        assertTrue(ContentUris.parseId(resolver.insert(Uri.parse(BASE + "exchange_tags"), tag)) > 0);

        ContentValues task = account();
        task.put("collectionId", "t1");
        task.put("guid", "g1");
        task.put("body", "Call Bob");
        long taskId = ContentUris.parseId(resolver.insert(Uri.parse(BASE + "exchange_tasks"), task));
        assertTrue(taskId > 0);

        // The same arguments serve both queries, so the empty result after the delete cannot come
        // from a changed filter.
        String[] args = {ACCOUNT, TYPE, "t1"};
        try (Cursor cursor = resolver.query(Uri.parse(BASE + "exchange_tasks"), null, BY_COLLECTION, args, null)) {
            assertTrue("the stored task is found in its Exchange list", cursor.moveToFirst());
            assertEquals("g1", cursor.getString(cursor.getColumnIndex("guid")));
        }

        // The delete must remove at least one row and is limited by _id together with the account.
        assertTrue(resolver.delete(Uri.parse(BASE + "exchange_tasks"), "name = ? AND type = ? AND _id = ?",
                new String[] {ACCOUNT, TYPE, String.valueOf(taskId)}) > 0);
        try (Cursor cursor = resolver.query(Uri.parse(BASE + "exchange_tasks"), null, BY_COLLECTION, args, null)) {
            // No first row means the deleted task is no longer returned for its collection.
            assertFalse(cursor.moveToFirst());
        }
    }
}
