package com.huawei.uikit.hwrecyclerview.widget;

import android.animation.ObjectAnimator;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Stand-in for the vendor UI kit's HwItemTouchHelperEx: an item touch helper that, when asked,
 * slides a swiped item back to its place and then clears it. The card shadow shown while an item
 * is held is off unless a host sets one.
 */
public class HwItemTouchHelperEx extends HwItemTouchHelper {
    private static final long RECOVER_DURATION = 200L;

    /** Whether a card shadow is shown while an item is held. */
    boolean shadowEnabled;

    /** The view that draws that shadow, or null. */
    ShadowHost shadowView;

    public HwItemTouchHelperEx(Callback callback) {
        super(callback);
    }

    /**
     * Sets the view that shows a shadow while an item is held; null turns the shadow off.
     */
    public void setShadowView(ShadowHost view) {
        shadowView = view;
        shadowEnabled = view != null;
    }

    /**
     * Slides the item of this holder back to where it rests.
     */
    public void startRecoverAnimation(RecyclerView.ViewHolder viewHolder, int actionState) {
        if (viewHolder == null || recyclerView == null) {
            return;
        }
        View itemView = viewHolder.itemView;
        ObjectAnimator animator = ObjectAnimator.ofFloat(itemView, View.TRANSLATION_X, itemView.getTranslationX(), 0f);
        animator.setDuration(RECOVER_DURATION);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        HwLinearLayoutManager linearManager = manager instanceof HwLinearLayoutManager
                ? (HwLinearLayoutManager) manager : null;
        animator.addListener(new ItemRecoverAnimatorListener(this, viewHolder, actionState, linearManager));
        animator.start();
    }

    /**
     * A recovery that was cancelled: the item is put straight back.
     */
    void onRecoverAnimationCancel(RecyclerView.ViewHolder viewHolder, int actionState) {
        if (viewHolder != null) {
            viewHolder.itemView.setTranslationX(0f);
            viewHolder.itemView.setTranslationY(0f);
        }
    }

    /**
     * A recovery that ran to its end: the item is cleared of any leftover offset.
     */
    void onRecoverAnimationEnd(RecyclerView.ViewHolder viewHolder, int actionState) {
        onRecoverAnimationCancel(viewHolder, actionState);
    }

    /** A view that can show or hide a shadow under a held item. */
    public interface ShadowHost {
        void setShadowEnabled(boolean enabled);
    }
}
