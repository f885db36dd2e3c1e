/*
 * Drives the note editor under Robolectric to check two things: a first new note is stored, and
 * the lock item in the more menu behaves correctly. Each test starts the editor as the notes list
 * does for a new note and types into its first text field. It then either pauses and stops the
 * editor so the note is saved, or picks the lock item from the more menu. Saves finish off the
 * main thread, so waitFor polls the database while idling the main looper. The method order is
 * fixed by name, and storage room is registered before every test because the editor refuses to
 * save without it.
 */
package com.example.android.notepad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.PopupMenu;

import com.example.android.notepad.data.NotesDataHelper;
import com.example.android.notepad.note.NoteElement;
import com.huawei.android.notepad.locked.auth.PasswordAuthManager;
import com.huawei.android.notepad.locked.databases.LockedDataBaseManager;
import com.huawei.android.notepad.locked.modle.LockedData;
import com.huawei.notepad.R;

import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowStatFs;

/**
 * A fresh install whose first act is a new note stores it; the editor's lock menu asks for
 * an account before locking and for a check before unlocking.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
// The fresh-install case must be the first to open the database in this JVM.
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class NoteLockTest {

    /**
     * The action the notes list uses to open the editor; startNewNote pairs it with mode 1.
     */
    private static final String ACTION_EDIT = "android.huawei.intent.action.note.edit";

    /**
     * Registers the same count for total, free and available blocks, so the external storage reads
     * as empty.
     */
    @Before
    public void giveStorageRoom() {
        // The editor saves nothing while the storage has less than 10 MB free.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100_000, 100_000, 100_000);
    }

    /**
     * The a_ prefix makes NAME_ASCENDING run this test before the lock test.
     */
    @Test
    public void a_freshInstallStoresTheFirstNewNote() throws Exception {
        ActivityController<NoteEditor> editor = startNewNote();
        type(editor, "First thought");
        // Pausing and stopping the editor is what starts the save; nothing is stored while it
        // stays resumed.
        editor.pause().stop();
        NotesDataHelper helper = NotesDataHelper.getInstance(RuntimeEnvironment.getApplication());
        // The wait ends only when exactly one note exists and its content text matches. A row
        // stored before its text would not end it early.
        waitFor(() -> helper.queryAllNote().size() == 1
                && "First thought".equals(helper.querySepecifiedNote(helper.queryAllNote().get(0).getId())
                        .getContentText()));

        // waitFor returns silently after its deadline, so these assertions repeat its condition to
        // make a timeout fail here.
        assertEquals(1, helper.queryAllNote().size());
        long id = helper.queryAllNote().get(0).getId();
        assertEquals("First thought", helper.querySepecifiedNote(id).getContentText());
    }

    @Test
    public void lockAsksForAnAccountAndUnlockForACheck() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The keyguard reports a secure device for the rest of this test, before the editor
        // starts.
        shadowOf(context.getSystemService(KeyguardManager.class)).setIsDeviceSecure(true);
        ActivityController<NoteEditor> editor = startNewNote();
        type(editor, "Bank codes");
        LockedDataBaseManager locks = LockedDataBaseManager.getInstance(context);

        // No account signed in: the account dialog, and the note stays open.
        pickLockMenu(editor.get());
        // The note's prefix uuid is the key that existsByUuid and LockedData.setDataUuid use to
        // tie a lock row to this note.
        String uuid = String.valueOf(editor.get().getEditorFragment().noteManager.getNote().getPrefixUuid());
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertNotNull("no account dialog", dialog);
        assertEquals(context.getString(R.string.notepad_login_account), shadowOf(dialog).getTitle().toString());
        // No lock row was stored for the note, so it is still unlocked.
        assertFalse(locks.existsByUuid(uuid));

        // A note locked before (its lock row stored): Unlock without a check leaves it locked, as
        // the co-auth stand-in verifies nobody.
        LockedData lock = new LockedData();
        // The lock row gets an id of its own; only setDataUuid links it to the open note.
        lock.setUuid(java.util.UUID.randomUUID().toString());
        lock.setDataUuid(uuid);
        locks.saveData(lock);
        // With a lock row present, the same menu item now acts as unlock.
        pickLockMenu(editor.get());
        assertTrue("unlocked without a check", locks.existsByUuid(uuid));

        // Within the validity of a check the note unlocks.
        PasswordAuthManager.getInstance().applyPasswordValidity(true);
        pickLockMenu(editor.get());
        assertFalse(locks.existsByUuid(uuid));
    }

    /** Starts the editor the way the notes list does for a new note. */
    private static ActivityController<NoteEditor> startNewNote() {
        Context context = RuntimeEnvironment.getApplication();
        // Mode 1 opens an empty note; NoteShareTest opens a stored one with mode 2 and its id.
        Intent intent = new Intent(ACTION_EDIT).setClass(context, NoteEditor.class).putExtra("mode", 1);
        // setup() takes the activity through create, start, resume and visible before returning.
        return Robolectric.buildActivity(NoteEditor.class, intent).setup();
    }

    /** Types into the first text element of the note, as the keyboard would. */
    private static void type(ActivityController<NoteEditor> editor, String text) {
        // Elements are walked in order and the first whose display view is an EditText takes the
        // text; other element kinds are skipped.
        for (NoteElement element : editor.get().getEditorFragment().getNoteEditor().getElements()) {
            if (element.getDisplayView() instanceof EditText) {
                EditText field = (EditText) element.getDisplayView();
                field.requestFocus();
                // Inserting at the end keeps any existing text. The idle then runs work the editor
                // posts in reply to the change.
                field.getText().insert(field.getText().length(), text);
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        // Reached only when no element shows an EditText.
        throw new AssertionError("no text field in the note");
    }

    /** The editor's more button, then its lock item. */
    private static void pickLockMenu(NoteEditor editor) {
        // The click posts the popup; idling lets it show so ShadowPopupMenu records it as the
        // latest.
        editor.findViewById(R.id.more_image).performClick();
        ShadowLooper.idleMainLooper();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        assertNotNull("no more menu", menu);
        MenuItem lock = menu.getMenu().findItem(R.id.menu_lock);
        assertTrue("no lock item", lock.isVisible());
        // Calls the menu's click listener directly, as a tap on the item would, then idles so the
        // resulting dialog or database work runs.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(lock);
        ShadowLooper.idleMainLooper();
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polls every 20 ms for up to 60 s, idling the main looper each round so posted callbacks
        // can run. A final idle runs what the last round posted. It never fails on timeout;
        // callers assert afterwards.
        long end = System.currentTimeMillis() + 60_000L;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20L);
        }
        ShadowLooper.idleMainLooper();
    }
}
