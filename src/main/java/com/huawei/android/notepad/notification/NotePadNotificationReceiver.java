package com.huawei.android.notepad.notification;

import app.common.util.AppUtils;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.common.util2.CommonUtils;



import com.example.android.notepad.NotePadActivity;
import com.example.android.notepad.quicknote.asragent.HwAIAgent;
import com.example.android.notepad.quicknote.model.quickdata.TaskNoteData;
import com.example.android.notepad.quicknote.task.TaskDataHelper;
import com.example.android.notepad.util.EventReporter;
import com.example.android.notepad.util.NotepadUtils;
import com.huawei.android.notepad.ThreadPoolManager2;
import com.huawei.android.notepad.alerts.AlertAlarmManager;
import com.huawei.android.notepad.alerts.AlertColumns;
import com.huawei.android.notepad.alerts.AlertQueryHandler;
import com.huawei.android.notepad.alerts.NotePadAlert;
import com.huawei.android.notepad.alerts.NotePadAlertIntentService;
import com.huawei.android.notepad.alerts.ReminderUtils;
import com.huawei.android.notepad.utils.LogCollectHelper;

import java.io.Serializable;
import java.util.Optional;

import app.log.HwNotePadLog;
/**
 * 该类用于接收待办闹钟广播等消息
 */
public class NotePadNotificationReceiver extends BroadcastReceiver {
    /**
     * 待办标记完成通过广播展现给前台
     */
    public static final String TODO_DONE_ACTION_FULL = "TODO_DONE_ACTION_FULL";
    /**
     * 周期性待办刷新广播
     */
    public static final String TODO_CIRCLE_PEROID_REFRESH = "TODO_CIRCLE_PEROID_REFRESH";
    /**
     * 一般性待办闹钟更新广播
     */
    public static final String TODO_ALERT_UPDATE = "TODO_ALERT_UPDATE";
    /**
     * 全屏待办稍后提醒
     */
    public static final String TODO_LATER_ACTION_FULL = "TODO_LATER_ACTION_FULL";
    /**
     * 通知标记完成
     */
    public static final String TODO_DONE_ACTION = "TODO_DONE_ACTION";
    /**
     * 通知提醒稍后
     */
    public static final String TODO_LATER_ACTION = "TODO_LATER_ACTION";
    /**
     * Opens the main screen; when INTENT_EXTRA_RECORD_NOTIFICATION is true, onReceive also calls
     * the agent's isRecognizing.
     */
    public static final String ASR_LATER_ACTION = "ASR_LATER_ACTION";
    /**
     * Triggers rescheduling of every alert that has not yet been notified.
     */
    public static final String RESETALARM_ACTION = "com.huawei.android.notepad.RESETALARM_ACTION";
    /**
     * 待办提醒定时时间到达
     */
    public static final String TODO_ALARM_RECEIVE_ACTION =
            "TODO_ALARM_RECEIVE_ACTION";
    public static final String TODO_DONE_EXTRA_NOTEID = "TODO_DONE_EXTRA_NOTEID";
    /**
     * 待办标记完成广播消息数据
     */
    public static final String TODO_COMPLETE = "todo_complete";
    /**
     * 全屏详情待办
     */
    public static final String TODO_NOTES_ID = "notes_id";
    /**
     * 全屏待办定时时间
     */
    public static final String TODO_REMINDER_TIME = "reminder_time";
    /**
     * Read only for ASR_LATER_ACTION.
     */
    public static final String INTENT_EXTRA_RECORD_NOTIFICATION = "isRecordNotification";
    /**
     *  是否是全屏提醒
     */
    public static final String TODO_DONE_FROM = "IS_FROM_REMINDER_FULL_SCREEN";
    private static final String TAG = NotePadNotificationReceiver.class.getSimpleName();
    /**
     * Default for ALERT_EXTRA_ID; any negative id makes alertTodoNotification return before
     * scheduling work.
     */
    private static final int INTENT_DEFAULT_ID = -1;

