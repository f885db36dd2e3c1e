/*
 * Dialog button handler that first marks the privacy service as forbidden on the held activity and
 * then finishes it, so the forbid call always runs before finish is requested.
 */
package com.huawei.notepad.base.privacy;

import android.content.DialogInterface;

/**
 * Forbids the privacy service and closes the activity.
 *
 */
public final class ForbidServiceClickListener implements DialogInterface.OnClickListener {
    public final PrivacyBaseActivity activity;

    public ForbidServiceClickListener(PrivacyBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        PrivacyBaseActivity activity = this.activity;
        activity.setPrivacyServiceForbidden();
        activity.finish();
    }
}
