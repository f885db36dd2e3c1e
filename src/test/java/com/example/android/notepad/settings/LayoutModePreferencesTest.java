/*
 * Checks that the layout mode stored through LayoutModePreferences starts at 0, turns to 1 after
 * setLayoutMode(false) and back to 0 after setLayoutMode(true).
 */
package com.example.android.notepad.settings;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The list layout mode the user picks is kept in the default preferences. */
@RunWith(RobolectricTestRunner.class)
public class LayoutModePreferencesTest {

    @Test
    public void manualLayoutModeIsKept() {
        Context context = RuntimeEnvironment.getApplication();
        LayoutModePreferences preferences = LayoutModePreferences.getInstance(context);
        assertEquals(0, preferences.getLayoutMode());
        preferences.setLayoutMode(false);
        // The value is read through a second getInstance call, so the assertion covers what was
        // stored, not just one object's field.
        assertEquals(1, LayoutModePreferences.getInstance(context).getLayoutMode());
        preferences.setLayoutMode(true);
        assertEquals(0, preferences.getLayoutMode());
    }
}
