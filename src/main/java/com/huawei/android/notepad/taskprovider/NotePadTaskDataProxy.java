/*
 * Serves to-do data in a task form. queryTasks reads reminder to-dos in a time window and wraps
 * each one with an id "parentTask&<id>", a title, a time, a tag color, a completion state and a
 * deep link. finishTask accepts such an id back, recovers the numeric id through parseTaskId and
 * toggles the stored completion state. Colors come from a tag lookup mapped onto theme color
 * resources.
 */
package com.huawei.android.notepad.taskprovider;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.log.HwNotePadLog;

import com.example.android.notepad.data.NotesDataHelper;
import com.example.android.notepad.quicknote.task.TaskDataHelper;
import com.example.android.notepad.quicknote.task.TaskProviderContract;
import com.example.android.notepad.quicknote.model.quickdata.TaskNoteData;
import com.example.android.notepad.util.EventReporter;
import com.example.android.notepad.util.NotesUtils;
import com.huawei.android.notepad.alerts.AlertAlarmManager;
import com.huawei.android.notepad.alerts.ReminderUtils;
import com.huawei.notepad.R;

import java.util.ArrayList;
import java.util.Optional;

public class NotePadTaskDataProxy {
    private final TaskDataHelper taskDb;

    private final NotesDataHelper notesHelper;

    public NotePadTaskDataProxy(@NonNull Context ctx) {
        // Both helpers are obtained from getInstance once and reused by every call.
        taskDb = TaskDataHelper.getInstance(ctx);
        notesHelper = NotesDataHelper.getInstance(ctx);
    }

    /**
     * finish task with target taskId
     *
     * @param context the current context.
     * @param taskId the id of current task.
     * @return the finish state of task.
     */
    public boolean finishTask(Context context, String taskId) {
        if (TextUtils.isEmpty(taskId)) {
            HwNotePadLog.error("NotePadTaskDataProxy", "finishTask -> get empty taskId");
            return false;
        }
        // parseTaskId yields 0 for anything it cannot parse, so malformed ids stop here.
        long taskDbId = parseTaskId(taskId);
        if (taskDbId <= 0) {
            return false;
        }
        if (taskId.startsWith("parentTask")) {
            TaskNoteData task = taskDb.queryTaskNoteById(taskDbId);
            if (task == null) {
                return false;
            }
            // An open to-do becomes complete. One with a nonzero reminder type goes through
            // ReminderUtils.markTodoComplete, and any other is flagged and saved directly.
            if (task.getComplete() == 0) {
                EventReporter.reportFinishTodoFromCalendar(context);
                int reminderType = ReminderUtils.parseData1Type(task.getData2());
                if (reminderType != 0) {
                    ReminderUtils.markTodoComplete(task, context);
                } else {
                    task.setComplete(1);
                    taskDb.saveTaskNote(task);
                }
            } else {
                // A completed to-do is reopened; its alert is rescheduled only if the reminder
                // time has not passed yet.
                task.setComplete(0);
                if (task.getReminderTime() >= System.currentTimeMillis()) {
                    AlertAlarmManager.updateAlertFromTask(context, task);
                }
                taskDb.saveTaskNote(task);
            }
            NotesUtils.notifyFaChanged(context);
            return true;
        } else if (taskId.startsWith("childTask")) {
            // handle resource for checklist
            return false;
        }

        HwNotePadLog.error("NotePadTaskDataProxy", "finishTask -> get invalid taskId:" + taskId);
        return false;
    }

