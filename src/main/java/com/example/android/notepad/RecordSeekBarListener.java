/*
 * Links the recording seek bar to the editor's audio controller. Dragging sets the fragment's
 * hasAsrTask flag on start and clears it on stop. On stop, the controller seeks to the released
 * position and a usage event with start and end progress ratios is reported. A user change outside
 * a drag goes through the stop path at once.
 */
package com.example.android.notepad;

import android.widget.SeekBar;

import app.config.NotePadUtils;


import java.util.LinkedHashMap;

import app.log.HwNotePadLog;
class RecordSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final EditorFragment fragment;

    RecordSeekBarListener(EditorFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fragment.audioController != null) {
            fragment.audioController.onPlayProgress(progress);
            fragment.audioController.setSeeking(fromUser);
            // hasAsrTask is false when no drag is active, for example a tap or key change; that
            // change seeks and reports at once.
            if (fromUser && !fragment.hasAsrTask) {
                onStopTrackingTouch(seekBar);
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        fragment.hasAsrTask = true;
        if (seekBar == null) {
            HwNotePadLog.error("EditorFragment", "seekBar is null");
            return;
        }
        // The starting position is saved so that the stop handler can report where the drag began.
        fragment.currentCursor = seekBar.getProgress();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // The flag is cleared before the null checks, so a failed stop still ends the drag state.
        fragment.hasAsrTask = false;
        if (seekBar == null || fragment.audioController == null) {
            HwNotePadLog.error("EditorFragment", "seekBar or mNoteEditorRecordController is null");
            return;
        }
        int progress = seekBar.getProgress();
        fragment.audioController.seekTo(progress);
        fragment.audioController.setSeeking(false);
        LinkedHashMap<String, Object> eventData = new LinkedHashMap<>();
        int duration = fragment.audioController.getRecordingTime();
        // A zero duration skips the report, so no ratio is divided by zero.
        if (duration != 0) {
            // Example: cursor 3000, progress 6000 and duration 12000 report 0.25, 0.5 and 12000
            // under event id 480.
            eventData.put("start_progress", ((float) fragment.currentCursor) / ((float) duration));
            eventData.put("end_progress", ((float) progress) / ((float) duration));
            eventData.put("total_time", duration);
            NotePadUtils.reportOnceEventWithMap(fragment.getActivity(), 480, eventData);
        }
    }
}
