/*
 * Animator listener that prepares a whole view group for a fade-in: when the animation starts, it
 * sets each child to transparent and then makes the group visible.
 */
package com.huawei.android.notepad.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewGroup;

class ShowChildrenListener extends AnimatorListenerAdapter {
    final ViewGroup group;

    ShowChildrenListener(ViewGroup viewGroup) {
        this.group = viewGroup;
    }

    /**
     * Alpha is zeroed before the group becomes visible, so the children do not flash at full
     * opacity before the fade-in reaches them.
     */
    @Override
    public void onAnimationStart(Animator animator) {
        for (int i = 0; i < this.group.getChildCount(); i++) {
            BatchAnimationManager.setViewAlpha(this.group.getChildAt(i), 0.0f);
        }
        this.group.setVisibility(View.VISIBLE);
        super.onAnimationStart(animator);
    }
}
