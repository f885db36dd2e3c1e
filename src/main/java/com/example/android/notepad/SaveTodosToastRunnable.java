/*
 * Runs the quick note fragment's exit animation through runExitAnimation. It passes a task that
 * shows the short saved-to-dos toast, so the toast comes from that task rather than from this
 * method directly.
 */
package com.example.android.notepad;

import android.widget.Toast;

import com.huawei.notepad.R;

class SaveTodosToastRunnable implements Runnable {
    final QuickNoteFragment fragment;

    SaveTodosToastRunnable(QuickNoteFragment quickNoteFragment) {
        this.fragment = quickNoteFragment;
    }

    @Override
    public void run() {
        QuickNoteFragment.runExitAnimation(fragment, new Runnable() {
            @Override
            public void run() {
                // The fragment's mActivity is the toast context, so it must not be null when the
                // task runs.
                Toast.makeText(SaveTodosToastRunnable.this.fragment.mActivity, R.string.toast_save_todos, Toast.LENGTH_SHORT).show();
            }
        });
    }

}
