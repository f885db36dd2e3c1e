/*
 * When its animation ends, switches the fragment's notes list to model 3 and clears the animating
 * flag.
 */
package com.example.android.notepad;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class NotePadNewAnimatorListener extends AnimatorListenerAdapter {
    final NotePadNewFragment fragment;

    NotePadNewAnimatorListener(NotePadNewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAnimationEnd(Animator animation, boolean isState) {
        this.fragment.switchNotesModel(3);
        this.fragment.isAnimating = false;
    }
}
