package com.example.android.notepad;

import android.app.KeyguardManager;

import app.log.HwNotePadLog;

/**
 * Waits for the lock screen to go away before the sketch is shared; sharing starts only when
 * the user unlocked.
 */
final class SketchKeyguardCallback extends KeyguardManager.KeyguardDismissCallback {
    private static final String TAG = "SketchKeyguardCallback";

    private final SketchFragment fragment;

    private final String imgPath;

    SketchKeyguardCallback(SketchFragment fragment, String imgPath) {
        this.fragment = fragment;
        this.imgPath = imgPath;
    }

    @Override
    public void onDismissSucceeded() {
        // The fragment may have been removed while the lock screen was up, and then nothing is
        // shared.
        if (fragment != null && fragment.isAdded()) {
            fragment.shareImage(imgPath);
        }
    }

    @Override
    public void onDismissCancelled() {
        // A cancelled or failed unlock is only logged; the sketch is not shared and nothing
        // retries.
        HwNotePadLog.info(TAG, "keyguard dismiss cancelled, sketch not shared");
    }

    @Override
    public void onDismissError() {
        HwNotePadLog.warn(TAG, "keyguard dismiss failed, sketch not shared");
    }
}
