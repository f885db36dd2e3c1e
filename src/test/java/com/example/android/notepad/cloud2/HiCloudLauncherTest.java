/*
 * A Robolectric test of HiCloudLauncher.openHiCloudSwitchPage. First it reads the intent the
 * launcher starts: the cloud app's external-login action, that app's package, and the notepad
 * module extra. Then, with Robolectric told to check activities, the same call must survive having
 * no such app and start nothing.
 */
package com.example.android.notepad.cloud2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The cloud sign-in page is asked of the cloud app; with no cloud app nothing opens. */
@RunWith(RobolectricTestRunner.class)
public class HiCloudLauncherTest {

    @Test
    public void switchPageIsAskedOfTheCloudAppAndItsAbsenceIsSurvived() {
        Application app = RuntimeEnvironment.getApplication();
        HiCloudLauncher.openHiCloudSwitchPage(app);
        // Robolectric's default records started intents even when nothing resolves them, so the
        // intent can be inspected here.
        Intent asked = shadowOf(app).getNextStartedActivity();
        assertEquals("com.huawei.hicloud.action.EXTERNAL_LOGIN", asked.getAction());
        assertEquals("com.huawei.hidisk", asked.getPackage());
        assertEquals("notepad", asked.getStringExtra("module"));

        // From now on a startActivity that nothing resolves throws, as on a device without the
        // cloud app. The launcher must catch that, and nothing is recorded.
        shadowOf(app).checkActivities(true);
        HiCloudLauncher.openHiCloudSwitchPage(app);
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