    /**
     * query list of tasks with target time range
     *
     * @param context is current context
     * @param startTime is the start time of the target date
     * @param endTime is the end time of the target date
     * @return the list of current tasks.
     */
    public ArrayList<TaskWrapper> queryTasks(Context context, long startTime, long endTime) {
        HwNotePadLog.debug("NotePadTaskDataProxy", "queryTask -> startTime: " + startTime + ", entTime: " + endTime);
        // Only to-dos with reminder type 1 and a reminder time inside [startTime, endTime], both
        // ends inclusive, are returned, sorted by reminder time.
        String selection = "reminder_time >= ? AND "
                + "reminder_time <= ? AND "
                + "reminder_type =?";
        String[] selectionArgs = new String[] {String.valueOf(startTime), String.valueOf(endTime),
                String.valueOf(1)};
        ArrayList<TaskNoteData> taskNoteList = taskDb.queryNotes(TaskProviderContract.tasksTableUri, null, selection,
                selectionArgs, "reminder_time");
        ArrayList<TaskWrapper> taskList = new ArrayList<>();
        for (TaskNoteData taskNote : taskNoteList) {
            TaskWrapper taskWrapper = new TaskWrapper();
            // Row id 42 becomes "parentTask&42", which finishTask and parseTaskId turn back into
            // 42.
            taskWrapper.setTaskId("parentTask&" + taskNote.getId());
            taskWrapper.setTaskTitle(taskNote.getBody().toString());
            taskWrapper.setTaskTime(taskNote.getReminderTime());
            taskWrapper.setGroupColor(buildTagColor(context, taskNote.getTagUuid()));
            // Only a stored value of exactly 1 counts as complete.
            taskWrapper.setComplete(taskNote.getComplete() == 1);
            taskWrapper.setDeepLink("notepad://notepad-app.example/notepad/search?NoteEditor=search&id="
                    + taskNote.getId() + "&dateType=TaskNoteData");
            taskList.add(taskWrapper);
        }
        return taskList;
    }

    private int buildTagColor(Context context, String tagUUid) {
        // -1 is returned for a failed query or an empty color. It is also the value of opaque
        // white, so a white tag is returned as raw ARGB.
        int colorRgb = -1;
        String[] selectionArgs = new String[] {tagUUid};
        Optional<Cursor> tagCursorOptional = notesHelper.queryTags("uuid = ? ", selectionArgs);
        if (!tagCursorOptional.isPresent()) {
            HwNotePadLog.error("NotePadTaskDataProxy", "buildTagColor -> query tag failure");
            return colorRgb;
        }
        Cursor tagCursor = tagCursorOptional.get();
        int colorIndex = tagCursor.getColumnIndex("color");
        String colorValue;
        // The finally block closes the cursor even if reading the color throws.
        try {
            colorValue = tagCursor.getString(colorIndex);
        } finally {
            tagCursor.close();
        }
        if (TextUtils.isEmpty(colorValue)) {
            HwNotePadLog.error("NotePadTaskDataProxy", "buildTagColor -> get empty color");
            return colorRgb;
        }
        colorRgb = Color.parseColor(NotesUtils.normalizeColor(colorValue));
        // With no Context, the raw parsed ARGB value is returned instead of a theme color.
        if (context == null || colorRgb == -1) {
            return colorRgb;
        }
        return context.getColor(getColorResByRgb(colorRgb));
    }

    // Maps a tag color to the matching theme color resource.
    private int getColorResByRgb(int colorRgb) {
        // Several tag colors can share one theme resource; any value not listed falls back to
        // notepad_fragment_bg_color.
        switch (colorRgb) {
            case -382419:
            case -42936:
            case -52448:
                return R.color.emui_color_8;
            case -35584:
                return R.color.emui_color_9;
            case -16640:
            case -151258:
            case -17893:
                return R.color.emui_color_11;
            case -12071865:
            case -13708897:
            case -3934976:
                return R.color.emui_color_4;
            case -16728119:
                return R.color.emui_color_3;
            case -16733458:
            case -12658433:
                return R.color.emui_color_2;
            case -7722014:
            case -56684:
                return R.color.emui_color_6;
            case -12626198:
                return R.color.emui_color_1;
            default:
                return R.color.notepad_fragment_bg_color;
        }
    }

    private long parseTaskId(String taskId) {
        // The last "&"-separated piece is parsed: "parentTask&42" gives 42, while "parentTask" or
        // "a&" fails parsing and gives 0.
        String[] taskIds = taskId.split("&");
        long taskDbId = 0;
        if (taskIds.length > 0) {
            try {
                taskDbId = Long.parseLong(taskIds[taskIds.length - 1]);
            } catch (NumberFormatException e) {
                HwNotePadLog.error("NotePadTaskDataProxy", "parseTaskId -> invalid taskId:" + taskId);
            }
        }
        return taskDbId;
    }
}
