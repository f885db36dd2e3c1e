/*
 * Handles the geo-alarm triggered broadcast. After region, setting and service-directory checks,
 * it schedules work one second later on a shared background thread. That work loads the reminder
 * by the uuid in the intent, passes it to Reminder.expired, finds the task tied to the same id,
 * and posts a reminder notification carrying the reminder, task, cost time and dialog type. The
 * thread and its handler are static, started by the first broadcast and reused afterward.
 */
package com.example.android.notepad.reminder;

import app.common.util.AppUtils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;

import app.common.util2.CommonUtils;



import com.example.android.notepad.quicknote.task.TaskDataHelper;
import com.example.android.notepad.quicknote.model.quickdata.TaskNoteData;
import com.huawei.android.notepad.notification.NotificationHelper;
import com.huawei.haf.common.utils.DeviceUtils;

import app.log.HwNotePadLog;
public class GeoReciever extends BroadcastReceiver {
    private static final String TAG = "GeoReciever";

    public static final String DIALOG_KEY_TYPE = "dialog_type";

    public static final String NOTEPAD_CONTENT = "notePad_content";

    /**
     * The only dialog type this receiver passes to triggerReminder.
     */
    public static final int REMIND_TYPE = 4;

    private static final int DELAY_TIME_ONE_SECOND = 1000;

    /**
     * Static so every receiver instance, which the platform creates per broadcast, reuses one
     * thread and handler.
     */
    private static HandlerThread sHandThread = new HandlerThread(
            "remind_dialog");

    private static Handler sHandler;

    /**
     * Synchronized so concurrent broadcasts cannot start the thread twice, which would throw, or
     * build two handlers. getLooper waits for a started thread's looper, so sHandler is normally
     * set on the first call.
     */
    private static synchronized void createHandler() {
        if (!sHandThread.isAlive()) {
            sHandThread.start();
        }

        if (sHandler == null && sHandThread.getLooper() != null) {
            sHandler = new Handler(sHandThread.getLooper());
        }
    }

    private Bundle parseIntentFromTriggerReminder(Reminder reminder, TaskNoteData data, long costTime,
            int type) {
        Bundle bundle = new Bundle();
        bundle.putLong(GeoAlarmContract.KEY_REMINDER_TRIGGERED_COSTTIME_SMART, costTime);
        bundle.putInt(DIALOG_KEY_TYPE, type);
        bundle.putParcelable(GeoAlarmContract.KEY_REMINDER_TRIGGERED_ALARMID, reminder);
        bundle.putParcelable(NOTEPAD_CONTENT, data);
        return bundle;
    }

    private void triggerReminder(final Context context, Intent intent,
            final int type) {
        final String remindId = AppUtils.getSafeStringExtra(intent, GeoAlarmContract.KEY_REMINDER_TRIGGERED_ALARMID);
        // The extra is scaled by 1000, so 90 becomes 90000; a missing extra gives 0.
        final long costTime = AppUtils.getSafeLongExtra(intent,
                GeoAlarmContract.KEY_REMINDER_TRIGGERED_COSTTIME_SMART, 0L) * 1000;
        // onReceive calls createHandler first, so null here means no looper was available.
        if (sHandler == null) {
            return;
        }
        // The provider and task lookups run on the handler thread one second after the broadcast,
        // not in onReceive itself.
        sHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                final Reminder reminder = GeoAlarmContract.queryReminderByUuid(context, remindId);
                if (reminder != null) {
                    // The reminder is expired even when no task is found and no notification
                    // follows.
                    Reminder.expired(context, reminder);
                }
                TaskNoteData data = TaskDataHelper.getInstance(context).queryTaskByReminderId(remindId);
                if (data == null || reminder == null) {
                    return;
                }
                // Type 1 reminders whose task has complete equal to 1 are expired but not
                // notified.
                if (reminder.getType() == 1 && data.getComplete() == 1) {
                    // type 1 reminder whose task is already completed: no notification
                    return;
                }

                RemindUtils.acquireWakeLock(context);
                NotificationHelper.sendReminderNotification(context,
                        parseIntentFromTriggerReminder(reminder, data, costTime, type));
            }
        }, DELAY_TIME_ONE_SECOND);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Does nothing outside the Chinese region, when geo reminders are disabled, for a null
        // intent, or when the service directory check fails; only the triggered action schedules
        // work.
        if (!DeviceUtils.isChineseRegion()) {
            return;
        }
        if (!RemindUtils.isGeoReminderEnable(context) || intent == null) {
            return;
        }
        if (!RemindUtils.checkCAServiceDir(context)) {
            return;
        }
        String action = intent.getAction();
        HwNotePadLog.info(TAG, CommonUtils.concatTwo("GeoReciever action = ", action));
        createHandler();
        if (GeoAlarmContract.ACTION_REMINDER_TRIGGERED.equals(action)) {
            triggerReminder(context, intent, REMIND_TYPE);
        }
    }
}
