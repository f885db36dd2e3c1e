/*
 * Runs the work that follows an alarm or a reboot. An alarm intent carrying the alert id goes to a
 * thread pool, where the row is read, checked, shown as a notification and written back with state
 * 1. A boot intent schedules a pass one second later over every row with state 0 and a linked
 * event. That pass re-registers future alarms and advances overdue repeating tasks. Both paths
 * return from onHandleIntent at once, and the work runs on pool threads.
 */
package com.huawei.android.notepad.alerts;

import android.app.IntentService;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.text.TextUtils;

import app.common.util.AppUtils;
import app.log.HwNotePadLog;

import com.example.android.notepad.quicknote.model.quickdata.TaskNoteData;
import com.example.android.notepad.quicknote.task.TaskDataHelper;
import com.huawei.android.notepad.ThreadPoolManager2;
import com.huawei.android.notepad.notification.NotificationHelper;

public class NotePadAlertIntentService extends IntentService {
    private static final String TAG = NotePadAlertIntentService.class.getSimpleName();

    public NotePadAlertIntentService() {
        super("NotePadAlertIntentService");
    }

    /**
     * A future alert is registered again, because alarms do not survive a reboot. An overdue alert
     * goes to refreshRepeatData only when its task has a non-zero repeat type and a past reminder
     * time; overdue non-repeating alerts are left as they are.
     */
    private static void doRepeatCheck(Context context, NotePadAlert notePadAlert) {
        HwNotePadLog.error(TAG, "Do repeat check.");
        if (notePadAlert.getAlarmTime() > System.currentTimeMillis()) {
            AlertAlarmManager.addAlertToAlarm(context, notePadAlert);
            return;
        }
        TaskNoteData taskNoteData = TaskDataHelper.getInstance(context).queryTaskByReminderId(notePadAlert.getUuid());
        if (taskNoteData != null && ReminderUtils.parseData1Type(taskNoteData.getData2()) != 0 && taskNoteData.getReminderTime() < System.currentTimeMillis()) {
            ReminderUtils.refreshRepeatData(taskNoteData, context);
        }
    }

    /**
     * moveToNext starts before the first row, so each row is visited once. fromCursor gets false
     * so it reads the current row. With true it would jump back to the first row on each pass, and
     * with two or more rows the loop would never end.
     */
    private static void rebootDeviceResetUnNotiAlerts(Context context) {
        NotePadAlert notePadAlert;
        if (context == null) {
            return;
        }
        Cursor cursor = null;
        HwNotePadLog.info(TAG, "Reset all alert to reboot case.");
        try {
            cursor = context.getContentResolver().query(AlertColumns.CONTENT_URI, AlertColumns.getProjection(),
                    "state =? AND event_id <> ?", new String[]{String.valueOf(0), "0"}, null);
            if (cursor != null) {
                HwNotePadLog.info(TAG, "reset cursor count : " + cursor.getCount());
                while (cursor != null && cursor.moveToNext() && (notePadAlert = NotePadAlert.fromCursor(cursor, false)) != null) {
                    doRepeatCheck(context, notePadAlert);
                }
            }
        } catch (SQLiteException e) {
            HwNotePadLog.error(TAG, " sqlite exception");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Delays the boot pass by 1000 ms on the shared pool.
     */
    public static void resetAllUnNotiAlerts(Context context) {
        ThreadPoolManager2.getInstance().schedule(() -> {
                    NotePadAlertIntentService.rebootDeviceResetUnNotiAlerts(context);
                }, 1000L);
    }

    private void handleAsyncIntent(Intent intent) {
        startAsynNotification(intent);
    }

    private void startAsynNotification(Intent intent) {
        HwNotePadLog.info(TAG, "startAsynNotification");
        // A missing extra gives -1. If the URI matches no row, fromCursor returns a blank alert
        // with id 0, and the check below stops.
        long alertId = AppUtils.getSafeLongExtra(intent, "ALERT_EXTRA_ID", -1L);
        Context mContext = getBaseContext();
        NotePadAlert notePadAlert = null;
        Cursor cursor = null;
        try {
            cursor = mContext.getContentResolver().query(AlertColumns.getUriWithId(alertId), AlertColumns.getProjection(), null, null, null);
            notePadAlert = NotePadAlert.fromCursor(cursor, true);
        } catch (SQLiteException e) {
            HwNotePadLog.error(TAG, "sqpite exception");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        if (notePadAlert == null) {
            return;
        }
        // Skips blank or unlinked alerts, completed tasks and empty bodies, leaving the row at
        // state 0.
        if ((notePadAlert.getEventId() == 0 || notePadAlert.getId() == 0)
                || (notePadAlert.getComplete() == 1 || TextUtils.isEmpty(notePadAlert.getBody()))) {
            return;
        }
        NotificationHelper.sendAlertNotification(mContext, notePadAlert);
        // State 1 takes the row out of the pending count and the boot pass. All values, including
        // _id, are written back to the same row.
        notePadAlert.setStatus(1);
        notePadAlert.setNotifyTime(System.currentTimeMillis());
        notePadAlert.setReceivedTime(System.currentTimeMillis());
        ContentValues values = NotePadAlert.toContentValues(notePadAlert);
        mContext.getContentResolver().update(AlertColumns.getUriWithId(alertId), values, null, null);
    }

    @Override // android.app.IntentService, android.app.Service
    public void onDestroy() {
        HwNotePadLog.info(TAG, "onDestroy");
        super.onDestroy();
    }

    @Override // android.app.IntentService
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        HwNotePadLog.info(TAG, "onHandleIntent");
        if ("ACTION_STARTASYNC_NOTIFICATION".equals(intent.getAction())) {
            ThreadPoolManager2.getInstance().execute(() -> {
                NotePadAlertIntentService.this.startAsynNotification(intent);
            });
        } else if ("ACTION_BOOT_COMPLETE_RESET_ALLUNNOTIFY_ALERTS".equals(intent.getAction())) {
            resetAllUnNotiAlerts(getApplicationContext());
        } else {
            HwNotePadLog.info(TAG, "onHandleIntent do nothing");
        }
    }
}
