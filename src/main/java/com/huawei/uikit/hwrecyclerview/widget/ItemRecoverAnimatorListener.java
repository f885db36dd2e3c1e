/*
 * Listens to an item's recover animation for a touch helper. A cancel is passed to the helper with
 * the view holder and action state. An end posts an end task to the helper's recycler view and,
 * when the helper has shadows on, turns its shadow view off.
 */
package com.huawei.uikit.hwrecyclerview.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import androidx.recyclerview.widget.RecyclerView;

/**
 * item recover animator listener
 */
class ItemRecoverAnimatorListener extends AnimatorListenerAdapter {

    /**
     * Set to true at construction; nothing in this class changes it.
     */
    boolean active = true;
    final HwItemTouchHelperEx helper;
    final int actionState;
    final HwLinearLayoutManager layoutManager;
    final RecyclerView.ViewHolder viewHolder;

    ItemRecoverAnimatorListener(HwItemTouchHelperEx helper, RecyclerView.ViewHolder viewHolder,
                                int actionState, HwLinearLayoutManager layoutManager) {
        this.helper = helper;
        this.viewHolder = viewHolder;
        this.actionState = actionState;
        this.layoutManager = layoutManager;
    }

    @Override
    public void onAnimationCancel(Animator animator) {
        helper.onRecoverAnimationCancel(viewHolder, actionState);
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        // Posting runs the end task later on the view's message queue rather than inside the
        // animation callback.
        helper.recyclerView.post(new ItemRecoverEndTask(this));
        if (helper.shadowEnabled) {
            helper.shadowView.setShadowEnabled(false);
        }
    }

}
