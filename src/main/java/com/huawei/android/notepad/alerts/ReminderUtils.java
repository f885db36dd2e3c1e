/*
 * Computes and applies the next occurrence of repeating task reminders, and records finished
 * occurrences as separate task rows. The repeat type is stored as the data1 field of the task's
 * JSON data2 string (0 none, 1 daily, 2 weekly, 3 monthly, 4 yearly). parseData1Type reads it,
 * formatData2 writes it, and nextReminderTime turns it plus the current reminder time into the
 * first later occurrence not before now. refreshRepeatData applies that result, saves the task and
 * re-arms its alarm. markTodoComplete and refreshAlert call it first, then add a non-repeating
 * copy at the old time through addCompletedTask.
 */
package com.huawei.android.notepad.alerts;

import android.content.Context;
import android.text.TextUtils;

import app.common.util2.CommonUtils;
import app.log.HwNotePadLog;

import com.example.android.notepad.quicknote.model.quickdata.TaskNoteData;
import com.example.android.notepad.quicknote.recorder.WavFileHelper;
import com.example.android.notepad.quicknote.task.TaskDataHelper;
import com.example.android.notepad.util.NotesUtils;
import com.huawei.haf.common.utils.GsonUtil;

import java.io.File;
import java.util.Arrays;
import java.util.Calendar;

/**
 * Reminder tool classes
 */
public class ReminderUtils {
    /**
     * TAG
     */
    private static final String TAG = "ReminderUtils";
    /**
     * Months that have 31 days
     */
    private static final String[] LONG_MONTHS = {"1", "3", "5", "7", "8", "10", "12"};

    /**
     * Repeat the data update task data
     *
     * @param noteData TaskNoteData
     * @param context  Context
     */
    public static void restoreReminder(TaskNoteData noteData, Context context) {
        HwNotePadLog.info(TAG, "Before restore refresh time.");
        // Only tasks whose reminder type is 1 are restored; null input or any other type returns
        // without touching the task or its alarm.
        if (noteData == null || context == null || noteData.getReminderType() != 1) {
            HwNotePadLog.error(TAG, "Restore reminder data not need refresh time.");
            return;
        }

        if (noteData.getComplete() == 0) {
            long currentTime = System.currentTimeMillis();
            // A reminder still in the future only needs its alarm re-armed, and its stored time is
            // kept.
            if (noteData.getReminderTime() > currentTime) {
                AlertAlarmManager.updateAlertFromTask(context, noteData);
            } else {
                //Circular reminder moves on to the next period
                if (parseData1Type(noteData.getData2()) != 0) {
                    // A past reminder on a repeating task is moved to the first occurrence not
                    // before now, and that call also saves the task and re-arms the alarm; a past
                    // one-off reminder is left as it is.
                    refreshRepeatData(noteData, context);
                } else {
                    HwNotePadLog.info(TAG, "Task not complete in default branch.");
                }
            }
        } else {
            //Completed circular reminder: reset the completed state and restore the alarm clock
            if (parseData1Type(noteData.getData2()) != 0) {
                // The complete flag is reset before either branch saves, so the stored row comes
                // back as not complete.
                noteData.setComplete(0);
                if (noteData.getReminderTime() < System.currentTimeMillis()) {
                    // refreshRepeatData saves the task itself, so only the other branch needs an
                    // explicit save.
                    refreshRepeatData(noteData, context);
                } else {
                    TaskDataHelper.getInstance(context).saveTaskNote(noteData);
                    AlertAlarmManager.updateAlertFromTask(context, noteData);
                }
            } else {
                HwNotePadLog.info(TAG, "Task complete and not circle reminder in default branch.");
            }
        }
    }

    /**
     * Format data2
     *
     * @param data2 String
     * @param type  int
     * @return String
     */
    public static String formatData2(String data2, int type) {
        // Only repeat types 0 to 4 are written; for example, type 5 returns data2 unchanged.
        if (type < 0 || type > 4) {
            HwNotePadLog.error(TAG, "Format data2 by type input except data.");
            return data2;
        }

        TaskData2Entity entity = GsonUtil.fromJson(data2, TaskData2Entity.class);
        // When data2 is null or cannot be parsed, an empty entity is used, so the result still
        // carries the repeat type.
        if (entity == null) {
            entity = new TaskData2Entity();
        }
        entity.setData1(String.valueOf(type));
        return GsonUtil.toJson(entity);
    }

