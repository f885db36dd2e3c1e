/*
 * Checks that a click on the quick-note Quick Settings tile starts the quick-note activity, by
 * reading the start request that Robolectric records on the application.
 */
package com.example.android.notepad.quicknote;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.huawei.android.notepad.BaseQuickNoteActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Tapping the Quick Settings tile opens the quick-note panel. */
@RunWith(RobolectricTestRunner.class)
public class QuickNoteTileServiceTest {

    @Test
    public void tileTapOpensQuickNote() {
        // setupService creates the tile service, and onClick is called directly in place of a
        // user's tap on the tile.
        Robolectric.setupService(QuickNoteTileService.class).onClick();

        // The start is recorded on the application's shadow because the service has no activity of
        // its own.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(BaseQuickNoteActivity.class.getName(), started.getComponent().getClassName());
    }
}
