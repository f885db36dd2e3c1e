/*
 * Forwards a click on a view to the settings activity's back handling, so the view acts like the
 * system back key.
 */
package com.example.android.notepad.settings;

import android.view.View;

public final class BackClickListener implements View.OnClickListener {
    public final SettingsActivity activity;

    @Override
    public final void onClick(View view) {
        this.activity.onBackPressed();
    }

    public BackClickListener(SettingsActivity activity) {
        this.activity = activity;
    }
}