    /**
     * Get the next alarm clock reminder
     *
     * @param type            int
     * @param originStartTime long
     * @return long
     */
    public static long nextReminderTime(int type, long originStartTime) {
        HwNotePadLog.info(TAG, "Get next reminder time.");
        // Type 0 (no repeat) or a zero start time gives 0 instead of a time.
        if (type == 0 || originStartTime == 0) {
            HwNotePadLog.error(TAG, "Get next reminder time occur exception.");
            return 0;
        }
        long time;
        switch (type) {
            case 1:
                //Daily, how long is a day at 86400000 milliseconds
                time = originStartTime;
                // The do-while adds at least one day even when the start is already in the future;
                // for example, a start 3 days and 1 hour ago takes four steps and lands 23 hours
                // from now.
                do {
                    time += 86400000L;
                } while (time < System.currentTimeMillis());
                break;
            case 2:
                //Weekly, one week is 604800000 milliseconds
                time = originStartTime;
                // Stepping works as for daily reminders, with a fixed week of milliseconds per
                // step.
                do {
                    time += 604800000L;
                } while (time < System.currentTimeMillis());
                break;
            case 3:
                //Every month
                if (originStartTime == 0) {
                    HwNotePadLog.error(TAG, "Get next destination month the original time is zero.");
                    return 0;
                }
                Calendar cal = Calendar.getInstance();
                cal.setTimeInMillis(originStartTime);
                // The day of the month picks the branch, because days 29 to 31 do not exist in
                // every month and setting MONTH on the default lenient Calendar would roll such a
                // day into the following month.
                int date = cal.get(Calendar.DATE);
                if (date > 0 && date < 29) {
                    do {
                        // Setting MONTH past December rolls into January of the next year, so
                        // month 11 plus one becomes month 0 of the following year.
                        cal.set(Calendar.MONTH, cal.get(Calendar.MONTH) + 1);
                        time = cal.getTimeInMillis();
                    } while (time < System.currentTimeMillis());
                } else if (date == 29) {
                    do {
                        // MONTH is zero-based, so this is true when the current month is January;
                        // in a non-leap year the step jumps two months to March 29, otherwise it
                        // moves one month to February 29.
                        if (cal.get(Calendar.MONTH) + 1 + 1 == 2) {
                            int year = cal.get(Calendar.YEAR);
                            if (!((year % 4 == 0 && year % 100 != 0) || year % 400 == 0)) {
                                cal.set(Calendar.MONTH, cal.get(Calendar.MONTH) + 1 + 1);
                            } else {
                                cal.set(Calendar.MONTH, cal.get(Calendar.MONTH) + 1);
                            }
                        } else {
                            cal.set(Calendar.MONTH, cal.get(Calendar.MONTH) + 1);
                        }
                        time = cal.getTimeInMillis();
                    } while (time < System.currentTimeMillis());
                } else if (date == 30) {
                    do {
                        // monthTemp is the one-based number of the next month; February is bumped
                        // to March, so day 30 never lands in February, and January 30 moves to
                        // March 30.
                        int monthTemp = cal.get(Calendar.MONTH) + 1 + 1;
                        if (monthTemp == 2) {
                            monthTemp = monthTemp + 1;
                            cal.set(Calendar.MONTH, monthTemp - 1);
                        } else {
                            cal.set(Calendar.MONTH, monthTemp - 1);
                        }
                        time = cal.getTimeInMillis();
                    } while (time < System.currentTimeMillis());
                } else {
                    do {
                        // For day 31, monthTemp starts at the one-based current month and is
                        // raised until it names a 31-day month, with monthTemp % 12 == 0 standing
                        // for December. January (1) passes 2 and stops at 3, March (3) passes 4
                        // and stops at 5, and December (12) stops at 13, which MONTH 12 rolls into
                        // January of the next year.
                        int monthTemp = cal.get(Calendar.MONTH) + 1;
                        do {
                            monthTemp = monthTemp + 1;
                        } while (!Arrays.asList(LONG_MONTHS).contains(String.valueOf(monthTemp % 12)) && monthTemp % 12 != 0);
                        cal.set(Calendar.MONTH, monthTemp - 1);
                        time = cal.getTimeInMillis();
                    } while (time < System.currentTimeMillis());
                }
                break;
            case 4:
                //Every year
                if (originStartTime == 0) {
                    HwNotePadLog.error(TAG, "Get next destination year the original time is zero.");
                    return 0;
                }
                Calendar cal1 = Calendar.getInstance();
                cal1.setTimeInMillis(originStartTime);
                // MONTH is zero-based, so a value of 1 here means February; a February 29 start
                // repeats only in leap years.
                if (cal1.get(Calendar.MONTH) + 1 == 2 && cal1.get(Calendar.DAY_OF_MONTH) == 29) {
                    do {
                        int yearTemp;
                        // Finds the first leap year after the current calendar year using the rule
                        // "divisible by 4 and not by 100, or divisible by 400", so a century year
                        // not divisible by 400 is skipped.
                        for (yearTemp = cal1.get(Calendar.YEAR) + 1; !((yearTemp % 4 == 0 && yearTemp % 100 != 0) || yearTemp % 400 == 0); ++yearTemp) {
                        }
                        cal1.set(Calendar.YEAR, yearTemp);
                        time = cal1.getTimeInMillis();
                    } while (time < System.currentTimeMillis());
                } else {
                    do {
                        // All other dates move one year at a time until the time is no longer
                        // before now.
                        cal1.set(Calendar.YEAR, cal1.get(Calendar.YEAR) + 1);
                        time = cal1.getTimeInMillis();
                    } while (time < System.currentTimeMillis());
                }
                break;
            default:
                // Unknown non-zero types return the start time unchanged.
                time = originStartTime;
                HwNotePadLog.error(TAG, "Get next reminder time default type.");
                break;
        }
        return time;
    }

