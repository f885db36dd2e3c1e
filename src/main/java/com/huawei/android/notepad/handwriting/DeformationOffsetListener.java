/*
 * Moves a DeformationLayoutEx so that its left and top equal a fixed base plus the offsets an
 * animation reports through PositionCallback.
 */
package com.huawei.android.notepad.handwriting;

/**
 * 按动画偏移量移动布局位置的回调
 */
public final class DeformationOffsetListener implements SpringAnimatorFactory.PositionCallback {
    public final DeformationLayoutEx target;
    public final int baseLeft;
    public final int baseTop;

    /**
     * baseLeft and baseTop are the base left and top that the animated offsets are added to.
     */
    public DeformationOffsetListener(DeformationLayoutEx views, int baseLeft, int baseTop) {
        this.target = views;
        this.baseLeft = baseLeft;
        this.baseTop = baseTop;
    }

    @Override
    public final void onPosition(int offsetLeft, int offsetTop) {
        DeformationLayoutEx views = this.target;
        int baseLeft = this.baseLeft;
        int baseTop = this.baseTop;
        // Offsets are measured from the base, not from the last frame, so only the difference from
        // the current position is applied. For example, base 100, offset 20 and current left 110
        // give a shift of 10, ending at 120.
        int left = (offsetLeft + baseLeft) - views.getLeft();
        int top = (offsetTop + baseTop) - views.getTop();
        views.offsetLeftAndRight(left);
        views.offsetTopAndBottom(top);
    }
}
