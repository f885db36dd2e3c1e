/*
 * Builds and posts to-do reminder notifications and keeps the two notification channels they use.
 * sendReminderNotification starts from a Bundle holding a Reminder and a TaskNoteData, and
 * sendAlertNotification starts from a NotePadAlert. Both get a builder from
 * createTodoNotificationBuilder, add an editor content intent, a done broadcast and sometimes a
 * later broadcast, and, on a locked keyguard with nonzero importance, a full-screen intent to
 * LockFullScreenActivity. Each posts under an id cast to int, then may wake the screen. Every
 * PendingIntent takes its request code from the shared counter, and the builders post to channel
 * ids that the channel methods create.
 */
package com.huawei.android.notepad.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.os.PowerManager;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.format.DateUtils;

import app.common.util2.CommonUtils;


import com.example.android.notepad.ToDoEditorActivity;
import com.example.android.notepad.quicknote.model.quickdata.TaskNoteData;
import com.example.android.notepad.reminder.RemindUtils;
import com.example.android.notepad.reminder.Reminder;
import com.example.android.notepad.util.AnimationUtils;
import com.example.android.notepad.util.EventReporter;
import com.example.android.notepad.util.NotepadUtils;
import com.huawei.android.notepad.alerts.NotePadAlert;
import com.huawei.android.notepad.screenreminder.LockFullScreenActivity;
import com.huawei.android.notepad.screenreminder.LockUtils;
import com.huawei.notepad.R;

import app.log.HwNotePadLog;
public class NotificationHelper {
    private static final String LOG_TAG = "b";
    /**
     * Filled lazily by getNotificationManager and used only by the channel create and delete
     * methods; the other methods fetch their own manager from the context they are given.
     */
    private static NotificationManager notificationManager;
    /**
     * The cast keeps only the low 32 bits of the clock, so the seed can be negative.
     */
    private static int requestCodeCounter = (int) System.currentTimeMillis();

    private NotificationHelper() {
    }

