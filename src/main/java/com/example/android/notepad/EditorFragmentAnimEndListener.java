/*
 * Restores the editor when an animation finishes: it hides the given layout, re-enables the
 * toolbar and options menu, clears the fragment's isLocked flag and puts the optional view back at
 * zero vertical translation.
 */
package com.example.android.notepad;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.widget.RelativeLayout;

class EditorFragmentAnimEndListener extends AnimatorListenerAdapter {
    final EditorFragment fragment;
    final RelativeLayout layout;
    final View view;

    EditorFragmentAnimEndListener(EditorFragment editorFragment, RelativeLayout layout, View view) {
        this.fragment = editorFragment;
        this.layout = layout;
        this.view = view;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        super.onAnimationEnd(animator);
        EditorFragment.setViewVisibility2(this.fragment, this.layout, View.GONE);
        EditorFragment.setToolbarEnabled(this.fragment, true);
        this.fragment.setHasOptionsMenu(true);
        this.fragment.isLocked = false;
        View view = this.view;
        // The view may be null, in which case the translation reset is skipped and the other steps
        // still run.
        if (view != null) {
            view.setTranslationY(0.0f);
        }
    }
}
