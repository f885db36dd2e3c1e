package com.huawei.uikit.hwrecyclerview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the vendor UI kit's HwRecyclerView: a plain AndroidX RecyclerView. It adds the
 * kit's delete callback, removing items at once without the kit's delete animation, and a list of
 * over-scroll listeners, which a plain list never triggers as it does not over-scroll.
 */
public class HwRecyclerView extends RecyclerView {
    private final List<HwOnOverScrollListener> overScrollListeners = new ArrayList<>();

    public HwRecyclerView(Context context) {
        super(context);
    }

    public HwRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HwRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Removes the given items through the callback and reports the result. There is no delete
     * animation here: each item is handed to {@link DeleteAnimatorCallback#remove} in turn, then
     * {@link DeleteAnimatorCallback#notifyResult} is told whether any item was removed.
     *
     * @param removeItems the items to remove (for example {@link HwPositionPair} ranges)
     * @param callback the adapter's delete callback
     * @return false when there is nothing to remove or no callback
     */
    public boolean deleteItemsWithAnimation(List<Object> removeItems, DeleteAnimatorCallback callback) {
        if (callback == null || removeItems == null || removeItems.isEmpty()) {
            return false;
        }
        boolean removed = false;
        for (Object item : removeItems) {
            if (callback.getItemPosition(item) != NO_POSITION) {
                callback.remove(item);
                removed = true;
            }
        }
        callback.notifyResult(removed);
        return removed;
    }

    public void addOnOverScrollListener(HwOnOverScrollListener listener) {
        if (listener != null && !overScrollListeners.contains(listener)) {
            overScrollListeners.add(listener);
        }
    }

    public void removeOnOverScrollListener(HwOnOverScrollListener listener) {
        overScrollListeners.remove(listener);
    }

    /**
     * What the adapter tells the list about items being deleted.
     */
    public interface DeleteAnimatorCallback {
        /**
         * Adapter position of an item to delete, or -1.
         */
        int getItemPosition(Object item);

        /**
         * Adapter position of the item shown by this view, or -1.
         */
        int getPositionByView(View view);

        /**
         * Called once the deletion is finished.
         */
        void notifyResult(boolean isSuccess);

        /**
         * Removes one item from the adapter's data.
         */
        void remove(Object item);
    }
}
