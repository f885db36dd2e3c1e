/*
 * Runs the quick note fragment's exit animation through runExitAnimation. It passes a task that
 * shows the short saved-notepad toast, so the toast comes from that task rather than from this
 * method directly.
 */
package com.example.android.notepad;

import android.widget.Toast;

import com.huawei.notepad.R;

class SaveNotepadToastRunnable implements Runnable {
    final QuickNoteFragment fragment;

    SaveNotepadToastRunnable(QuickNoteFragment quickNoteFragment) {
        this.fragment = quickNoteFragment;
    }

    @Override
    public void run() {
        QuickNoteFragment.runExitAnimation(fragment, new Runnable() {
            @Override
            public void run() {
                // The fragment's mActivity is the toast context, so it must not be null when the
                // task runs.
                Toast.makeText(SaveNotepadToastRunnable.this.fragment.mActivity, R.string.toast_save_notepad, Toast.LENGTH_SHORT).show();
            }
        });
    }

}