    /**
     * First parse data2 data
     *
     * @param data2 String
     * @return int
     */
    public static int parseData1Type(String data2) {
        // Empty data2, a data1 of "0", a missing data1 or a non-numeric data1 all give 0, while a
        // data1 of "3" gives 3.
        if (TextUtils.isEmpty(data2)) {
            return 0;
        }
        int dataType = 0;
        TaskData2Entity entity = GsonUtil.fromJson(data2, TaskData2Entity.class);
        if (entity != null && !TextUtils.equals(entity.getData1(), "0")) {
            try {
                dataType = Integer.parseInt(entity.getData1());
            } catch (NumberFormatException e) {
                HwNotePadLog.error(TAG, "NumberFormatException : data2 is format failed");
            }
        }
        return dataType;
    }

    /**
     * Make alarm clock to finish
     *
     * @param noteData TaskNoteData
     * @param context  Context
     */
    public static void markTodoComplete(TaskNoteData noteData, Context context) {
        // Moves the task to its next occurrence, then stores a copy with complete set to 1 at the
        // time being finished; the old time is read first because refreshRepeatData overwrites it.
        HwNotePadLog.info(TAG, "Make to-do complete.");
        if (noteData == null || context == null) {
            HwNotePadLog.error(TAG, "MarkTodo TaskNoteData is null.");
            return;
        }
        //1. Record a backup alarm time
        long oldReminderTime = noteData.getReminderTime();

        //2. Refresh this repetition
        refreshRepeatData(noteData, context);
        //3. Add complete task
        addCompletedTask(noteData, context, oldReminderTime, 1);
    }

    /**
     * After refreshing the alarm, re-insert the next alarm clock
     *
     * @param noteData TaskNoteData
     * @param context  Context
     * @param oldAlert NotePadAlert
     * @return NotePadAlert
     */
    public static NotePadAlert refreshAlert(TaskNoteData noteData, Context context, NotePadAlert oldAlert) {
        // The task is advanced only while it still holds the alert's alarm time; if it has already
        // moved on, it is left alone, and only the copy (complete 0) and the over-time alert are
        // added.
        long newReminderTime = noteData.getReminderTime();
        long reminderTime = oldAlert.getAlarmTime();
        if (newReminderTime == reminderTime) {
            //The task still holds the old alert's time, move the repeat data to the next period
            refreshRepeatData(noteData, context);
        } else {
            HwNotePadLog.info(TAG, "startAsyncNotification: error refreshed on Application " + "created! newReminderTime = ", newReminderTime, " oldAlert = ", reminderTime);
        }

        //4.Add finished Task, insert a time complete task for reminder
        TaskNoteData newNote = addCompletedTask(noteData, context, reminderTime, 0);
        //5.Insert reminder time out of alert_list alarm
        AlertAlarmManager.insertOverTimeAlert(context, newNote);
        // The returned alert is looked up by the reminder id of the copy, not of the original
        // task.
        return TaskDataHelper.getInstance(context).queryAlertByUuid(newNote.getReminderId());
    }

