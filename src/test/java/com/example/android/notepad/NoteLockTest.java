package com.example.android.notepad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;

import com.huawei.android.notepad.locked.databases.LockedDataBaseManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** Job K1: with no secure lock screen the editor refuses to lock a note and asks for a lock screen first. */
@RunWith(RobolectricTestRunner.class)
public class NoteLockTest {

    @Test
    public void lockWithoutLockScreenIsRefused() {
        NoteEditor editor = Robolectric.buildActivity(NoteEditor.class,
            new Intent("android.huawei.intent.action.note.edit")).setup().get();
        EditorFragment fragment = editor.getEditorFragment();
        String uuid = String.valueOf(fragment.noteManager.getNote().getPrefixUuid());

        fragment.onLockItemClick(null);
        ShadowLooper.idleMainLooper();

        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(editor.getString(R.string.notepad_set_lock_pin),
            shadowOf(dialog).getTitle().toString());
        assertFalse(LockedDataBaseManager.getInstance(editor).existsByUuid(uuid));
    }
}