    public static void addLaterAction(Context context, Notification.Builder builder, NotePadAlert alert) {
        Intent laterIntent = new Intent(context, NotePadNotificationReceiver.class);
        laterIntent.setAction("TODO_LATER_ACTION");
        laterIntent.putExtra("notePadAlert", alert);
        PendingIntent laterPendingIntent = PendingIntent.getBroadcast(context, nextRequestCode(), laterIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        // The quantity 10 picks the plural form, and the second 10 is the value filled into that
        // string.
        builder.addAction(R.drawable.ic_launcher_icon, context.getResources().getQuantityString(R.plurals.btn_noti_reminder_minutes, 10, 10), laterPendingIntent);
    }

    /**
     * Uses the same int cast as the notify calls in both send methods, so the task or event id
     * used there removes that notification. A long above int range still matches: 4294967297 casts
     * to 1 on both sides.
     */
    public static void cancelNotification(Context context, long id) {
        if (context == null) {
            return;
        }
        HwNotePadLog.info(LOG_TAG, CommonUtils.concatLong(" getMsgGroupNotifictionCount taskId ", id));
        NotificationManager manager = context.getSystemService(NotificationManager.class);
        if (manager != null) {
            manager.cancel((int) id);
        }
    }

    /**
     * Posts to the game-mode channel when isOpenGameDnd is true, else to the main channel.
     * Auto-cancel removes the notification once it is tapped.
     */
    public static Notification.Builder createTodoNotificationBuilder(Context context, String content, boolean isOpenGameDnd, int color) {
        return new Notification.Builder(context, isOpenGameDnd ? "com.example.android.notepad_CHANNEL_ID_TODO_FOR_GAME_MODE" : "com.example.android.notepad_CHANNEL_ID").setSmallIcon(R.drawable.ic_launcher_icon).setContentTitle(content).setWhen(System.currentTimeMillis()).setColor(color).setAutoCancel(true);
    }

    /**
     * Creates the main channel, with higher importance, vibration and the default sound. Android
     * keeps a channel's sound and vibration once it exists, so changes here reach only installs
     * that don't have the channel yet.
     */
    public static void createNotificationChannel(Context context) {
        if (context == null) {
            return;
        }
        HwNotePadLog.info(LOG_TAG, "createNotificationChannel");
        NotificationChannel channel = new NotificationChannel("com.example.android.notepad_CHANNEL_ID", context.getString(R.string.App_Name), 4);
        channel.enableLights(true);
        channel.setLightColor(-16711936);
        channel.setShowBadge(true);
        channel.setName(context.getString(R.string.notepad_notifications_to_dos));
        channel.setLockscreenVisibility(1);
        channel.enableVibration(true);
        channel.setSound(RingtoneManager.getDefaultUri(2), Notification.AUDIO_ATTRIBUTES_DEFAULT);
        // These two ids are named by no builder in this class, so deleting them leaves only the
        // main and game-mode channels in use here.
        getNotificationManager(context).deleteNotificationChannel("com.example.android.notepad_CLOUD_SYNC_CHANNEL_ID");
        getNotificationManager(context).deleteNotificationChannel("com.example.android.notepad_CHANNEL_ID_TODO");
        getNotificationManager(context).createNotificationChannel(channel);
    }

    /**
     * Quieter channel for game mode: lower importance than the main channel, no vibration and a
     * null sound. Unlike createNotificationChannel, a null context is logged as an error before
     * returning.
     */
    public static void createNotificationChannelForGameMode(Context context) {
        if (context == null) {
            HwNotePadLog.error(LOG_TAG, "context == null");
            return;
        }
        NotificationChannel channel = new NotificationChannel("com.example.android.notepad_CHANNEL_ID_TODO_FOR_GAME_MODE", context.getString(R.string.App_Name), 2);
        channel.enableLights(true);
        channel.setLightColor(-16711936);
        channel.setName(context.getString(R.string.note_channel_category_other));
        channel.setShowBadge(true);
        channel.setLockscreenVisibility(1);
        channel.enableVibration(false);
        channel.setSound(null, Notification.AUDIO_ATTRIBUTES_DEFAULT);
        getNotificationManager(context).createNotificationChannel(channel);
    }

    /**
     * The counter is not synchronized and is seeded from the clock on every process start. It needs
     * to differ between PendingIntents, including those still held by notifications posted by an
     * earlier process, so that FLAG_UPDATE_CURRENT does not merge them.
     */
    public static int nextRequestCode() {
        // Post-increment: the current value is returned and the next caller gets one more. At
        // Integer.MAX_VALUE the next value wraps to Integer.MIN_VALUE.
        int i = requestCodeCounter;
        requestCodeCounter = i + 1;
        return i;
    }

    /**
     * The manager comes from the context of the first call; the contexts of later calls are
     * ignored.
     */
    public static synchronized NotificationManager getNotificationManager(Context context) {
        NotificationManager manager;
        synchronized (NotificationHelper.class) {
            if (notificationManager == null) {
                notificationManager = context.getSystemService(NotificationManager.class);
            }
            manager = notificationManager;
        }
        return manager;
    }

    /**
     * Does nothing unless extras, context and resources are all non-null and the bundle holds both
     * the "alarmid" Reminder and the "notePad_content" TaskNoteData.
     */
    public static void sendReminderNotification(Context context, Bundle extras) {
        HwNotePadLog.info(LOG_TAG, "sendNotification");
        if (extras != null && context != null && context.getResources() != null) {
            boolean isOpenGameDnd = NotepadUtils.isInGameDndOn(context);
            HwNotePadLog.info(LOG_TAG, CommonUtils.concatBoolean("isInGameDndOn: ", isOpenGameDnd));
            Reminder reminder = (Reminder) extras.getParcelable("alarmid");
            TaskNoteData data = (TaskNoteData) extras.getParcelable("notePad_content");
            if (data != null && reminder != null) {
                // A null body becomes an empty title. The untrimmed text is kept in name for the
                // lock-screen intent below.
                String name = data.getBody() != null ? data.getBody().toString() : "";
                String notificationName = name.trim();
                int color = context.getResources().getColor(R.color.emui_functional_blue);
                // replace strips every occurrence, not only a leading marker, so "√ buy milk"
                // becomes "buy milk" and "a - b" becomes "a b".
                Notification.Builder builder = createTodoNotificationBuilder(context, !TextUtils.isEmpty(notificationName) ? notificationName.replace("√ ", "").replace("- ", "") : notificationName, isOpenGameDnd, color);
                long taskId = data.getId();
                Intent intent = new Intent("android.huawei.intent.action.note.edit");
                intent.setClass(context, ToDoEditorActivity.class);
                intent.putExtra("todo_data_key", taskId);
                PendingIntent pendingIntent = PendingIntent.getActivity(context, nextRequestCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
                builder.setContentIntent(pendingIntent);
                // The editor intent is the default full-screen intent. The lock-screen branch
                // below calls setFullScreenIntent again, and that later call replaces it.
                if (!(pendingIntent == null || NotepadUtils.isFullScreenIntentDisabled(context))) {
                    builder.setFullScreenIntent(pendingIntent, true);
                }
                Intent doneIntent = new Intent(context, NotePadNotificationReceiver.class);
                doneIntent.setAction("TODO_DONE_ACTION");
                doneIntent.putExtra("TODO_DONE_EXTRA_NOTEID", data.getNotesId());
                HwNotePadLog.info(LOG_TAG, CommonUtils.newBuilderFrom("sendNotification noteId ").append(data.getNotesId()).toString());
                builder.addAction(R.drawable.ic_launcher_icon, context.getString(R.string.btn_noti_reminder_complete), PendingIntent.getBroadcast(context, nextRequestCode(), doneIntent, PendingIntent.FLAG_UPDATE_CURRENT));
                // Only reminders of type 2 get the later action, built from an alert that carries
                // the task's id both as its id and as its event id.
                if (reminder.getType() == 2) {
                    NotePadAlert notePadAlert = new NotePadAlert();
                    notePadAlert.setType(reminder.getType());
                    notePadAlert.setCreationTime(System.currentTimeMillis());
                    notePadAlert.setEventId(data.getId());
                    notePadAlert.setId(data.getId());
                    notePadAlert.setUuid(data.getReminderId());
                    addLaterAction(context, builder, notePadAlert);
                }
                // Computed for every type. It becomes the visible text only for type 3, but it is
                // also the lock-screen content for every type except 2.
                String smartTime = RemindUtils.formatSmartString(context, extras, reminder);
                if (reminder.getType() == 3) {
                    builder.setContentText(smartTime);
                    builder.setStyle(new Notification.BigTextStyle().bigText(smartTime));
                }
                boolean isImportant = false;
                HwNotePadLog.info(LOG_TAG, CommonUtils.newBuilderFrom("isKeyGuard:").append(LockUtils.isKeyguardLocked(context)).append(";isImportance=").append(data.getImportance()).toString());
                // On a locked keyguard, a task with nonzero importance gets a full-screen
                // LockFullScreenActivity instead of the editor. Importance 0 leaves the editor
                // intent in place and falls through to the screen wake below.
                if (LockUtils.isKeyguardLocked(context) && data.getImportance() != 0) {
                    Intent recallIntent = new Intent(context, LockFullScreenActivity.class);
                    recallIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    recallIntent.putExtra("type", reminder.getType());
                    // This reuses the null-guarded body read above, so a task with null content
                    // passes an empty body.
                    recallIntent.putExtra("body", name);
                    // Type 2 shows the task description, and other types show the formatted
                    // reminder time.
                    recallIntent.putExtra("content", reminder.getType() == 2 ? data.getDescription() : smartTime);
                    recallIntent.putExtra("alertUUID", data.getReminderId());
                    recallIntent.putExtra("notifidationId", data.getId());
                    EventReporter.reportReminderFullScreen(context);
                    builder.setFullScreenIntent(PendingIntent.getActivity(context, nextRequestCode(), recallIntent, PendingIntent.FLAG_UPDATE_CURRENT), true);
                }
                Notification notification = builder.build();
                // The id is the task id cast to int, so posting again for the same task replaces
                // the earlier notification.
                context.getSystemService(NotificationManager.class).notify((int) data.getId(), notification);
                if (data.getImportance() != 0) {
                    isImportant = true;
                }
                // isImportant mirrors importance != 0. Together with the keyguard check in
                // wakeScreenIfNeeded, this means only the locked, non-full-screen case wakes the
                // screen.
                wakeScreenIfNeeded(context, isImportant);
                EventReporter.reportReminderSendNotify(context);
            }
        }
    }

    /**
     * Alert-based variant. A null context, null resources or null alert is logged and nothing is
     * posted.
     */
    public static void sendAlertNotification(Context context, NotePadAlert notePadAlert) {
        if (context == null || context.getResources() == null) {
            HwNotePadLog.error(LOG_TAG, "sendNotification: context or context.getResources() is null");
        } else if (notePadAlert == null) {
            HwNotePadLog.error(LOG_TAG, "sendNotification: notePadAlert == null");
        } else {
            boolean isOpenGameDnd = NotepadUtils.isInGameDndOn(context);
            int color = context.getResources().getColor(R.color.emui_functional_blue);
            HwNotePadLog.info(LOG_TAG, CommonUtils.concatBoolean("isInGameDndOn: ", isOpenGameDnd));
            long taskId = notePadAlert.getEventId();
            Intent intent = new Intent("android.huawei.intent.action.note.edit");
            intent.setClass(context, ToDoEditorActivity.class);
            intent.putExtra("todo_data_key", taskId);
            PendingIntent pendingIntent = PendingIntent.getActivity(context, nextRequestCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
            // The alert body is used as the title unchanged, without the marker stripping done for
            // tasks.
            Notification.Builder builder = createTodoNotificationBuilder(context, notePadAlert.getBody(), isOpenGameDnd, color);
            builder.setContentIntent(pendingIntent);
            if (!(pendingIntent == null || NotepadUtils.isFullScreenIntentDisabled(context))) {
                builder.setFullScreenIntent(pendingIntent, true);
            }
            long id = notePadAlert.getEventId();
            Intent doneIntent = new Intent(context, NotePadNotificationReceiver.class);
            doneIntent.setAction("TODO_DONE_ACTION");
            // The event id here is the same one used for the editor intent and the notification
            // id.
            doneIntent.putExtra("TODO_EXTRA_ID", id);
            builder.addAction(R.drawable.ic_launcher_icon, context.getString(R.string.btn_noti_reminder_complete), PendingIntent.getBroadcast(context, nextRequestCode(), doneIntent, PendingIntent.FLAG_UPDATE_CURRENT));
            // Every alert gets the later action, whatever its type, and the same alert object is
            // attached.
            addLaterAction(context, builder, notePadAlert);
            NotificationManager manager = context.getSystemService(NotificationManager.class);
            int notificationId = (int) notePadAlert.getEventId();
            boolean isImportant = false;
            HwNotePadLog.info(LOG_TAG, CommonUtils.newBuilderFrom("send params isKeyGuard:").append(LockUtils.isKeyguardLocked(context)).append(";isImportance=").append(notePadAlert.getImportance()).toString());
            // Same lock-screen rule as for tasks: a locked keyguard and nonzero importance choose
            // the full-screen activity.
            if (LockUtils.isKeyguardLocked(context) && notePadAlert.getImportance() != 0) {
                Intent alertIntent = new Intent(context, LockFullScreenActivity.class);
                alertIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                alertIntent.putExtra("type", notePadAlert.getType());
                alertIntent.putExtra("body", notePadAlert.getBody());
                if (notePadAlert.getType() == 2) {
                    alertIntent.putExtra("content", notePadAlert.getDescrib());
                } else {
                    long time = notePadAlert.getReinderTime();
                    // Time only, date without year, or full date, depending on how far off the reminder is
                    int flags = DateUtils.isToday(time) || AnimationUtils.isYesterday(time) ? 68097 : AnimationUtils.isSameYear(time) ? 68113 : 68117;
                    if (DateFormat.is24HourFormat(context)) {
                        // Adds 128 to the chosen flags on 24-hour devices, e.g. 68097 becomes
                        // 68225.
                        flags |= 128;
                    }
                    // A reminder time of 0 shows the current time instead, using the flags chosen
                    // for that time value.
                    alertIntent.putExtra("content", time == 0 ? AnimationUtils.formatDateTime(context, System.currentTimeMillis(), flags) : AnimationUtils.formatDateTime(context, time, flags));
                }
                alertIntent.putExtra("notifidationId", notePadAlert.getEventId());
                alertIntent.putExtra("alertUUID", notePadAlert.getUuid());
                // The whole alert is attached as well as the separate fields above.
                alertIntent.putExtra("notePadAlert", notePadAlert);
                EventReporter.reportReminderFullScreen(context);
                builder.setFullScreenIntent(PendingIntent.getActivity(context, nextRequestCode(), alertIntent, PendingIntent.FLAG_UPDATE_CURRENT), true);
            }
            Notification notification = builder.build();
            HwNotePadLog.info(LOG_TAG, CommonUtils.concatStringInt("sendNotification -> notifidationId: ", notificationId));
            manager.notify(notificationId, notification);
            if (notePadAlert.getImportance() != 0) {
                isImportant = true;
            }
            wakeScreenIfNeeded(context, isImportant);
            EventReporter.reportReminderSendNotify(context);
        }
    }

    // Briefly wakes the screen on the lock screen for reminders that are not shown full screen
    private static void wakeScreenIfNeeded(Context context, boolean isImportance) {
        // Runs only when the keyguard is locked and the item is not important, which is the case
        // where no lock-screen full-screen intent was set.
        if (LockUtils.isKeyguardLocked(context) && !isImportance) {
            PowerManager pm = context.getSystemService(PowerManager.class);
            PowerManager.WakeLock wl = pm.newWakeLock(268435466, LOG_TAG);
            // The lock is released right after it is acquired, so it is never held past this call.
            if (!wl.isHeld()) {
                wl.acquire();
            }
            wl.release();
        }
    }

    /**
     * Reapplies the current string resources as the names of both channels. Nothing changes unless
     * both channels already exist.
     */
    public static void resetChannelName(Context context) {
        HwNotePadLog.info(LOG_TAG, "resetChannelName");
        if (context == null) {
            return;
        }
        NotificationManager manager = context.getSystemService(NotificationManager.class);
        NotificationChannel notePadChannel = manager.getNotificationChannel("com.example.android.notepad_CHANNEL_ID");
        NotificationChannel alertReminderChannel = manager.getNotificationChannel("com.example.android.notepad_CHANNEL_ID_TODO_FOR_GAME_MODE");
        if (notePadChannel != null && alertReminderChannel != null) {
            notePadChannel.setName(context.getString(R.string.notepad_notifications_to_dos));
            alertReminderChannel.setName(context.getString(R.string.note_channel_category_other));
            // Resubmitting an existing channel id updates its name while keeping the settings the
            // user already has.
            manager.createNotificationChannel(notePadChannel);
            manager.createNotificationChannel(alertReminderChannel);
        }
    }
}
