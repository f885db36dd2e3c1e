package com.huawei.android.notepad.handwriting;

/**
 * 按动画偏移量移动布局位置的回调
 */
public final class DeformationOffsetListener implements SpringAnimatorFactory.PositionCallback {
    public final DeformationLayoutEx target;
    public final int baseLeft;
    public final int baseTop;

    /**
     * i and i2 are the base left and top that the animated offsets are added to.
     */
    public DeformationOffsetListener(DeformationLayoutEx views, int i, int i2) {
        this.target = views;
        this.baseLeft = i;
        this.baseTop = i2;
    }

    @Override
    public final void onPosition(int i, int i2) {
        DeformationLayoutEx views = this.target;
        int i3 = this.baseLeft;
        int i4 = this.baseTop;
        // Computes the difference from the current position, so the view lands at the base plus
        // the offset. Example: base 100, offset 20, current left 110 gives a move of 10.
        int left = (i + i3) - views.getLeft();
        int top = (i2 + i4) - views.getTop();
        views.offsetLeftAndRight(left);
        views.offsetTopAndBottom(top);
    }
}
