package com.huawei.secure.android.common.intent;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import app.log.HwNotePadLog;

/**
 * Stand-in for the security SDK's safe activity starter under its shortened name a_2:
 * {@code b(context, intent)} starts the activity and logs, instead of throwing, when no activity
 * answers or the start is refused.
 */
public final class a_2 {
    private static final String TAG = "SafeActivity";

    private a_2() {
    }

    public static void b(Context context, Intent intent) {
        if (context == null || intent == null) {
            HwNotePadLog.warn(TAG, "startActivity: context or intent is null");
            return;
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException | SecurityException | IllegalArgumentException e) {
            HwNotePadLog.error(TAG, "startActivity failed: ", e.getClass().getSimpleName());
        }
    }
}
