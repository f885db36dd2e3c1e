/*
 * Resets the to-do editor's audio controls when playback finishes. It swaps the play button back
 * to its play icon and description, but only while the fragment is attached. It shows the full
 * clip length, stops the progress timer, and then calls setWakeLockHeld(true).
 */
package com.example.android.notepad;

import android.media.MediaPlayer;

import com.example.android.notepad.util.NotepadUtils;
import com.huawei.notepad.R;

// 实现播放完成监听
class AudioCompletionListener implements MediaPlayer.OnCompletionListener {
    final ToDoEditorFragment fragment;

    AudioCompletionListener(ToDoEditorFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        // The icon and string lookups need an attached fragment with an activity, because
        // getString and the theme come from it; if either is missing, the button step is skipped.
        if (fragment.playButton != null && fragment.getActivity() != null && fragment.isAdded()) {
            fragment.playButton.setImageDrawable(fragment.getResources().getDrawable(R.drawable.ic_recording_play_todo_detail, fragment.getActivity().getTheme()));
            fragment.playButton.setContentDescription(fragment.getString(R.string.content_description_audio_play));
        }
        // After completion, the time label shows the total duration rather than the last timer
        // tick.
        if (!(fragment.mediaTime == null || fragment.mediaPlayer == null)) {
            fragment.mediaTime.setText(NotepadUtils.formatDuration(fragment.mediaPlayer.getDuration()));
        }
        fragment.cancelPlaybackTimer();
        fragment.setWakeLockHeld(true);
    }
}
