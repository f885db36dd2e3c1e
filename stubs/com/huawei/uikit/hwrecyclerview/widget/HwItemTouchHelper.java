package com.huawei.uikit.hwrecyclerview.widget;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Stand-in for the vendor UI kit's HwItemTouchHelper: a plain AndroidX ItemTouchHelper that can
 * also move an item from one position to another in the list it is attached to.
 */
public class HwItemTouchHelper extends ItemTouchHelper {
    /** The list this helper is attached to, or null. */
    RecyclerView recyclerView;

    /** A move started by {@link #startMoveItem} may still be pending or animating. */
    private boolean isMoving;

    public HwItemTouchHelper(Callback callback) {
        super(callback);
    }

    @Override
    public void attachToRecyclerView(@Nullable RecyclerView view) {
        super.attachToRecyclerView(view);
        recyclerView = view;
    }

    /**
     * Tells the attached list's adapter that the item at fromPosition moved to toPosition.
     */
    public void startMoveItem(int fromPosition, int toPosition) {
        if (recyclerView == null) {
            return;
        }
        RecyclerView.Adapter<?> adapter = recyclerView.getAdapter();
        if (adapter == null) {
            return;
        }
        int count = adapter.getItemCount();
        if (fromPosition < 0 || toPosition < 0 || fromPosition >= count || toPosition >= count
                || fromPosition == toPosition) {
            return;
        }
        isMoving = true;
        adapter.notifyItemMoved(fromPosition, toPosition);
    }

    /**
     * Whether a released item is still being drawn back into place. The AndroidX helper keeps its
     * recover animations to itself, so this stand-in cannot see them and answers false.
     */
    public boolean isRunningRecoverAnim() {
        return false;
    }

    /**
     * Whether a move started by {@link #startMoveItem} is still waiting for layout or animating in
     * the attached list.
     */
    public boolean isMovingToDesignatedPos() {
        if (isMoving && recyclerView != null
                && (recyclerView.hasPendingAdapterUpdates() || recyclerView.isAnimating())) {
            return true;
        }
        isMoving = false;
        return false;
    }
}
