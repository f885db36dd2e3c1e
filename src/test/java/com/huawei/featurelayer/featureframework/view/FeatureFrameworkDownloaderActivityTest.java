/*
 * Starts the downloader through its static entry point and builds the activity from the intent it
 * started. It then checks that its AlertDialog shows and that each button finishes the host. The
 * finish is only seen after the main looper has run what the click posted. Each button needs its
 * own opened activity, because the first one is already finishing.
 */
package com.huawei.featurelayer.featureframework.view;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The feature loader's download dialog shows, and either button closes it. */
@RunWith(RobolectricTestRunner.class)
public class FeatureFrameworkDownloaderActivityTest {

    private static FeatureFrameworkDownloaderActivity openDialog(Application app) {
        FeatureFrameworkDownloaderActivity.startDownloadedDialog(app, false);
        // Taking the started intent removes it, so the second openDialog sees only the second
        // start.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull(started);
        return Robolectric.buildActivity(FeatureFrameworkDownloaderActivity.class, started).setup().get();
    }

    @Test
    public void downloadDialogButtonsAct() {
        Application app = RuntimeEnvironment.getApplication();
        FeatureFrameworkDownloaderActivity host = openDialog(app);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(host.isFinishing());
        // The download itself needs the app store, which is absent here; the dialog closes.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The finish is posted, so the looper has to run before the host reports finishing.
        ShadowLooper.idleMainLooper();
        assertTrue(host.isFinishing());

        FeatureFrameworkDownloaderActivity again = openDialog(app);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(again.isFinishing());
    }
}
