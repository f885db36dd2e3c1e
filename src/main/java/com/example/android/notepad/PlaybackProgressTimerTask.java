/*
 * Updates the to-do editor's playback time label on each timer tick. The timer thread does not
 * touch views; it posts the update to the activity's UI thread, and only while the fragment is
 * attached. The label shows the player's current position, capped at the stored media duration.
 */
package com.example.android.notepad;

import android.app.Activity;



import com.example.android.notepad.util.NotepadUtils;

import java.util.TimerTask;

import app.log.HwNotePadLog;
class PlaybackProgressTimerTask extends TimerTask {
    final ToDoEditorFragment fragment;

    PlaybackProgressTimerTask(ToDoEditorFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        Activity activity = fragment.getActivity();
        // A detached fragment only logs, so ticks that arrive after the fragment leaves post
        // nothing to the UI.
        if (activity == null || !fragment.isAdded()) {
            HwNotePadLog.error("ToDoEditorFragment", "timer run activity is null or not added.");
        } else {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (fragment.mediaPlayer != null) {
                        // Example: a position of 10500 with mediaDuration 10000 shows 10000, so
                        // the label never goes past the stated length.
                        if (fragment.mediaPlayer.getCurrentPosition() > fragment.mediaDuration) {
                            fragment.mediaTime.setText(NotepadUtils.formatDuration(fragment.mediaDuration));
                        } else {
                            fragment.mediaTime.setText(NotepadUtils.formatDuration(fragment.mediaPlayer.getCurrentPosition()));
                        }
                    }
                }
            });
        }
    }
}
