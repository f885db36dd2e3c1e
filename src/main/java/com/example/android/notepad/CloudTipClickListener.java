/*
 * Opens the cloud sync switch page when the cloud tip in the notes list is tapped, and first
 * reports the tap.
 */
package com.example.android.notepad;

import android.content.Context;
import android.view.View;

import com.example.android.notepad.cloud2.HiCloudLauncher;
import com.example.android.notepad.util.EventReporter;

class CloudTipClickListener implements View.OnClickListener {
    CloudTipClickListener(NotesAdapter notesAdapter) {}

    @Override
    public void onClick(View view) {
        Context context = view.getContext();
        // If the view has no context, the tap does nothing: no report and no page.
        if (context != null) {
            EventReporter.reportCloudTipOpen(context);
            HiCloudLauncher.openHiCloudSwitchPage(context);
        }
    }
}