    private void alertTodoNotification(Context context, Intent callIntent) {
        long alertId = AppUtils.getSafeLongExtra(callIntent, "ALERT_EXTRA_ID", INTENT_DEFAULT_ID);
        if (alertId < 0) {
            HwNotePadLog.warn(TAG, "alertId is error , return");
            return;
        }
        LogCollectHelper.getInstance(context)
                .logToDoAction(LogCollectHelper.ToDoType.TODO_ALARM_SET_TIME,
                        CommonUtils.newBuilderFrom(" alertTodoNotification time : ")
                        .append(System.currentTimeMillis())
                        .append(", alert id ")
                        .append(alertId).toString());
        HwNotePadLog.info(TAG, CommonUtils.concatLong("alert id ", alertId));
        // do query from Db and trigger notification display
        ThreadPoolManager2.getInstance().execute(() -> startAsynNotification(context, alertId));
    }

    /**
     * The action selects which refresh listeners react: snooze, one-off alert update or periodic
     * refresh. LocalBroadcastManager delivers only inside this process.
     */
    private void setBroadToUpdateTime(Context context, long newTaskRemindTime, String id, String action) {
        if (context == null) {
            HwNotePadLog.error(TAG, "setBroadLaterWithUpdateTime return.");
            return;
        }
        Intent intent = new Intent(action)
                .putExtra(TODO_NOTES_ID, id)
                .putExtra(TODO_REMINDER_TIME, newTaskRemindTime);
        LocalBroadcastManager.getInstance(context)
                .sendBroadcast(intent);
    }

    private void resetAllUnNotiAlertsToAlarmManager(Context context) {
        NotePadAlertIntentService.resetAllUnNotiAlerts(context);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (context == null || intent == null) {
            return;
        }
        String action = intent.getAction();
        // Actions are matched in turn; anything unmatched is only logged.
        if (TODO_DONE_ACTION.equals(action)) {
            HwNotePadLog.info(TAG, "action: to do done");
            // complete is null when the task cannot be found, and the broadcast is still sent
            // carrying that null extra.
            String complete = markTodoCompleted(context, intent);
            LocalBroadcastManager.getInstance(context).sendBroadcast(
                    new Intent(TODO_DONE_ACTION_FULL).putExtra(TODO_COMPLETE, complete));
        } else if (TODO_ALARM_RECEIVE_ACTION.equals(action)) {
            HwNotePadLog.info(TAG, "action: to do alarm");
            alertTodoNotification(context, intent);
        } else if (RESETALARM_ACTION.equals(action)) {
            HwNotePadLog.info(TAG, "action: reset alarm");
            resetAllUnNotiAlertsToAlarmManager(context);
        } else if (TODO_LATER_ACTION.equals(action)) {
            HwNotePadLog.info(TAG, "action: to do later");
            dealToDoLaterAcion(context, intent);
        } else if (ASR_LATER_ACTION.equals(action)) {
            HwNotePadLog.info(TAG, "action: asr later");
            // 获取主界面Intent
            Intent intentMain = new Intent(context, NotePadActivity.class);
            intentMain.setAction(Intent.ACTION_MAIN);
            intentMain.addCategory(Intent.CATEGORY_LAUNCHER);
            intentMain.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            NotepadUtils.startActivitySafely(context, intentMain);
            if (intent.getBooleanExtra(INTENT_EXTRA_RECORD_NOTIFICATION, false)) {
                HwAIAgent.getInstance().isRecognizing();
            }
        } else if (Intent.ACTION_BOOT_COMPLETED.equals(action)) {
            HwNotePadLog.info(TAG, "action: boot completed");
            // Alarms registered with AlarmManager do not survive a reboot, so the service is
            // started to re-register the alerts that are still pending.
            context.startService(new Intent(context, NotePadAlertIntentService.class)
                    .setAction("ACTION_BOOT_COMPLETE_RESET_ALLUNNOTIFY_ALERTS"));
        } else {
            HwNotePadLog.info(TAG, "onReceive ignore");
        }
    }

