/*
 * Receives the result of a fused authentication started from the share activity. Result 0
 * schedules handleAuthSuccess on the activity's mainHandler after 700 ms; ability reports are
 * ignored.
 */
package com.huawei.android.notepad.share;

import android.os.Handler;

import com.huawei.android.notepad.locked.auth.FusionAuthHelper;
import com.huawei.coauth.fusion.FusionAuthType;

class ShareLockAuthCallback implements FusionAuthHelper.AuthAbilityListener {
    final NotePadShareActivity activity;

    ShareLockAuthCallback(NotePadShareActivity notePadShareActivity) {
        this.activity = notePadShareActivity;
    }

    @Override
    public void onAbilityResult(boolean available, FusionAuthType fusionAuthType) {
    }

    @Override
    public void onAuthDone(int result) {
        if (result == 0) {
            Handler handler = this.activity.mainHandler;
            NotePadShareActivity notePadShareActivity = this.activity;
            handler.postDelayed(() -> notePadShareActivity.handleAuthSuccess(), 700L);
        }
        // This runs for failures too, so the save button becomes usable again whatever the
        // outcome.
        if (this.activity.saveButton != null) {
            this.activity.saveButton.setEnabled(true);
        }
    }
}
