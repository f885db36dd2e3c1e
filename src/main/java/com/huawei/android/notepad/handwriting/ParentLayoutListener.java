/*
 * A one-shot layout listener: on its first call it detaches itself, then passes the parent's width
 * and height to DeformationLayoutEx.updateAreas with the flag set to true.
 */
package com.huawei.android.notepad.handwriting;

import android.view.View;
import android.view.ViewGroup;

class ParentLayoutListener implements View.OnLayoutChangeListener {
    final DeformationLayoutEx deformationLayout;

    ParentLayoutListener(DeformationLayoutEx deformationLayout) {
        this.deformationLayout = deformationLayout;
    }

    @Override
    public void onLayoutChange(View view,
                               int left,
                               int top,
                               int right,
                               int bottom,
                               int oldLeft,
                               int oldTop,
                               int oldRight,
                               int oldBottom) {
        // Detaching first means later layout passes, including any that updateAreas starts, do not
        // call this again.
        deformationLayout.removeOnLayoutChangeListener(this);
        ViewGroup parentView = null;
        // The parent must be a ViewGroup. A null view or any other parent skips the update, and
        // the listener stays detached.
        if (view != null && (view.getParent() instanceof ViewGroup)) {
            parentView = (ViewGroup) view.getParent();
        }
        if (parentView != null) {
            int[] viewLocation = {0, 0};
            parentView.getLocationOnScreen(viewLocation);
            int parentTop = viewLocation[1];
            deformationLayout.updateAreas(
                    parentView.getWidth(),
                    parentView.getHeight(),
                    true);
        }
    }
}
