package com.example.android.notepad.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import com.example.android.notepad.R;
import com.example.android.notepad.util.NotepadUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** Job R1: the settings screen starts with its entries, and the watermark text typed there is kept. */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    @Test
    public void watermarkTextIsKept() {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertNotNull(activity.getPreferenceScreen());
        assertEquals(true, activity.getPreferenceScreen().getPreferenceCount() > 0);

        activity.showWatermarkDialog(null);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.watermark_content_edittext)).setText("Team notes");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        SettingsActivity again = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertEquals("Team notes", NotepadUtils.getWatermarkContent(again,
            again.getSharedPreferences("addWatermarkContent", 0)));
    }
}
