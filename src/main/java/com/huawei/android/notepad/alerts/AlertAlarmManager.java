package com.huawei.android.notepad.alerts;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteException;
import android.net.Uri;

import app.common.util.AppUtils;
import app.log.HwNotePadLog;
import app.common.util2.CommonUtils;

import com.example.android.notepad.quicknote.model.quickdata.TaskNoteData;
import com.example.android.notepad.quicknote.task.TaskDataHelper;
import com.example.android.notepad.util.AnimationUtils;
import com.example.android.notepad.util.NotepadUtils;
import com.huawei.android.notepad.notification.NotePadNotificationReceiver;
import com.huawei.android.notepad.utils.LogCollectHelper;

public class AlertAlarmManager {
    private static final String TAG = "c";

    /**
     * Sets an exact alarm-clock alarm at the alert's alarm time in epoch milliseconds, using one
     * PendingIntent as both the fire action and the AlarmClockInfo show intent. The alert must
     * already have its stored id, because that id keys the PendingIntent the cancel methods must
     * match. A null context or alert does nothing.
     */
    public static void addAlertToAlarm(Context context, NotePadAlert notePadAlert) {
        if (context != null && notePadAlert != null) {
            HwNotePadLog.info(TAG, CommonUtils.newBuilderFrom(" addAlertToAlarmManager notePadAlert .getEventId() ").append(notePadAlert.getEventId()).append(" notePadAlert.getAlarmTime() ").append(notePadAlert.getAlarmTime()).toString());
            LogCollectHelper.getInstance(context).logToDoAction(LogCollectHelper.ToDoType.TODO_ALARM_SET_TIME, CommonUtils.newBuilderFrom(" setAlarmTime : ").append(notePadAlert.getAlarmTime()).append(", Alert id : ").append(notePadAlert.getId()).toString());
            AlarmManager alarmManager = context.getSystemService(AlarmManager.class);
            PendingIntent alertPendingIntent = buildAlertPendingIntent(context, notePadAlert);
            alarmManager.setAlarmClock(new AlarmManager.AlarmClockInfo(notePadAlert.getAlarmTime(), alertPendingIntent), alertPendingIntent);
            // Stores status 1 without querying; refreshSettingsToBeAlertStatus later recomputes it
            // from the rows.
            NotepadUtils.saveToBeAlertStatus(context, 1);
        }
    }

    /**
     * Rebuilds the PendingIntent from the alert id to cancel it. A cancel matches only when
     * action, component and data URI equal those used when the alarm was set. The pending status
     * is then recomputed.
     */
    public static void cancelAlertFromAlarm(Context context, NotePadAlert notePadAlert) {
        if (context != null && notePadAlert != null) {
            HwNotePadLog.info(TAG, CommonUtils.newBuilderFrom(" cancelAlertFromAlarmManager notePadAlert ").append(notePadAlert.getId()).toString());
            AlarmManager alarmManager = context.getSystemService(AlarmManager.class);
            alarmManager.cancel(buildAlertPendingIntent(context, notePadAlert));
            refreshSettingsToBeAlertStatus(context);
        }
    }

