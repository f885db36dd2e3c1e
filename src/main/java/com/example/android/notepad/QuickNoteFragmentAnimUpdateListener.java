/*
 * On each animation frame, fades the history button with the note body's horizontal scale once
 * that scale is 0.25 or less. Alpha is 4 times scaleX, so 0.25 gives 1.0 and 0.1 gives 0.4.
 */
package com.example.android.notepad;

import android.animation.ValueAnimator;

class QuickNoteFragmentAnimUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final QuickNoteFragment fragment;

    QuickNoteFragmentAnimUpdateListener(QuickNoteFragment quickNoteFragment) {
        this.fragment = quickNoteFragment;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        float scaleX = this.fragment.mNoteBodyContainer.getScaleX();
        if (scaleX - 0.25f <= 0.0f) {
            float animatedFraction = 1.0f - valueAnimator.getAnimatedFraction();
            QuickNoteFragment quickNoteFragment = this.fragment;
            float alpha = 0.0f;
            // Near the end, when less than 0.01 of the animation remains, alpha is forced to 0.
            if (animatedFraction >= 0.01f) {
                alpha = 4.0f * scaleX;
            }
            quickNoteFragment.mHistoryButton.setAlpha(alpha);
        }
    }
}
