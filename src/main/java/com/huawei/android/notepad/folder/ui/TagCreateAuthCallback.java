/*
 * Passes a fusion-authentication outcome back to the tag creation activity, starting its
 * SaveTagTask when authentication finishes with result code 0.
 */
package com.huawei.android.notepad.folder.ui;

import com.huawei.android.notepad.locked.auth.FusionAuthHelper;
import com.huawei.coauth.fusion.FusionAuthType;

/**
 * AuthAbilityListener callback
 */
class TagCreateAuthCallback implements FusionAuthHelper.AuthAbilityListener {
    final TagCreateActivity activity;

    TagCreateAuthCallback(TagCreateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAbilityResult(boolean authSupportStatus, FusionAuthType authType) {
    }

    @Override
    public void onAuthDone(final int resultCode) {
        // Any nonzero result leaves the tag unsaved, and nothing is reported.
        if (resultCode == 0) {
            activity.new SaveTagTask().execute();
        }
    }
}
