/*
 * Each test stores a to-do with a reminder one hour ahead and its alert row, but no alarm. It then
 * checks that a broadcast makes the app schedule an alarm at that exact time in the shadow
 * AlarmManager. The reset broadcast goes straight to NotePadNotificationReceiver, while the boot
 * broadcast only starts NotePadAlertIntentService, which the test then runs itself. settle gives
 * delayed background work time to post and runs it on the main looper.
 */
package com.huawei.android.notepad.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.example.android.notepad.quicknote.model.quickdata.TaskNoteData;
import com.example.android.notepad.quicknote.task.TaskDataHelper;
import com.huawei.android.notepad.alerts.AlertAlarmManager;
import com.huawei.android.notepad.alerts.NotePadAlertIntentService;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;

/** After a reboot or a reset the stored reminders that are still ahead are armed again. */
@RunWith(RobolectricTestRunner.class)
public class ResetAlarmTest {
    /**
     * Passed as the receiver permission of the reset broadcast, so only receivers that hold it are
     * sent the intent.
     */
    private static final String RESET_PERMISSION = "com.huawei.android.notepad.PERMISSION_RESETALARM";

    @Test
    public void resetAlarmBroadcastReArmsPendingReminder() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        long time = storedUnarmedReminder("Renew the insurance", "reminder-insurance");

        Intent reset = new Intent("com.huawei.android.notepad.RESETALARM_ACTION");
        // Checks the manifest routing first, so a missing receiver entry fails with its own
        // message rather than as an absent alarm.
        assertReceivedByNotificationReceiver(reset);
        // The sender holds the permission that the receiver asks of it.
        shadowOf(app).grantPermissions(RESET_PERMISSION);
        app.sendBroadcast(reset, RESET_PERMISSION);
        settle();

        assertTrue("the reminder was not armed again", armedAt(time));
    }

    @Test
    public void bootReArmsPendingReminder() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        long time = storedUnarmedReminder("Book the dentist", "reminder-dentist");

        Intent boot = new Intent(Intent.ACTION_BOOT_COMPLETED);
        assertReceivedByNotificationReceiver(boot);
        app.sendBroadcast(boot);
        // Delivers the boot broadcast, and with it the receiver's service start, on the main
        // looper.
        ShadowLooper.idleMainLooper();
        Intent started = shadowOf(app).getNextStartedService();
        assertNotNull("nothing was started at boot", started);
        assertEquals(NotePadAlertIntentService.class.getName(), started.getComponent().getClassName());
        // No alarm yet: the receiver only started the service, so the re-arming is shown to happen
        // in the service.
        assertFalse(armedAt(time));

        // Creates the service and delivers the boot intent to it with flags 0 and start id 1.
        Robolectric.buildIntentService(NotePadAlertIntentService.class, started).create().startCommand(0, 1);
        settle();
        assertTrue("the reminder was not armed again", armedAt(time));
    }

    /** A to-do whose reminder row is stored but whose alarm is gone, as after a reboot. */
    private static long storedUnarmedReminder(String body, String reminderId) {
        Application app = RuntimeEnvironment.getApplication();
        // One hour ahead keeps the reminder in the future, and the exact millisecond value is what
        // armedAt matches.
        long time = System.currentTimeMillis() + 3600_000L;
        TaskNoteData task = new TaskNoteData(-1L);
        task.setBody(body);
        task.setReminderId(reminderId);
        task.setReminderType(1);
        task.setReminderTime(time);
        // Reassigned because the helper returns the task as stored, which is what the alert row
        // must refer to.
        task = TaskDataHelper.getInstance(app).insertOrUpdateTaskWithBatch(task);
        AlertAlarmManager.insertOverTimeAlert(app, task);
        return time;
    }

    private static void assertReceivedByNotificationReceiver(Intent intent) {
        List<ResolveInfo> receivers = RuntimeEnvironment.getApplication().getPackageManager()
                .queryBroadcastReceivers(intent, 0);
        boolean found = false;
        for (ResolveInfo receiver : receivers) {
            // Uses |= so that a match anywhere among several receivers still counts.
            found |= NotePadNotificationReceiver.class.getName().equals(receiver.activityInfo.name);
        }
        assertTrue(intent.getAction() + " reaches no receiver of the app", found);
    }

    private static boolean armedAt(long time) {
        // Reminders stored by earlier tests in this process may be armed too; this one must be.
        ShadowAlarmManager alarms = shadowOf(RuntimeEnvironment.getApplication().getSystemService(AlarmManager.class));
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            // Matches on trigger time only, to the millisecond, so the alarm for this test's
            // reminder is found among any others.
            if (alarm.getTriggerAtMs() == time) {
                return true;
            }
        }
        return false;
    }

    /** The reset runs on the pool one second after it is asked for. */
    private static void settle() throws InterruptedException {
        // 25 rounds of 100 ms real sleep plus 100 ms of looper time give 2.5 s each, past the
        // one-second delay.
        for (int i = 0; i < 25; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
    }
}
