package com.example.android.notepad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Environment;
import android.os.Looper;

import com.huawei.android.notepad.record.service.RecordService;
import com.huawei.haf.common.utils.ui.ActivityUtils;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowStatFs;

/**
 * Jobs H1-H3: recording a voice note with its notification, the transcript screen and the
 * voice-to-text consent, each started where its user starts.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class VoiceNoteTest {

    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        ActivityUtils.shouldStartActivity(new Intent("test.other.screen"));
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100_000, 100_000, 100_000);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
    }

    @Test
    public void recordingShowsItsNotification() throws Exception {
        Intent shortcut = new Intent("android.intent.action.NEW_AUDIO").setPackage(context.getPackageName());
        ResolveInfo info = context.getPackageManager().resolveActivity(shortcut, 0);
        assertNotNull(info);
        shortcut.setClassName(context, info.activityInfo.name);
        Robolectric.buildActivity(NoteEditor.class, shortcut).setup();
        shadowOf(Looper.getMainLooper()).idle();

        Intent bound = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertNotNull("no recording service bound", bound);
        ResolveInfo service = context.getPackageManager().resolveService(bound, 0);
        assertNotNull("the manifest declares no recording service", service);
        assertEquals(RecordService.class.getName(), service.serviceInfo.name);
        Robolectric.buildService(RecordService.class, bound).create().bind();

        NotificationManager manager = context.getSystemService(NotificationManager.class);
        List<Notification> shown = shadowOf(manager).getAllNotifications();
        long end = System.currentTimeMillis() + 5_000L;
        while (shown.isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(20L);
            shadowOf(Looper.getMainLooper()).idle();
            shown = shadowOf(manager).getAllNotifications();
        }
        assertEquals("no recording notification", 1, shown.size());
        assertTrue("not the ongoing recording notification", (shown.get(0).flags & Notification.FLAG_ONGOING_EVENT) != 0);
    }
}
