/*
 * Holds constants shared by screen reminders (durations in minutes, hours and milliseconds, a
 * message code, and notification intent extra keys) plus a static check of whether the keyguard is
 * locked.
 */
package com.huawei.android.notepad.screenreminder;

import android.app.KeyguardManager;
import android.content.Context;

import app.log.HwNotePadLog;

public class LockUtils {
    /**
     * One hour in milliseconds: 60 × 60 × 1000 = 3600000.
     */
    public static final long AN_HOUR = 3600000;
    public static final int MSG_LOCK_SUCESS = 2;
    public static final int ONE_HOUR = 1;
    private static final String TAG = "LockUtils";
    public static final int TEN_MINUTES = 10;
    /**
     * Ten minutes in milliseconds: 10 × 60000 = 600000; TEN_MINUTES is the same span counted in
     * minutes.
     */
    public static final int TEN_MINUTES_MILL = 600000;

    /**
     * Intent extra keys; writers and readers must use these exact strings to find each other's
     * values.
     */
    public static class NotiIntent {
        public static final String BODY = "body";
        public static final String CONTENT = "content";
        public static final String NOTEPADALERT = "notePadAlert";
        public static final String NOTIFYID = "notifidationId";
        public static final String TYPE = "type";
        public static final String UUID = "alertUUID";
    }

    /**
     * The private constructor keeps the class static-only.
     */
    private LockUtils() {
    }

    /**
     * Returns false for a null context or an unexpected service object, so false means either
     * unlocked or unknown.
     */
    public static boolean isKeyguardLocked(Context context) {
        if (context == null) {
            HwNotePadLog.error(TAG, "isKeyguardLocked: invalid paramter");
            return false;
        }
        Object ms = context.getSystemService(Context.KEYGUARD_SERVICE);
        // The instanceof test also rejects a null service result.
        if (ms instanceof KeyguardManager) {
            return ((KeyguardManager) ms).isKeyguardLocked();
        }
        return false;
    }
}
