/*
 * Click handler that routes a view click to the held activity's onBackPressed, so the view acts
 * like the back key.
 */
package com.huawei.notepad.base.privacy;

import android.view.View;

/**
 * BackClickListener in PrivacyBaseActivity
 *
 */
public final class BackClickListener implements View.OnClickListener {
    public final PrivacyBaseActivity activity;

    public BackClickListener(PrivacyBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        this.activity.onBackPressed();
    }
}
