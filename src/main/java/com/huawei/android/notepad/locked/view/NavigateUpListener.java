/*
 * Handles clicks on the toolbar navigation icon by calling the activity's onBackPressed, so the up
 * icon behaves the same as the back action.
 */
package com.huawei.android.notepad.locked.view;

import android.view.View;

public final class NavigateUpListener implements View.OnClickListener {
    public final LockedSettingNaviActivity activity;

    public NavigateUpListener(LockedSettingNaviActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.onBackPressed();
    }
}
