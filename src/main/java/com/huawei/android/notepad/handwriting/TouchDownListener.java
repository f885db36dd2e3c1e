/*
 * Records the start of a touch on a DeformationLayoutEx. It resets velocity tracking, stores the
 * raw and view-local touch points, classifies the layout's centre into an area and decides whether
 * to intercept.
 */
package com.huawei.android.notepad.handwriting;

import android.view.MotionEvent;

import com.huawei.android.notepad.handwriting.views.DeformationLayout;

class TouchDownListener implements DeformationLayout.TouchDownListener {
    final DeformationLayoutEx deformationLayout;

    TouchDownListener(DeformationLayoutEx deformationLayout) {
        this.deformationLayout = deformationLayout;
    }

    @Override
    public void onTouchDown(MotionEvent event) {
        if (event == null) {
            return;
        }
        // Clearing drops the samples from the previous gesture, so the tracked velocity reflects
        // only this one.
        if (deformationLayout.velocityTracker != null) {
            deformationLayout.velocityTracker.clear();
            deformationLayout.velocityTracker.addMovement(event);
        }
        // The translate and down pairs both start at the raw screen point, while the move pair
        // holds view-local coordinates.
        deformationLayout.translateX = event.getRawX();
        deformationLayout.translateY = event.getRawY();
        deformationLayout.downX = event.getRawX();
        deformationLayout.downY = event.getRawY();
        deformationLayout.moveX = event.getX();
        deformationLayout.moveY = event.getY();
        int left = deformationLayout.getLeft();
        int width = deformationLayout.getWidth();
        // The area is chosen from the layout's own centre in parent coordinates, not from the
        // touch point.
        int leftCenter = left + width / 2;
        int top = deformationLayout.getTop();
        int centerY = deformationLayout.getHeight() / 2 + top;
        deformationLayout.currentArea = deformationLayout.areaController.getTargetZone(leftCenter, centerY);
        // Interception is on only when the touch lands while an animator is still running.
        deformationLayout.isInterceptEnabled = deformationLayout.currentAnimator != null
                && deformationLayout.currentAnimator.isRunning();
        deformationLayout.isLocked = true;
    }
}
