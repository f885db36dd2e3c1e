/*
 * Handles to-do alarm intents on the IntentService worker thread. Each intent carries an alert id;
 * the matching alert row is loaded through the content resolver, validated, and paired with its
 * task record by the alert's uuid. One-time tasks get a notification and have their row written
 * back. Repeating tasks get a notification for a refreshed alert. Either path then sends a local
 * broadcast with the task's note id and reminder time, and refreshes the alarm settings. onCreate
 * posts a foreground notification before any intent is processed.
 */
package com.huawei.android.notepad.notification;

import android.app.IntentService;
import android.app.NotificationChannel;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.common.util2.CommonUtils;
import app.log.HwNotePadLog;

import com.example.android.notepad.quicknote.model.quickdata.TaskNoteData;
import com.example.android.notepad.quicknote.task.TaskDataHelper;
import com.huawei.android.notepad.alerts.AlertAlarmManager;
import com.huawei.android.notepad.alerts.AlertColumns;
import com.huawei.android.notepad.alerts.NotePadAlert;
import com.huawei.android.notepad.alerts.ReminderUtils;
import com.huawei.android.notepad.utils.LogCollectHelper;
import com.huawei.notepad.R;
import app.common.util.AppUtils;


public class NotePadNotificationService extends IntentService {
    public NotePadNotificationService() {
        super("NotePadNotificationService");
    }

    /**
     * Delivered through LocalBroadcastManager, so only receivers registered in this app's process
     * get it; a null context is logged and nothing is sent.
     */
    private void setBroadToUpdateTime(Context context, long reminderTime, String noteId, String action) {
        if (context == null) {
            HwNotePadLog.error("NotePadNotificationService", "setBroadToUpdateTime context is null");
            return;
        }
        Intent intent = new Intent(action);
        intent.putExtra("notes_id", noteId);
        intent.putExtra("reminder_time", reminderTime);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    @Override // android.app.Service
    public void onCreate() {
        super.onCreate();
        HwNotePadLog.info("NotePadNotificationService", "onCreate");
        String channelId = "fake_notification_channel_id";
        String channelName = "fake_notification_channel_name";
        // The channel has no sound and no vibration. notify and startForeground both use id 99999,
        // so they share one notification slot.
        NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, 4);
        notificationChannel.setLockscreenVisibility(-1);
        notificationChannel.setLightColor(-16711936);
        notificationChannel.setSound(null, null);
        notificationChannel.enableVibration(false);
        NotificationHelper.getNotificationManager(this).createNotificationChannel(notificationChannel);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, channelId);
        builder.setContentTitle(getString(R.string.App_Name));
        builder.setDefaults(-1);
        builder.setAutoCancel(true);
        builder.setShowWhen(true);
        builder.setSmallIcon(R.drawable.ic_launcher_icon);
        NotificationManagerCompat.from(this).notify(99999, builder.build());
        startForeground(99999, builder.build());
    }

    @Override // android.app.IntentService
    protected void onHandleIntent(Intent intent) {
        HwNotePadLog.info("NotePadNotificationService", "onHandleIntent");
        long alertId = AppUtils.getSafeLongExtra(intent, "ALERT_EXTRA_ID", -1L);
        LogCollectHelper.getInstance(this).logToDoAction(LogCollectHelper.ToDoType.TODO_ALARM_SET_TIME,
                CommonUtils.newBuilderFrom(" alertTodoNotification time : ").append(System.currentTimeMillis())
                        .append(", alert id ").append(alertId).toString());
        HwNotePadLog.info("NotePadNotificationService", CommonUtils.concatLong("alert id ", alertId));
        // A negative id, including the -1 passed as fallback for the extra, stops here before any
        // query.
        if (alertId < 0L) {
            HwNotePadLog.warn("NotePadNotificationService", "alertId is error , return");
            return;
        }
        Cursor cursor = null;
        try {
            cursor = getContentResolver().query(AlertColumns.getUriWithId(alertId),
                    AlertColumns.getProjection(), null, null, null);
            NotePadAlert alert = NotePadAlert.fromCursor(cursor, true);
            // Nothing is notified or written if the body is empty, either id is zero, or the
            // complete flag is 1.
            if (TextUtils.isEmpty(alert.getBody()) || alert.getEventId() == 0L
                    || alert.getId() == 0L || alert.getComplete() == 1) {
                HwNotePadLog.warn("NotePadNotificationService", "startAsyncNotification notePadAlert is invalid");
                return;
            }
            // The task is looked up by the alert's uuid, not its row id.
            TaskNoteData data = TaskDataHelper.getInstance(this).queryTaskByReminderId(alert.getUuid());
            if (data == null) {
                HwNotePadLog.warn("NotePadNotificationService", "taskNoteData is null");
                return;
            }
            // A parsed type of 0 from data2 selects the one-time path; any other value is treated
            // as repeating.
            if (ReminderUtils.parseData1Type(data.getData2()) == 0) {
                NotificationHelper.sendAlertNotification(this, alert);
                // Status 1 and both timestamps (set to now) are stored back into the same id-based
                // row.
                alert.setStatus(1);
                alert.setNotifyTime(System.currentTimeMillis());
                alert.setReceivedTime(System.currentTimeMillis());
                ContentValues values = NotePadAlert.toContentValues(alert);
                getContentResolver().update(AlertColumns.getUriWithId(alertId), values, null, null);
                long reminderTime = data.getReminderTime();
                String notesId = data.getNotesId();
                setBroadToUpdateTime(this, reminderTime, notesId, "TODO_ALERT_UPDATE");
            } else {
                // Repeating to-do: notify with the alert built for the next cycle.
                HwNotePadLog.info("NotePadNotificationService", "startAsyncNotification the data is circle.");
                // No row update happens on this path, and the broadcast uses a different action
                // than the one-time branch.
                NotificationHelper.sendAlertNotification(this, ReminderUtils.refreshAlert(data, this, alert));
                long reminderTime = data.getReminderTime();
                String notesId = data.getNotesId();
                setBroadToUpdateTime(this, reminderTime, notesId, "TODO_CIRCLE_PEROID_REFRESH");
            }
            // Reached after either branch, but skipped by the early returns and by a
            // SQLiteException.
            AlertAlarmManager.refreshSettingsToBeAlertStatus(this);
        } catch (SQLiteException e) {
            HwNotePadLog.error("NotePadNotificationService", "startAsyncNotification SQLiteException ");
        } finally {
            // Closes the cursor on every exit, including the early returns inside try.
            AppUtils.closeQuietly(cursor);
        }
    }
}
