/*
 * Robolectric tests of the provider's "complete_task" call. Each test stores a to-do with a
 * reminder an hour ahead through TaskDataHelper, schedules its alarm with AlertAlarmManager,
 * grants the provider's read permission, then calls the provider with the task's id as a string. A
 * one-off task ends up complete and loses both its reminder record and its alarm. A weekly task
 * moves on one week, with a new alarm, and a completed copy is kept at the old time.
 */
package com.example.android.notepad.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.net.Uri;

import com.example.android.notepad.quicknote.model.quickdata.TaskNoteData;
import com.example.android.notepad.quicknote.task.TaskDataHelper;
import com.huawei.android.notepad.alerts.AlertAlarmManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A caller completes a to-do through the notes provider; its reminder alarm goes too. */
@RunWith(RobolectricTestRunner.class)
public class NotePadProviderCompleteTaskTest {
    private static final Uri PROVIDER = Uri.parse("content://com.google.provider.NotePad");

    @Test
    public void completeTaskMarksTodoDoneAndCancelsItsAlarm() {
        Application app = RuntimeEnvironment.getApplication();
        TaskDataHelper helper = TaskDataHelper.getInstance(app);
        // -1 means a new task; the helper returns the stored copy, which has the real id the
        // provider call needs.
        TaskNoteData task = new TaskNoteData(-1L);
        task.setBody("Pay the rent");
        task.setReminderId("reminder-rent");
        task.setReminderType(1);
        // An hour ahead, so the alarm lies in the future and is still pending.
        task.setReminderTime(System.currentTimeMillis() + 3600_000L);
        task = helper.insertOrUpdateTaskWithBatch(task);
        AlertAlarmManager.updateAlertFromTask(app, task);
        AlarmManager alarmManager = app.getSystemService(AlarmManager.class);
        assertNotNull(shadowOf(alarmManager).peekNextScheduledAlarm());

        // The provider's call() refuses callers that lack this permission.
        shadowOf(app).grantPermissions("com.huawei.notepad.provider.readPermission");
        app.getContentResolver().call(PROVIDER, "complete_task", String.valueOf(task.getId()), null);

        assertEquals(1, helper.queryTaskNoteById(task.getId()).getComplete());
        // The reminder record is looked up by the reminder id set above.
        assertNull(helper.queryAlertByUuid("reminder-rent"));
        assertNull(shadowOf(alarmManager).peekNextScheduledAlarm());
    }

    @Test
    public void completingRepeatingTaskMovesItToNextPeriodAndKeepsCompletedCopy() {
        Application app = RuntimeEnvironment.getApplication();
        TaskDataHelper helper = TaskDataHelper.getInstance(app);
        long time = System.currentTimeMillis() + 3600_000L;
        TaskNoteData task = new TaskNoteData(-1L);
        task.setBody("Water the garden");
        task.setReminderId("reminder-garden");
        task.setReminderType(1);
        task.setReminderTime(time);
        // data1 2: repeats weekly.
        task.setData2("{\"data1\":\"2\"}");
        task = helper.insertOrUpdateTaskWithBatch(task);
        AlertAlarmManager.updateAlertFromTask(app, task);

        shadowOf(app).grantPermissions("com.huawei.notepad.provider.readPermission");
        app.getContentResolver().call(PROVIDER, "complete_task", String.valueOf(task.getId()), null);

        TaskNoteData moved = helper.queryTaskNoteById(task.getId());
        assertEquals(0, moved.getComplete());
        // One week later: time + 7 × 24 × 3,600,000 ms, which is time + 604,800,000.
        assertEquals(time + 7 * 24 * 3600_000L, moved.getReminderTime());
        assertEquals(moved.getReminderTime(),
                shadowOf(app.getSystemService(AlarmManager.class)).peekNextScheduledAlarm().getTriggerAtMs());
        // The completed copy is found by a uuid built from the task's notes id and the original
        // reminder time.
        TaskNoteData copy = helper.queryTaskNoteByUuid(task.getNotesId() + time);
        assertNotNull("no completed copy kept", copy);
        assertEquals(1, copy.getComplete());
        assertEquals(time, copy.getReminderTime());
    }
}
