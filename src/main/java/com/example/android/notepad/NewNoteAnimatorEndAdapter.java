/*
 * Cleans up a list row once its checkbox animation ends. It clears the fragment's animating flag,
 * hides the checkbox and restores its alpha, refreshes the note list, and sets the bottom bar's Y
 * offset back to zero. The adapter and bottom bar are each skipped if null.
 */
package com.example.android.notepad;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

class NewNoteAnimatorEndAdapter extends AnimatorListenerAdapter {
    final NotesAdapter.ListHolder holder;

    final NotePadNewFragment fragment;

    NewNoteAnimatorEndAdapter(NotePadNewFragment notePadNewFragment, NotesAdapter.ListHolder listHolder) {
        this.fragment = notePadNewFragment;
        this.holder = listHolder;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        this.fragment.isAnimating = false;
        this.holder.checkBox.setVisibility(View.GONE);
        // Alpha is reset while the checkbox is hidden, so a later show does not start faded.
        this.holder.checkBox.setAlpha(1.0f);
        if (this.fragment.noteAdapter != null) {
            this.fragment.noteAdapter.refreshList();
        }
        if (this.fragment.bottomBarLayout != null) {
            this.fragment.bottomBarLayout.setTranslationY(0);
        }
        super.onAnimationEnd(animation);
    }
}