    /**
     * Add a completed alarm clock data
     *
     * @param oldTasks     TaskNoteData
     * @param context      Context
     * @param switchTimeMs long
     * @param complete     int
     * @return TaskNoteData
     */
    private static TaskNoteData addCompletedTask(TaskNoteData oldTasks, Context context, long switchTimeMs, int complete) {
        HwNotePadLog.info(TAG, CommonUtils.concatStringInt("Add new task data complete is:", complete));
        // Without a reminder id there is no stored row to copy, so an empty TaskNoteData is
        // returned and nothing is saved; the same happens when the lookup finds no row.
        if (TextUtils.isEmpty(oldTasks.getReminderId())) {
            HwNotePadLog.error(TAG, "addNewCompleteTask TaskNoteData is null.");
            return new TaskNoteData();
        }
        TaskDataHelper taskHelper = TaskDataHelper.getInstance(context);
        //1. Query old item data
        TaskNoteData noteData = taskHelper.queryTaskByReminderId(oldTasks.getReminderId());
        // The copy is built from the stored row, which may already hold the advanced time;
        // switchTimeMs then replaces that time with the time of the finished occurrence.
        if (noteData == null) {
            return new TaskNoteData();
        }
        //2. Initialize the item data passed in
        noteData.setId(0);
        //3. Modify the status of repeat alarm
        noteData.setReminderTime(switchTimeMs);
        // With its id reset to 0, its own reminder UUID and repeat type 0 written into data2, the
        // copy is not moved on again by the repeat logic.
        noteData.setReminderId(NotePadAlert.generateUuid());
        noteData.setComplete(complete);
        noteData.setData2(formatData2(noteData.getData2(), 0));
        noteData.setOrdinaDate(System.currentTimeMillis());
        noteData.setModifiedTime(System.currentTimeMillis());
        // This is string concatenation, not addition: "abc" and 1000 give "abc1000". It keeps
        // copies of different occurrences apart and also names the copied audio file.
        String notesId = oldTasks.getNotesId() + switchTimeMs;
        noteData.setNotesId(notesId);
        if (!TextUtils.isEmpty(noteData.getAudioUrl())) {
            // The audio is duplicated under a path derived from the new notes id; if the source
            // file is missing, no path is returned or the copy fails, the copy's audio url is
            // cleared rather than pointing at the original file.
            File file = new File(noteData.getAudioUrl());
            if (file.exists()) {
                String newPath = WavFileHelper.getFilePath(context, notesId);
                if (newPath != null) {
                    noteData.setAudioUrl(NotesUtils.copyFile(file, new File(newPath)) ? newPath : "");
                } else {
                    noteData.setAudioUrl("");
                }
            } else {
                noteData.setAudioUrl("");
            }
        }
        //4. Update the modified data to the database and return it back
        return taskHelper.saveTaskNote(noteData);
    }

    /**
     * Update the repeat data to switch to the next form
     *
     * @param noteData TaskNoteData
     * @param context  Context
     */
    public static void refreshRepeatData(TaskNoteData noteData, Context context) {
        HwNotePadLog.info(TAG, "Refresh current repeat data for next period.");
        if (noteData == null || context == null) {
            HwNotePadLog.error(TAG, "MarkTodo TaskNoteData is null.");
            return;
        }
        // The next time is stepped from the current reminder time, not from now, so daily and
        // weekly repeats stay on the original step grid.
        noteData.setReminderTime(nextReminderTime(parseData1Type(noteData.getData2()),
                noteData.getReminderTime()));
        TaskDataHelper.getInstance(context).saveTaskNote(noteData);
        AlertAlarmManager.updateAlertFromTask(context, noteData);
    }
}
