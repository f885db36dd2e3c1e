/*
 * Animator update listener that copies each animated integer into the top padding of the
 * fragment's padding layout. The start, end and bottom padding are kept.
 */
package com.example.android.notepad;

import android.animation.ValueAnimator;

class PaddingAnimatorUpdateListener implements ValueAnimator.AnimatorUpdateListener {


    final NotePadNewFragment fragment;

    PaddingAnimatorUpdateListener(NotePadNewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // A non-Integer animated value becomes 0, which gives a top padding of zero.
        int animatedValue = animation.getAnimatedValue() instanceof Integer
                ? (Integer) animation.getAnimatedValue() : 0;
        if (fragment.paddingLayout != null) {
            fragment.paddingLayout.setPaddingRelative(fragment.paddingLayout.getPaddingStart(), animatedValue,
                    fragment.paddingLayout.getPaddingEnd(), fragment.paddingLayout.getPaddingBottom());
        }
    }
}
