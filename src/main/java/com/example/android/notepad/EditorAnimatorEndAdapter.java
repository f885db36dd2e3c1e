/*
 * Restores the editor when an animation ends. The layout stops taking clicks, the content is
 * hidden, the toolbar is enabled again, isLocked is cleared and the scrollbar view is made
 * visible.
 */
package com.example.android.notepad;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.widget.RelativeLayout;

class EditorAnimatorEndAdapter extends AnimatorListenerAdapter {
    final RelativeLayout layout;

    final EditorFragment fragment;

    EditorAnimatorEndAdapter(EditorFragment editorFragment, RelativeLayout relativeLayout) {
        this.fragment = editorFragment;
        this.layout = relativeLayout;
    }

    @Override  // android.animation.AnimatorListenerAdapter
    public void onAnimationEnd(Animator animator) {
        super.onAnimationEnd(animator);
        this.layout.setClickable(false);
        this.fragment.setContentVisible(false);
        EditorFragment.setToolbarEnabled(this.fragment, true);
        // isLocked is reset only here, once the animation has finished, never when it starts.
        this.fragment.isLocked = false;
        EditorFragment editorFragment = this.fragment;
        EditorFragment.setViewVisibility2(editorFragment, editorFragment.scrollbarView, View.VISIBLE);
    }
}
