package com.huawei.android.notepad.alerts;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;

import com.example.android.notepad.quicknote.model.quickdata.TaskNoteData;
import com.example.android.notepad.quicknote.task.TaskDataHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

/** Job D2: after a reboot the alert service re-arms the stored reminders that are still ahead. */
@RunWith(RobolectricTestRunner.class)
public class NotePadAlertIntentServiceTest {

    @Test
    public void resetReArmsStoredFutureReminder() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        long time = System.currentTimeMillis() + 3600_000L;
        TaskNoteData task = new TaskNoteData(-1L);
        task.setBody("Take the pills");
        task.setReminderId("reminder-pills");
        task.setReminderType(1);
        task.setReminderTime(time);
        task = TaskDataHelper.getInstance(context).insertOrUpdateTaskWithBatch(task);
        // Stored as after a reboot: the alert row is there, no alarm is armed.
        AlertAlarmManager.insertOverTimeAlert(context, task);
        AlarmManager alarmManager = context.getSystemService(AlarmManager.class);

        Intent reset = new Intent("ACTION_BOOT_COMPLETE_RESET_ALLUNNOTIFY_ALERTS");
        Robolectric.buildIntentService(NotePadAlertIntentService.class, reset).create().get()
                .onHandleIntent(reset);
        // The reset runs on the pool one second later.
        Thread.sleep(2500);

        // Alerts stored by earlier tests in this process may be re-armed too; this one must be.
        boolean armed = false;
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarmManager).getScheduledAlarms()) {
            armed |= alarm.getTriggerAtMs() == time;
        }
        assertTrue("the reminder was not re-armed", armed);
    }
}
