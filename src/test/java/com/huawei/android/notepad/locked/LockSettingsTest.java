/*
 * Runs two Robolectric checks on the lock feature. The first opens LockedSettingNaviActivity from
 * an explicit intent and expects an empty switch list. The second stores a note through
 * NotesDataHelper and a lock row through LockedDataBaseManager, keyed by the note's prefix UUID.
 * It then asks the provider, through noteLockStatus, before and after NoteEditor has shown the
 * note, expecting the answer to turn from false to true.
 */
package com.huawei.android.notepad.locked;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.ContentUris;
import android.content.ContentValues;
import android.os.Bundle;
import android.os.Environment;
import android.widget.ListView;

import com.example.android.notepad.NoteEditor;
import com.example.android.notepad.data.NotePadContract;
import com.example.android.notepad.data.NotesDataHelper;
import com.huawei.android.notepad.locked.databases.LockedDataBaseManager;
import com.huawei.android.notepad.locked.databases.LockedDatabase;
import com.huawei.android.notepad.locked.modle.LockedData;
import com.huawei.android.notepad.locked.view.LockedSettingNaviActivity;
import com.huawei.haf.application.BaseApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;

/**
 * The lock settings screen opens; a locked note covered in the editor is reported to
 * the cards that ask the provider.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LockSettingsTest {

    @Before
    public void setUp() {
        // Reports 100,000 blocks of every kind on external storage, so free-space checks on the
        // data path find room.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100_000, 100_000, 100_000);
        // The notes helper and the lock database are process singletons over one file; each test
        // gets a new data folder, so both are opened in the same (first) test, as in one process.
        LockedDatabase.getInstance();
    }

    @Test
    public void lockSettingsOpenFromTheIntentOfTheSettingsEntry() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The intent the settings screen's lock entry sends.
        Intent intent = new Intent(BaseApplication.getAppContext(), LockedSettingNaviActivity.class);
        ResolveInfo info = context.getPackageManager().resolveActivity(intent, 0);
        assertNotNull("not declared", info);

        Activity settings = Robolectric.buildActivity(LockedSettingNaviActivity.class, intent).setup().get();

        ListView list = settings.findViewById(android.R.id.list);
        assertNotNull(list);
        // No face or fingerprint is enrolled on this device, so no switch is offered.
        assertEquals(0, list.getAdapter() == null ? 0 : list.getAdapter().getCount());
        com.example.android.notepad.Screenshots.save(settings, "lock_settings");
    }

    @Test
    public void lockedNoteOpenInTheEditorIsReportedToCards() {
        Context context = RuntimeEnvironment.getApplication();
        // Cards hold the provider's read permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("com.huawei.notepad.provider.readPermission");
        NotesDataHelper helper = NotesDataHelper.getInstance(context);
        ContentValues values = new ContentValues();
        values.put("title", "Diary");
        values.put("content", "Diary");
        values.put("created", System.currentTimeMillis());
        values.put("modified", System.currentTimeMillis());
        // insertNote with ContentValues returns a row URI, and parseId takes the id from its last
        // segment.
        long id = ContentUris.parseId(helper.insertNote(values));
        LockedData lock = new LockedData();
        lock.setUuid(java.util.UUID.randomUUID().toString());
        // The lock row refers to the note by its prefix UUID, not by its row id.
        lock.setDataUuid(helper.querySepecifiedNote(id).getPrefixUuid().toString());
        LockedDataBaseManager.getInstance(context).saveData(lock);
        // The status must start false, so the later true comes from opening the editor and not
        // from the lock row alone.
        assertFalse(noteLockStatus(context));

        Intent open = new Intent("android.huawei.intent.action.note.edit").setClass(context, NoteEditor.class)
                .putExtra("mode", 2);
        Bundle bundle = new Bundle();
        bundle.putLong("notedataid", id);
        open.putExtra("bundle", bundle);
        // Opened with mode 2 and a notedataid bundle, as the edit action expects.
        Robolectric.buildActivity(NoteEditor.class, open).setup();
        // Runs work the editor posted to the main looper while showing the note.
        ShadowLooper.idleMainLooper();

        assertTrue("the covered note is not reported", noteLockStatus(context));
    }

    /**
     * Asks the provider's get_note_lock_status method; a null bundle or a missing key both count
     * as not locked.
     */
    private static boolean noteLockStatus(Context context) {
        Bundle status = context.getContentResolver().call(NotePadContract.NOTES_LIST_URI,
                "get_note_lock_status", null, null);
        return status != null && status.getBoolean("note_lock_status");
    }
}
