/*
 * Reacts to an animator on a DeformationLayoutEx finishing. Cancelling restarts the left, right
 * and bottom tool layouts through ToolLayoutStarter in the given mode, and ending marks all three
 * as small.
 */
package com.huawei.android.notepad.handwriting;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.huawei.android.notepad.handwriting.views.ToolLayout;

import java.util.Arrays;
import java.util.List;

class ToolLayoutAnimatorListener extends AnimatorListenerAdapter {
    public static final int DEFAULT_STATE = 0;
    final DeformationLayoutEx deformationLayout;
    final int mode;

    ToolLayoutAnimatorListener(DeformationLayoutEx deformationLayout, int mode) {
        this.deformationLayout = deformationLayout;
        this.mode = mode;
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        super.onAnimationCancel(animation);
        // Cancellation does nothing unless all three tool layouts exist.
        if (deformationLayout.bottomToolLayout != null
                && deformationLayout.leftToolLayout != null
                && deformationLayout.rightToolLayout != null) {
            // A narrow screen gets square corners again (clip radius 0) before the tools restart.
            if (deformationLayout.bottomToolLayout.getIsNarrowScreen()) {
                deformationLayout.setClipRadius(DEFAULT_STATE);
            }
            // Each layout, in the order left, right, bottom, is passed to one ToolLayoutStarter
            // built from mode.
            List<ToolLayout> toolLayouts = Arrays.asList(deformationLayout.leftToolLayout,
                    deformationLayout.rightToolLayout, deformationLayout.bottomToolLayout);
            toolLayouts.forEach(new ToolLayoutStarter(mode));
        }
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        // Animator calls onAnimationEnd after onAnimationCancel too, so a cancelled run also ends
        // with all three layouts marked small.
        deformationLayout.leftToolLayout.setIsSmall(true);
        deformationLayout.rightToolLayout.setIsSmall(true);
        deformationLayout.bottomToolLayout.setIsSmall(true);
    }
}
