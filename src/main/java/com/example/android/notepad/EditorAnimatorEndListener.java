/*
 * Unlocks the editor and re-enables its toolbar when an animation ends. Only the two-argument
 * onAnimationEnd is overridden, and its reverse flag is ignored, so both directions end the same
 * way.
 */
package com.example.android.notepad;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class EditorAnimatorEndListener extends AnimatorListenerAdapter {
    final EditorFragment fragment;

    EditorAnimatorEndListener(EditorFragment editorFragment) {
        this.fragment = editorFragment;
    }

    @Override  // android.animation.AnimatorListenerAdapter
    public void onAnimationEnd(Animator animator, boolean isReverse) {
        this.fragment.isLocked = false;
        EditorFragment.setToolbarEnabled(this.fragment, true);
    }
}
