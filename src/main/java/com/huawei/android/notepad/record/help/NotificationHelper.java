/*
 * Builds and posts the app's notifications through one lazily created instance. The first is an
 * ongoing recording notification that keeps its Service in the foreground and shows an HH:MM:SS
 * timer. The second is an auto-cancelling notice on a separate vibrating channel. The instance
 * caches the NotificationManager and the recording builder between calls; cancelRecordNotification
 * drops the builder so the next recording starts with a new one.
 */
package com.huawei.android.notepad.record.help;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.view.View;
import android.widget.RemoteViews;

import app.log.HwNotePadLog;

import com.example.android.notepad.quicknote.asragent.HwAIAgent;
import com.huawei.android.notepad.notification.NotePadNotificationReceiver;
import com.huawei.haf.application.BaseApplication;
import com.huawei.notepad.R;

import java.util.Locale;

@SuppressWarnings({"WeakerAccess"})
public class NotificationHelper {
    // Package-private so NotificationChannelCleaner can match and delete this channel.
    static final String CHANNEL_ID_DEFAULT = "notification_channel_notepad_default";

    private static final String CHANNEL_ID_INTERRUPT = "notification_channel_notepad_interrupt";

    private static final String TAG = "NotificationHelper";

    private NotificationManager notificationManager;

    // Reused across timer updates; null means a fresh builder is needed.
    private Notification.Builder recordNotification;

    // Runs once, on the first getInstance call. Creating a channel with an existing ID does not
    // change its sound or vibration, so existing default channels are deleted first for these
    // silent, non-vibrating settings to take effect. Without a NotificationManager, no channel is
    // created.
    private NotificationHelper() {
        final NotificationManager notificationManager = getNotificationManager();
        if (notificationManager == null) {
            HwNotePadLog.error(TAG, "NotificationManager is null");
            return;
        }

        // 删除已有的默认通知渠道后重新创建.
        notificationManager.getNotificationChannels().forEach(new NotificationChannelCleaner(notificationManager));
        final String channelName = BaseApplication.getAppContext().getString(R.string.App_Name);
        final NotificationChannel channel = new NotificationChannel(
                CHANNEL_ID_DEFAULT,
                channelName,
                NotificationManager.IMPORTANCE_DEFAULT
        );
        channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
        channel.enableVibration(false);
        channel.setSound(null, null);
        notificationManager.createNotificationChannel(channel);
    }

    public static NotificationHelper getInstance() {
        return SingletonHolder.INSTANCE;
    }

    // The channel is created on every call, and repeated creation with the same ID keeps the
    // existing channel. The recording layout is reused: the timer view shows the message and the
    // status view is hidden.
    public void showInterruptNotification() {
        final NotificationManager notificationManager = getNotificationManager();
        if (notificationManager == null) {
            HwNotePadLog.error(TAG, "NotificationManager is null");
            return;
        }
        final String channelName = BaseApplication.getAppContext().getString(R.string.App_Name);
        final NotificationChannel channel = new NotificationChannel(
                CHANNEL_ID_INTERRUPT,
                channelName,
                NotificationManager.IMPORTANCE_DEFAULT
        );
        channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
        channel.enableVibration(true);
        channel.setSound(null, null);
        notificationManager.createNotificationChannel(channel);

        RemoteViews contentView = new RemoteViews(BaseApplication.getAppPackageName(), R.layout.view_notification_record);
        contentView.setImageViewResource(R.id.notification_icon, R.drawable.ic_launcher_icon);
        contentView.setTextViewText(R.id.chronometer,
                BaseApplication.getAppContext().getString(R.string.notepad_logout_notification));
        contentView.setViewVisibility(R.id.record_status, View.GONE);
        final Notification notification = new Notification.Builder(BaseApplication.getAppContext(), CHANNEL_ID_INTERRUPT)
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(true)
                .setContentIntent(createContentIntent(false))
                .setSmallIcon(R.drawable.ic_launcher_icon)
                .setCustomContentView(contentView)
                .build();
        // ID 100 differs from the recording notification's 101, so posting this does not replace
        // it.
        notificationManager.notify(100, notification);
    }

    // Calling startForeground again with the same ID 101 replaces the shown notification, which is
    // how each tick refreshes the timer text. The status line depends on whether HwAIAgent reports
    // recognition in progress.
    public void updateRecordNotification(final Service recordService, final long elapsedMs) {
        if (recordService == null) {
            return;
        }
        if (recordNotification == null) {
            recordNotification = new Notification.Builder(BaseApplication.getAppContext(), CHANNEL_ID_DEFAULT)
                    .setShowWhen(false)
                    .setOngoing(true)
                    .setAutoCancel(false);
        }
        recordNotification.setContentIntent(createContentIntent(true));
        RemoteViews contentView = new RemoteViews(BaseApplication.getAppPackageName(), R.layout.view_notification_record);
        contentView.setImageViewResource(R.id.notification_icon, R.drawable.ic_launcher_icon);
        if (HwAIAgent.getInstance().isRecognizing()) {
            contentView.setTextViewText(R.id.record_status,
                    BaseApplication.getAppContext().getString(R.string.recording_and_free_recoginize));
        } else {
            contentView.setTextViewText(R.id.record_status,
                    BaseApplication.getAppContext().getString(R.string.recording_only));
        }
        recordNotification.setSmallIcon(R.drawable.ic_launcher_icon);
        // Negative elapsed time shows 00:00:00. Example: 3723500 ms gives second 3723500 % 60000 /
        // 1000 = 3, minute 3723500 % 3600000 / 60000 = 2 and hour 1, printed as 01:02:03; hours
        // beyond 99 print more digits.
        long hour = 0, minute = 0, second = 0;
        if (elapsedMs >= 0) {
            second = elapsedMs % 60000L / 1000L;
            minute = elapsedMs % 3600000L / 60000L;
            hour = elapsedMs / 3600000L;
        }
        contentView.setTextViewText(R.id.chronometer,
                String.format(Locale.ROOT, "%02d:%02d:%02d", hour, minute, second));
        recordNotification.setCustomContentView(contentView);
        recordService.startForeground(101, recordNotification.build());
    }

    public void cancelRecordNotification(final Service recordService) {
        if (recordService == null) {
            return;
        }
        HwNotePadLog.info(TAG, "cancelRecordNotification");
        recordService.stopForeground(true);
        recordNotification = null;
    }

    // Caches the manager after the first non-null lookup; a null result is retried on the next
    // call.
    private NotificationManager getNotificationManager() {
        if (notificationManager == null) {
            notificationManager = BaseApplication.getAppContext().getSystemService(NotificationManager.class);
        }
        return notificationManager;
    }

    // Request codes 1 and 0 keep two separate PendingIntents, because the Intents differ only in
    // extras. With one code, FLAG_UPDATE_CURRENT would overwrite the other's isRecordNotification
    // value.
    private PendingIntent createContentIntent(boolean recordMod) {
        final Intent intent = new Intent(BaseApplication.getAppContext(), NotePadNotificationReceiver.class);
        intent.setAction("ASR_LATER_ACTION");
        intent.putExtra("isRecordNotification", recordMod);
        return PendingIntent.getBroadcast(BaseApplication.getAppContext(), recordMod ? 1 : 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
    }

    // The holder is initialized on the first getInstance call, making construction lazy and
    // thread-safe under class initialization rules.
    private static class SingletonHolder {
        private static final NotificationHelper INSTANCE = new NotificationHelper();
    }
}