    /**
     * Same cancel as cancelAlertFromAlarm, built from a raw id so no row has to be loaded. This
     * intent must stay identical to the one in buildAlertPendingIntent, or the cancel misses the
     * alarm. A null system service fails the instanceof test and does nothing.
     */
    public static void cancelAlarmById(Context context, long alertId) {
        HwNotePadLog.info(TAG, CommonUtils.concatLong(" cancelAlertFromAlarmManager alertId ", alertId));
        if (context != null && (context.getSystemService(AlarmManager.class) instanceof AlarmManager)) {
            AlarmManager alarmManager = context.getSystemService(AlarmManager.class);
            Intent intent = new Intent("TODO_ALARM_RECEIVE_ACTION");
            intent.setClass(context, NotePadNotificationReceiver.class);
            intent.setPackage(context.getPackageName());
            intent.putExtra("ALERT_EXTRA_ID", alertId);
            intent.setData(Uri.withAppendedPath(AlertColumns.CONTENT_URI, String.valueOf(alertId)));
            alarmManager.cancel(PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT));
            refreshSettingsToBeAlertStatus(context);
        }
    }

    /**
     * fromCursor(cursor, true) reads only the first matching row, so at most one alert is removed.
     * With no match it returns a blank alert with id 0, and nothing is deleted. The delete comes
     * before the cancel so the status refresh no longer counts this row.
     */
    public static void deleteAlertsByEventId(Context context, long eventId) {
        if (context != null) {
            Cursor cursor = null;
            try {
                cursor = context.getContentResolver().query(AlertColumns.CONTENT_URI, AlertColumns.getProjection(), "event_id =? ", new String[]{String.valueOf(eventId)}, null);
                NotePadAlert fromCursor = NotePadAlert.fromCursor(cursor, true);
                if (fromCursor.getId() > 0) {
                    context.getContentResolver().delete(AlertColumns.getUriWithId(fromCursor.getId()), null, null);
                    cancelAlertFromAlarm(context, fromCursor);
                }
            } catch (SQLiteException e) {
                HwNotePadLog.error(TAG, " deleteNotePadAlerts SQLiteException ");
            } finally {
                AppUtils.closeQuietly(cursor);
            }
        }
    }

    /**
     * Deletes first, then cancels, so the refreshed pending status already excludes this alert.
     */
    public static void deleteAlertById(Context context, long alertId) {
        if (context != null) {
            context.getContentResolver().delete(AlertColumns.getUriWithId(alertId), null, null);
            cancelAlarmById(context, alertId);
        }
    }

    /**
     * Builds a new alert from the task's reminder: the reminder id becomes uuid, the task id
     * becomes the event id, and the creation time is now. Its id stays 0, so saveAlert inserts it.
     * A null task gives a blank alert.
     */
    public static NotePadAlert createAlertFromTask(TaskNoteData taskNoteData) {
        NotePadAlert notePadAlert = new NotePadAlert();
        if (taskNoteData != null) {
            notePadAlert.setUuid(taskNoteData.getReminderId());
            notePadAlert.setType(taskNoteData.getReminderType());
            notePadAlert.setAlarmTime(taskNoteData.getReminderTime());
            notePadAlert.setEventId(taskNoteData.getId());
            notePadAlert.setCreationTime(System.currentTimeMillis());
        }
        return notePadAlert;
    }

    /**
     * Every alert uses request code 0, and extras are ignored when intents are matched, so the
     * data URI ending in the alert id is what keeps the PendingIntents apart. For example, alerts
     * 5 and 6 get separate alarms. Setting alert 5 again reuses its PendingIntent, which replaces
     * the earlier alarm.
     */
    private static PendingIntent buildAlertPendingIntent(Context context, NotePadAlert notePadAlert) {
        Intent intent = new Intent("TODO_ALARM_RECEIVE_ACTION");
        intent.setClass(context, NotePadNotificationReceiver.class);
        intent.setPackage(context.getPackageName());
        intent.putExtra("ALERT_EXTRA_ID", notePadAlert.getId());
        intent.setData(Uri.withAppendedPath(AlertColumns.CONTENT_URI, String.valueOf(notePadAlert.getId())));
        return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Updates the row when the id is above 0. Otherwise it inserts the row and copies the new id
     * from the last path segment of the returned URI; a URI ending in /42 sets id 42. Returns
     * false on a null URI, a non-numeric segment or a SQLException, and callers then skip the
     * alarm.
     */
    private static boolean saveAlert(Context context, NotePadAlert notePadAlert) {
        ContentValues contentValues = NotePadAlert.toContentValues(notePadAlert);
        try {
            if (notePadAlert.getId() > 0) {
                context.getContentResolver().update(AlertColumns.getUriWithId(notePadAlert.getId()), contentValues, null, null);
            } else {
                Uri notePadAlertUri = context.getContentResolver().insert(AlertColumns.CONTENT_URI, contentValues);
                if (notePadAlertUri == null) {
                    return false;
                }
                notePadAlert.setId(Long.parseLong(notePadAlertUri.getLastPathSegment()));
            }
            return true;
        } catch (NumberFormatException | SQLException e) {
            HwNotePadLog.error(TAG, "recover need todo, but insert to notepad_alerts and get id failed");
            return false;
        }
    }

    /**
     * Reminders not in the future are dropped before any database access. An existing row for the
     * reminder id only gets its alarm time moved; otherwise a new row is built. The alarm is set
     * only if the save succeeded.
     */
    public static void updateAlertFromTask(Context context, TaskNoteData taskNoteData) {
        NotePadAlert notePadAlert = null;
        if (context == null || taskNoteData == null || !AnimationUtils.isFutureTime(taskNoteData.getReminderTime())) {
            return;
        }
        notePadAlert = queryAlertByUuid(context, taskNoteData);
        if (notePadAlert == null) {
            notePadAlert = createAlertFromTask(taskNoteData);
        } else {
            notePadAlert.setAlarmTime(taskNoteData.getReminderTime());
        }
        if (saveAlert(context, notePadAlert)) {
            addAlertToAlarm(context, notePadAlert);
        }
    }

    /**
     * Same lookup and save as updateAlertFromTask, but with no future-time test and no alarm, so a
     * past reminder is stored as a row only. A new row has state 0, which the pending count and
     * the boot repeat check select.
     */
    public static void insertOverTimeAlert(Context context, TaskNoteData taskNoteData) {
        NotePadAlert notePadAlert = null;
        if (taskNoteData == null) {
            HwNotePadLog.error(TAG, "Insert over time alert occur context or taskNoteData is null.");
            return;
        }
        notePadAlert = queryAlertByUuid(context, taskNoteData);
        if (notePadAlert == null) {
            notePadAlert = createAlertFromTask(taskNoteData);
        } else {
            notePadAlert.setAlarmTime(taskNoteData.getReminderTime());
        }
        saveAlert(context, notePadAlert);
    }

    /**
     * Returns null when no row has this uuid, when the cursor is null or when the query throws;
     * callers then create a new alert.
     */
    private static NotePadAlert queryAlertByUuid(Context context, TaskNoteData taskNoteData) {
        if (context == null || taskNoteData == null) {
            return null;
        }
        NotePadAlert notePadAlert = null;
        Cursor cursor = null;
        String uuid = taskNoteData.getReminderId();
        try {
            cursor = context.getContentResolver().query(AlertColumns.CONTENT_URI, AlertColumns.getProjection(), "uuid = ? ", new String[]{uuid}, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    notePadAlert = NotePadAlert.fromCursor(cursor, true);
                }
            }
            return notePadAlert;
        } catch (SQLiteException e) {
            HwNotePadLog.error(TAG, "query alert uri exception");
            return null;
        } finally {
            AppUtils.closeQuietly(cursor);
        }
    }

    /**
     * Counts rows with state 0 and a non-zero event id. A future alarm time counts at once; a past
     * one counts only if its task, found by uuid, has a non-zero repeat type. Example: one future
     * row plus one overdue non-repeating row gives 1, so status 1 is saved. With no rows, 0 is
     * saved.
     */
    public static void refreshSettingsToBeAlertStatus(Context context) {
        boolean hasToBeAlert = false;
        Cursor cursor = null;
        int ret = 0;
        if (context != null) {
            try {
                cursor = context.getContentResolver().query(AlertColumns.CONTENT_URI, AlertColumns.getProjection(), "state =? AND event_id <> ?", new String[]{String.valueOf(0), "0"}, null);
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        do {
                            if (cursor.getLong(cursor.getColumnIndex("alarm_time")) > System.currentTimeMillis()) {
                                ret++;
                            } else {
                                TaskNoteData taskNoteData = TaskDataHelper.getInstance(context).queryTaskByReminderId(cursor.getString(cursor.getColumnIndex("uuid")));
                                if (!(taskNoteData == null || ReminderUtils.parseData1Type(taskNoteData.getData2()) == 0)) {
                                    ret++;
                                }
                            }
                        } while (cursor.moveToNext());
                    }
                    HwNotePadLog.info(TAG, " getToBeNotificationCount countToBeAlert : " + ret);
                }
            } catch (SQLiteException e) {
                HwNotePadLog.error(TAG, " sqlite exception");
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            if (ret > 0) {
                hasToBeAlert = true;
            }
            NotepadUtils.saveToBeAlertStatus(context, hasToBeAlert ? 1 : 0);
        }
    }
}