    /**
     * Snoozes a notified alert. Example: if the tap comes at 1,000,000 ms, the alert and the task
     * reminder both become 1,600,000 ms.
     */
    private void dealToDoLaterAcion(Context context, Intent callIntent) {
        EventReporter.reportReminderSendNotifyLaterClick(context);
        Serializable serAlert = AppUtils.getSafeSerializableExtra(callIntent, "notePadAlert");
        NotePadAlert alert = null;
        // The instanceof test rejects any other Serializable stored under the key, as well as
        // null.
        if (serAlert != null && serAlert instanceof NotePadAlert) {
            alert = (NotePadAlert) serAlert;
        }
        if (null == alert) {
            HwNotePadLog.error(TAG, "dealToDoLaterAcion the alert is null.");
            return;
        }
        //Cancel the old noti
        NotificationHelper.cancelNotification(context, alert.getEventId());

        // Postpone the alert by ten minutes
        long newTime = System.currentTimeMillis() + 600000L;
        alert.setAlarmTime(newTime);
        // Status 0 marks the alert as not yet notified; startAsynNotification skips rows whose
        // status is 1.
        alert.setStatus(0);
        // An alert without a row id takes its event id, so the missing check and the update or
        // insert below use one key.
        if (alert.getId() <= 0) {
            alert.setId(alert.getEventId());
        }
        // Update the existing alert
        if (!NotePadAlert.isAlertMissing(context, alert.getId())) {
            ContentValues changedValue = NotePadAlert.toContentValues(alert);
            ContentResolver contentResolver = context.getContentResolver();
            contentResolver.update(AlertColumns.getUriWithId(alert.getId()), changedValue, null, null);
        } else {
            ContentValues initialValue = NotePadAlert.toContentValues(alert);
            // Insert a new alert
            AlertQueryHandler asyncQuery = new AlertQueryHandler(context.getContentResolver());
            asyncQuery.startInsert(0, null, AlertColumns.CONTENT_URI, initialValue);
        }
        // Schedule the alarm again
        AlertAlarmManager.addAlertToAlarm(context, alert);
        // The view broadcast goes out only when a task with this reminder id exists and saving it
        // returns a non-null row.
        Optional<TaskNoteData> optionalNotes = updateTaskReminderCol(context, alert, newTime);
        if (optionalNotes.isPresent()) {
            // Update the view
            setBroadToUpdateTime(context, newTime, optionalNotes.get().getNotesId(), TODO_LATER_ACTION_FULL);
        }
    }

    /**
     * Returns the completed task's notes uuid, or null if context is null or no task matches.
     */
    private String markTodoCompleted(Context context, Intent callIntent) {
        String ret = null;
        if (context == null) {
            return ret;
        }
        String noteId = AppUtils.getSafeStringExtra(callIntent, TODO_DONE_EXTRA_NOTEID);
        TaskDataHelper dataHelper = TaskDataHelper.getInstance(context);
        TaskNoteData data;
        if (!TextUtils.isEmpty(noteId)) {
            HwNotePadLog.info(TAG, "markTodoCompleted notesId ");
            data = dataHelper.queryTaskNoteByUuid(noteId);
        } else {
            long taskId = AppUtils.getSafeLongExtra(callIntent, "TODO_EXTRA_ID", -1L);
            HwNotePadLog.info(TAG, "markTodoCompleted taskId ");
            data = dataHelper.queryTaskNoteById(taskId);
        }
        if (data == null) {
            HwNotePadLog.error(TAG, "markTodoCompleted taskNoteData == null return");
            return ret;
        }
        // This flag only selects which click event is reported: the full-screen reminder or the
        // notification.
        boolean doneFrom = AppUtils.getSafeBooleanExtra(callIntent, TODO_DONE_FROM, false);
        if (doneFrom) {
            EventReporter.reportReminderFullScreenDoneClick(context);
        } else {
            EventReporter.reportReminderSendNotifyDoneClick(context);
        }
        // Sets the completion flag and the global changed flag before the batch write, so the
        // write and any reader of the flag see the task as done.
        data.setComplete(1);
        NotepadUtils.setTodoDataChanged(true);
        dataHelper.insertOrUpdateTaskWithBatch(data);
        HwNotePadLog.info(TAG, CommonUtils.newBuilderFrom("cancelNotificationId").append(data.getId()).toString());
        // The notification is cancelled by the task's row id, the same key dealToDoLaterAcion
        // passes from alert.getEventId().
        NotificationHelper.cancelNotification(context, data.getId());
        return data.getNotesId();
    }
    /**
     * Finds the task whose reminder id equals the alert uuid and saves the new time into it. The
     * result is empty on null input, when no task matches or when the save returns null.
     */
    private Optional<TaskNoteData> updateTaskReminderCol(Context context, NotePadAlert notePadAlert,
                                                         long newTime) {
        if (context == null || notePadAlert == null) {
            return Optional.empty();
        }
        String alarmId = notePadAlert.getUuid();
        TaskDataHelper dataHelper = TaskDataHelper.getInstance(context);
        TaskNoteData data = dataHelper.queryTaskByReminderId(alarmId);
        if (data == null) {
            return Optional.empty();
        }
        data.setReminderTime(newTime);
        TaskNoteData result = dataHelper.saveTaskNote(data);
        return Optional.ofNullable(result);
    }

