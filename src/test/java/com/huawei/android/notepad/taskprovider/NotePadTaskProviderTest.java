/*
 * Stores one to-do with a time reminder through TaskDataHelper, then drives NotePadTaskProvider
 * only through call(), as the calendar does. The "queryTask" method takes a Bundle holding a start
 * and an end time. The "finishTask" method takes an id string, which is "parentTask&" plus the
 * stored row id. The query returns that same string, and passing it back marks the row complete. A
 * range that ends before it starts gives a null Bundle, while an unknown id gives a Bundle whose
 * resultCode is -1.
 */
package com.huawei.android.notepad.taskprovider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Bundle;

import com.example.android.notepad.quicknote.model.quickdata.TaskNoteData;
import com.example.android.notepad.quicknote.task.TaskDataHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The calendar reads to-dos due in a time range and ticks one off through the task provider. */
@RunWith(RobolectricTestRunner.class)
public class NotePadTaskProviderTest {
    private static final String AUTHORITY = "com.example.android.notepad.taskprovider";

    @Test
    public void calendarQueriesTodosInRangeAndFinishesOne() {
        Context context = RuntimeEnvironment.getApplication();
        // Due one hour ahead (3,600,000 ms). The query window below runs from 60,000 ms before to
        // 60,000 ms after this time, so the to-do sits in its middle.
        long due = System.currentTimeMillis() + 3600_000L;
        TaskNoteData task = new TaskNoteData(-1L);
        task.setBody("Dentist");
        task.setReminderId("reminder-dentist");
        task.setReminderType(1);
        task.setReminderTime(due);
        // The returned object carries the stored row id, so it replaces the unsaved one. The id
        // string and the final lookup both need that id.
        task = TaskDataHelper.getInstance(context).insertOrUpdateTaskWithBatch(task);
        NotePadTaskProvider provider = Robolectric.buildContentProvider(NotePadTaskProvider.class)
                .create(AUTHORITY).get();

        Bundle range = new Bundle();
        range.putLong("selectionStartTime", due - 60_000L);
        range.putLong("selectionEndTime", due + 60_000L);
        Bundle found = provider.call("queryTask", null, range);
        assertEquals(0, found.getInt("resultCode"));
        String taskId = "parentTask&" + task.getId();
        // The JSON is passed as the assertion message, so a failure shows what the provider did
        // return.
        assertTrue(found.getString("taskJsonArray"), found.getString("taskJsonArray").contains(taskId));
        assertTrue(found.getString("taskJsonArray").contains("Dentist"));

        assertEquals(0, provider.call("finishTask", taskId, null).getInt("resultCode"));
        // finishTask is proved by the row itself: its complete flag reads 1 afterwards.
        assertEquals(1, TaskDataHelper.getInstance(context).queryTaskNoteById(task.getId()).getComplete());
    }

    @Test
    public void rangeEndingBeforeItStartsAndUnknownTaskAreRefused() {
        NotePadTaskProvider provider = Robolectric.buildContentProvider(NotePadTaskProvider.class)
                .create(AUTHORITY).get();
        Bundle range = new Bundle();
        range.putLong("selectionStartTime", 2000L);
        range.putLong("selectionEndTime", 1000L);
        // Start 2000 and end 1000: the call gives no Bundle at all, rather than a Bundle with an
        // error code.
        assertNull(provider.call("queryTask", null, range));
        assertEquals(-1, provider.call("finishTask", "parentTask&999", null).getInt("resultCode"));
    }
}
