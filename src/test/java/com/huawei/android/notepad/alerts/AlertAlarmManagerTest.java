package com.huawei.android.notepad.alerts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;

import com.example.android.notepad.quicknote.model.quickdata.TaskNoteData;
import com.example.android.notepad.quicknote.task.TaskDataHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

/** Job D1: a to-do's time reminder is stored as an alert and armed as an alarm; a past one is not. */
@RunWith(RobolectricTestRunner.class)
public class AlertAlarmManagerTest {

    @Test
    public void futureReminderIsArmedAtItsTime() {
        Context context = RuntimeEnvironment.getApplication();
        long time = System.currentTimeMillis() + 3600_000L;
        TaskNoteData task = todoWithReminder(context, "reminder-future", time);
        AlertAlarmManager.updateAlertFromTask(context, task);

        ShadowAlarmManager alarms = shadowOf(context.getSystemService(AlarmManager.class));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertNotNull("no alarm armed", alarm);
        assertEquals(time, alarm.getTriggerAtMs());
        NotePadAlert stored = TaskDataHelper.getInstance(context).queryAlertByUuid("reminder-future");
        assertNotNull("no alert stored", stored);
        assertEquals(task.getId(), stored.getEventId());
    }

    @Test
    public void pastReminderArmsNothing() {
        Context context = RuntimeEnvironment.getApplication();
        TaskNoteData task = todoWithReminder(context, "reminder-past", System.currentTimeMillis() - 60_000L);
        AlertAlarmManager.updateAlertFromTask(context, task);
        assertNull(shadowOf(context.getSystemService(AlarmManager.class)).peekNextScheduledAlarm());
    }

    private static TaskNoteData todoWithReminder(Context context, String reminderId, long time) {
        TaskNoteData task = new TaskNoteData(-1L);
        task.setBody("Water the plants");
        task.setReminderId(reminderId);
        task.setReminderType(1);
        task.setReminderTime(time);
        return TaskDataHelper.getInstance(context).insertOrUpdateTaskWithBatch(task);
    }
}
