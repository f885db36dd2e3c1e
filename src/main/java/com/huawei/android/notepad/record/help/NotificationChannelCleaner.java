/*
 * Deletes a notification channel only when its ID equals NotificationHelper's default recording
 * channel ID. It is applied with forEach over every existing channel, so that channel can then be
 * recreated with fresh settings. Null channels and other IDs are skipped.
 */
package com.huawei.android.notepad.record.help;

import android.app.NotificationChannel;
import android.app.NotificationManager;

import java.util.Objects;
import java.util.function.Consumer;

public final class NotificationChannelCleaner implements Consumer {
    public final NotificationManager notificationManager;

    @Override
    public final void accept(final Object arg) {
        final NotificationManager notificationManager = this.notificationManager;
        final NotificationChannel channel = (NotificationChannel) arg;
        if (channel != null && Objects.equals(channel.getId(), NotificationHelper.CHANNEL_ID_DEFAULT)) {
            notificationManager.deleteNotificationChannel(channel.getId());
        }
    }

    public NotificationChannelCleaner(final NotificationManager notificationManager) {
        this.notificationManager = notificationManager;
    }
}
