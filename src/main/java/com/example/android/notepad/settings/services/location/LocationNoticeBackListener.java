/*
 * Forwards a click on the view it is attached to into the notice activity's back handling, so it
 * behaves like the Back key.
 */
package com.example.android.notepad.settings.services.location;

import android.view.View;

class LocationNoticeBackListener implements View.OnClickListener {
    final LocationServiceNoticeActivity activity;

    LocationNoticeBackListener(LocationServiceNoticeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.onBackPressed();
    }

}
