package com.huawei.android.notepad.handwriting.views;

import android.app.KeyguardManager;

import app.log.HwNotePadLog;

/**
 * Waits for the lock screen to go away before the lasso selection is shared; sharing goes on only
 * when the user unlocked.
 */
class KeyguardDismissCallback extends KeyguardManager.KeyguardDismissCallback {
    private static final String TAG = "KeyguardDismissCallback";

    /**
     * Only onDismissSucceeded uses it, and checks it first; the other callbacks leave it alone.
     */
    private final HandWritingLasso lasso;

    KeyguardDismissCallback(HandWritingLasso lasso) {
        this.lasso = lasso;
    }

    @Override
    public void onDismissSucceeded() {
        // Drawing resumes only on success. Cancel and error just log, so nothing is shared and the
        // lasso is not resumed.
        if (lasso != null && lasso.layout != null) {
            lasso.layout.resumeDrawing();
        }
    }

    @Override
    public void onDismissCancelled() {
        HwNotePadLog.info(TAG, "keyguard dismiss cancelled, selection not shared");
    }

    @Override
    public void onDismissError() {
        HwNotePadLog.warn(TAG, "keyguard dismiss failed, selection not shared");
    }
}
