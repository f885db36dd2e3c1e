/*
 * Connects the quick note playback seek bar to the fragment's recorder controller. While the bar
 * moves, progress is pushed to the controller and the user-seeking flag follows fromUser. Touch
 * start records the progress in mRecordingStatus, and touch end seeks, clears the flag and reports
 * the start and end positions.
 */
package com.example.android.notepad;

import android.widget.SeekBar;

import app.config.NotePadUtils;


import java.util.LinkedHashMap;

import app.log.HwNotePadLog;
class QuickNoteSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final QuickNoteFragment fragment;

    QuickNoteSeekBarListener(QuickNoteFragment quickNoteFragment) {
        fragment = quickNoteFragment;
    }

    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fragment.mRecorderController != null) {
            fragment.mRecorderController.notifyPlayDuration(progress);
            fragment.mRecorderController.setUserSeeking(fromUser);
        }
    }

    public void onStartTrackingTouch(SeekBar seekBar) {
        if (seekBar == null) {
            HwNotePadLog.error("QuickNoteFragment", "seekBar is null");
            return;
        }
        fragment.mRecordingStatus = seekBar.getProgress();
    }

    public void onStopTrackingTouch(SeekBar seekBar) {
        if (seekBar == null || fragment.mRecorderController == null) {
            HwNotePadLog.info("QuickNoteFragment", "seekBar or mQuickNoteRecorderController is null");
            return;
        }
        int progress = seekBar.getProgress();
        fragment.mRecorderController.seekTo(progress);
        fragment.mRecorderController.setUserSeeking(false);
        LinkedHashMap<String, Object> map = new LinkedHashMap<String, Object>();
        int totalTime = fragment.mRecorderController.getMediaDuration();
        // A zero duration skips the report so there is no division by zero. The float casts keep
        // the fractions: start 2000, end 5000 and total 10000 report 0.2 and 0.5.
        if (totalTime != 0) {
            map.put("start_progress", (float) fragment.mRecordingStatus / totalTime);
            map.put("end_progress", (float) progress / totalTime);
            map.put("total_time", totalTime);
            NotePadUtils.reportOnceEventWithMap(fragment.getActivity(), 493, map);
        }
    }
}
