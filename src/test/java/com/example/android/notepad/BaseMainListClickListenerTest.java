package com.example.android.notepad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.Cursor;
import android.net.Uri;

import androidx.recyclerview.widget.RecyclerView;

import com.example.android.notepad.data.NotePadContract;
import com.example.android.notepad.data.NotesDataHelper;
import com.example.android.notepad.quicknote.task.TaskProviderContract;
import com.huawei.notepad.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** Jobs A6 and L1: batch-selected notes leave the list for the recently deleted folder. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class BaseMainListClickListenerTest {

    @Test
    public void selectAllThenDeleteMovesNotesToRecycleBin() throws Exception {
        NotesDataHelper helper = NotesDataHelper.getInstance(RuntimeEnvironment.getApplication());
        assertNotNull(helper.insertNote(note("First")));
        assertNotNull(helper.insertNote(note("Second")));
        NotePadActivity activity = Robolectric.buildActivity(NotePadActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.notes_listview);
        // Notes other tests left in the shared database are listed too, and deleted along.
        int live = count(NotePadContract.NOTES_LIST_URI);
        int recycled = count(TaskProviderContract.notesDeleteUri);
        waitForCount(list, live);
        assertEquals(live, list.getAdapter().getItemCount());

        activity.getNoteFragment().onNoteLongClick(0, null, null);
        activity.findViewById(R.id.app_bar_select_all).performClick();
        activity.findViewById(R.id.app_bar_delete_icon).performClick();
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForCount(list, 0);

        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(0, count(NotePadContract.NOTES_LIST_URI));
        assertEquals(recycled + live, count(TaskProviderContract.notesDeleteUri));
    }

    private static int count(Uri uri) {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        try (Cursor cursor = resolver.query(uri, null, null, null, null)) {
            return cursor == null ? -1 : cursor.getCount();
        }
    }

    private static ContentValues note(String title) {
        ContentValues values = new ContentValues();
        values.put("title", title);
        values.put("content", title);
        long now = System.currentTimeMillis();
        values.put("created", now);
        values.put("modified", now);
        return values;
    }

    private static void waitForCount(RecyclerView list, int expected) throws InterruptedException {
        for (int i = 0; i < 100 && list.getAdapter().getItemCount() != expected; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
    }
}
