/*
 * Handles the decline button of the location privacy dialog: it records the refusal through
 * PreferenceUtil and then closes the notice activity.
 */
package com.example.android.notepad.settings.services.location;

import android.content.DialogInterface;

import com.huawei.notepad.settings.PreferenceUtil;

class LocationPrivacyDeclineListener implements DialogInterface.OnClickListener {
    final LocationServiceNoticeActivity activity;

    LocationPrivacyDeclineListener(LocationServiceNoticeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The refusal is stored before finish so it is kept once the screen closes.
        PreferenceUtil.setLocationPrivacyForbidden(activity);
        activity.finish();
    }

}
