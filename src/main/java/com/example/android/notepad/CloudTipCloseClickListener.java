/*
 * Handles a tap on the cloud-settings tip's close control. It records the dismissal, hides the tip
 * in settings, stores on the adapter whether the tip should still show, and refreshes the
 * adapter's list half a second later.
 */
package com.example.android.notepad;

import android.content.Context;
import android.view.View;

import com.example.android.notepad.settings.SettingsFragment;
import com.example.android.notepad.util.EventReporter;

class CloudTipCloseClickListener implements View.OnClickListener {
    final NotesAdapter fragment;

    CloudTipCloseClickListener(NotesAdapter _p) {
        fragment = _p;
    }

    @Override
    public void onClick(View v) {
        final Context c = v.getContext();
        if (c != null) {
            // Without the adapter's fragment the animating flag could not be set or cleared, so
            // the tap does nothing.
            if (fragment.fragment == null) {
                return;
            }
            // The list holds its rows until the delayed refresh, which lets them change again.
            fragment.fragment.isAnimating = true;
            EventReporter.reportCloudTipIgnore(c);
            SettingsFragment.hideCloudSettingsTips(c);
            // Read again after hiding, so the delayed refresh uses the updated setting.
            fragment.cloudEnabled = SettingsFragment.shouldShowCloudSettingsTips(c);
            v.postDelayed(new Runnable() {
                @Override
                public void run() {
                    fragment.refreshList();
                    fragment.fragment.isAnimating = false;
                }
            }, 500L);
        }
    }
}
