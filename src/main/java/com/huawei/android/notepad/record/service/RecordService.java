/*
 * Keeps the recording notification in the foreground and refreshes its timer from a background
 * HandlerThread. Clients bind to get a RecordBinder and post the elapsed recording time.
 * RecordHandler turns each message into a notification update and reschedules itself every second.
 * Screen events from ScreenObserver set the handler's screenOn flag, and onDestroy queues a cancel
 * message before quitting the looper.
 */
package com.huawei.android.notepad.record.service;

import android.app.ActivityManager;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

import androidx.lifecycle.LifecycleService;

import app.log.HwNotePadLog;

import com.huawei.android.notepad.record.help.NotificationHelper;
import com.huawei.android.notepad.record.help.ScreenObserver;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.concurrent.TimeUnit;

/**
 * 用于更新通知栏录音通知的服务.
 */
@SuppressWarnings({"WeakerAccess"})
public class RecordService extends LifecycleService {
    private static final String TAG = "RecordService";

    // Created in onCreate; the binder and the screen callbacks rely on it existing.
    private RecordHandler handler;

    @Override
    public IBinder onBind(final Intent intent) {
        super.onBind(intent);
        // The super call lets LifecycleService dispatch its start event. Each bind returns a new
        // binder that posts to this service's handler.
        return new RecordBinder();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        HwNotePadLog.info(TAG, "onCreate");
        final HandlerThread handlerThread = new HandlerThread("record_notification");
        handlerThread.start();
        handler = new RecordHandler(this, handlerThread.getLooper());
        // The first update carries arg1 0 and starts the one-second refresh loop. Screen
        // observation is tied to this service's own lifecycle, so the receiver is removed when the
        // service is destroyed.
        handler.sendEmptyMessage(RecordHandler.MSG_UPDATE_NOTIFICATION);
        // observe screen states.
        ScreenObserver.observe(this, this)
                .onScreenOn(() -> handleScreenOn(this))
                .onScreenOff(() -> handleScreenOff(this))
                .start();
    }

    public static void handleScreenOn(RecordService _this) {
        Objects.requireNonNull(_this);
        HwNotePadLog.info(TAG, "onScreenOn");
        // Only the flag changes here; a loop that stopped while the screen was off restarts only
        // when another update message arrives.
        RecordHandler.setScreenOn(_this.handler, true);
    }

    public static void handleScreenOff(RecordService _this) {
        Objects.requireNonNull(_this);
        HwNotePadLog.info(TAG, "onScreenOff");
        RecordHandler.setScreenOn(_this.handler, false);
    }

    @Override
    public void onTaskRemoved(final Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        // False when ActivityManager is unavailable; the result is only logged.
        final boolean noTasks =
                Optional.ofNullable(getSystemService(ActivityManager.class))
                        .map(ActivityManager::getAppTasks)
                        .map(List::isEmpty)
                        .orElse(false);
        if (noTasks) {
            HwNotePadLog.info(TAG, "onTaskRemoved: all tasks removed.");
        }
    }

    @Override
    public int onStartCommand(final Intent intent, final int flags, final int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        HwNotePadLog.info(TAG, "onDestroy");
        // quitSafely still runs messages that are already due, so the queued cancel removes the
        // notification, while delayed updates are dropped.
        handler.sendEmptyMessage(RecordHandler.MSG_CANCEL_NOTIFICATION);
        handler.getLooper().quitSafely();
    }

    private static class RecordHandler extends Handler {
        static final int MSG_UPDATE_NOTIFICATION = 1000;

        static final int MSG_CANCEL_NOTIFICATION = 1001;

        /**
         * Weak, so pending messages on the handler thread do not keep a destroyed service
         * reachable.
         */
        private WeakReference<RecordService> serviceRef;

        /**
         * Written from the screen callbacks and read in handleMessage.
         */
        private boolean screenOn = true;

        RecordHandler(final RecordService recordService, final Looper looper) {
            super(looper);
            serviceRef = new WeakReference<>(recordService);
        }

        static void setScreenOn(RecordHandler _this, boolean screenOn) {
            _this.screenOn = screenOn;
        }

        @Override
        public void handleMessage(final Message msg) {
            final RecordService recordService = serviceRef.get();
            if (recordService == null) {
                HwNotePadLog.warn(TAG, "handleMessage: service already collected.");
                return;
            }
            if (msg == null) {
                HwNotePadLog.warn(TAG, "handleMessage: msg is null");
                return;
            }
            switch (msg.what) {
                // While the screen is off, the update is dropped without rescheduling, which ends
                // the loop. Otherwise the pending update is removed before a new one is posted a
                // second later, so at most one update is queued. None is posted once a cancel is
                // queued.
                case MSG_UPDATE_NOTIFICATION:
                    // 录音服务通知仅在亮屏时更新计时.
                    if (screenOn) {
                        final int elapsedTime = msg.arg1;
                        NotificationHelper.getInstance().updateRecordNotification(recordService, elapsedTime);
                        if (!hasMessages(MSG_CANCEL_NOTIFICATION)) {
                            removeMessages(MSG_UPDATE_NOTIFICATION);
                            sendEmptyMessageDelayed(MSG_UPDATE_NOTIFICATION, TimeUnit.SECONDS.toMillis(1));
                        }
                    }
                    break;
                case MSG_CANCEL_NOTIFICATION:
                    removeMessages(MSG_UPDATE_NOTIFICATION);
                    NotificationHelper.getInstance().cancelRecordNotification(recordService);
                    break;
                default:
                    HwNotePadLog.warn(TAG, "handleMessage: unknown message.");
                    break;
            }
        }
    }

    public class RecordBinder extends Binder {
        /**
         * 发送录音已进行时间, 用于在通知下拉栏中实时通知录音已进行的时间.
         *
         * @param elapsedTime 已进行的录音时间, 单位: 毫秒
         */
        public void sendElapsedTime(int elapsedTime) {
            // arg1 holds an int of milliseconds, which caps the reported time at about 24.8 days.
            final Message msg = Message.obtain();
            msg.what = RecordHandler.MSG_UPDATE_NOTIFICATION;
            msg.arg1 = elapsedTime;
            handler.sendMessage(msg);
        }
    }
}
