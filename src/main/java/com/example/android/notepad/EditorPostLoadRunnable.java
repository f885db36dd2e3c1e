/*
 * Re-enables the editor's controls after a load step posts this runnable with a position. Position
 * 0 also removes the locked mask and shows the lock button. Every position then re-enables the
 * buttons, binds the toolbar with null and refreshes the toolbar state.
 */
package com.example.android.notepad;

public final class EditorPostLoadRunnable implements Runnable {
    public final EditorFragmentUnlockCallback holder;
    public final int position;

    public EditorPostLoadRunnable(EditorFragmentUnlockCallback editorFragmentUnlockCallback, int position) {
        this.holder = editorFragmentUnlockCallback;
        this.position = position;
    }

    @Override
    public final void run() {
        EditorFragmentUnlockCallback editorFragmentUnlockCallback = this.holder;
        // Only position 0 unmasks; for any other value the mask and lock button are left as they
        // are.
        if (this.position == 0) {
            editorFragmentUnlockCallback.fragment.setLockedMaskView(false);
            editorFragmentUnlockCallback.fragment.updateLockButtonVisibility(true);
        }
        EditorFragment.setButtonsEnabled(editorFragmentUnlockCallback.fragment, true);
        // The toolbar is bound before its state is refreshed, so the refresh reads the new
        // binding.
        EditorFragment.bindToolbar(editorFragmentUnlockCallback.fragment, null);
        EditorFragment.refreshToolbarState(editorFragmentUnlockCallback.fragment);
    }
}
