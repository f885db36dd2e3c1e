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
        adapter.notifyItemMoved(fromPosition, toPosition);
    }
}