    /**
     * Runs on a pool thread. The finally block closes the cursor on every exit, including the
     * early returns.
     */
    private void startAsynNotification(Context context, long alertId) {
        String tag = TAG;
        HwNotePadLog.info(tag, "startAsynNotification");
        Cursor oldCursor = null;
        try {
            ContentResolver contentResolver = context.getContentResolver();

            oldCursor = contentResolver.query(AlertColumns.getUriWithId(alertId),
                    AlertColumns.getProjection(), null, null, null);
            // The alert is read from the row that matches alertId.
            NotePadAlert notePadAlert = NotePadAlert.fromCursor(oldCursor, true);
            // Skips the alert when its body is empty, when its event id or row id is 0, or when
            // its status is 1 (already notified).
            if (TextUtils.isEmpty(notePadAlert.getBody()) || notePadAlert.getEventId() == 0 ||
                    notePadAlert.getId() == 0 || notePadAlert.getStatus() == 1) {
                return;
            }

            String alarmId = notePadAlert.getUuid();
            TaskDataHelper dataHelper = TaskDataHelper.getInstance(context);
            // The task supplies the repeat type, reminder time and notes id that are broadcast
            // below.
            TaskNoteData data = dataHelper.queryTaskByReminderId(alarmId);
            if (data == null) {
                return;
            }

            // Non-circle todo: notify once and mark the alert as notified
            if (ReminderUtils.parseData1Type(data.getData2()) == 0) {
                NotificationHelper.sendAlertNotification(context, notePadAlert);
                // Status 1 with notify and receive times set keeps later passes from notifying
                // this one-off alert again.
                notePadAlert.setStatus(1);

                notePadAlert.setNotifyTime(System.currentTimeMillis());
                notePadAlert.setReceivedTime(System.currentTimeMillis());
                ContentValues changedValue = NotePadAlert.toContentValues(notePadAlert);
                contentResolver.update(AlertColumns.getUriWithId(alertId), changedValue, null, null);
                setBroadToUpdateTime(context, data.getReminderTime(), data.getNotesId(), TODO_ALERT_UPDATE);
            } else {
                HwNotePadLog.info(tag, "StartAsynNotification the data is circle.");
                // The notification uses the alert returned by refreshAlert, and this branch writes
                // no row to the alert provider.
                NotificationHelper.sendAlertNotification(context,
                        ReminderUtils.refreshAlert(data, context, notePadAlert));
                // 周期性待办广播
                setBroadToUpdateTime(context, data.getReminderTime(), data.getNotesId(), TODO_CIRCLE_PEROID_REFRESH);
            }
            // Runs after either branch, but not after the early returns above.
            AlertAlarmManager.refreshSettingsToBeAlertStatus(context);
        } catch (SQLiteException e) {
            HwNotePadLog.error(TAG, " SQLiteException ");
        } finally {
            if (oldCursor != null) {
                oldCursor.close();
            }
        }
    }
}
