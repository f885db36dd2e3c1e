/*
 * Turns the system broadcast that closes system dialogs into a home-key event for the main screen.
 * Only when the broadcast's reason extra equals the home-key value does it call the activity's
 * static home handler, and it logs every reason it receives.
 */
package com.example.android.notepad;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.log.HwNotePadLog;

/**
 * Listens for the system dialogs closing because the home key was pressed, and lets the main
 * screen react to it (it steps back out of a category or other sub-view).
 */
final class HomeKeyReceiver extends BroadcastReceiver {
    private static final String TAG = "HomeKeyReceiver";

    private static final String EXTRA_REASON = "reason";

    private static final String REASON_HOME_KEY = "homekey";

    private final NotePadActivity activity;

    HomeKeyReceiver(NotePadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A receiver built without an activity has nothing to notify, so it drops every broadcast.
        if (activity == null || intent == null) {
            return;
        }
        if (!Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())) {
            return;
        }
        String reason = intent.getStringExtra(EXTRA_REASON);
        HwNotePadLog.info(TAG, "close system dialogs, reason: " + reason);
        // Any other reason, or a missing extra, is only logged. With the constant first, a null
        // reason compares false instead of throwing.
        if (REASON_HOME_KEY.equals(reason)) {
            NotePadActivity.onHomePressed(activity);
        }
    }
}
