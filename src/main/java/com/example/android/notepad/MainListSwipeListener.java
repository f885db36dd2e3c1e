/*
 * Keeps the to-do list in step with one item's swipe layout. Opening closes the other layouts,
 * hides the fragment's scroll bar and blocks the overscroll layout from intercepting touches.
 * Closing lets it intercept again, unchecks the item, closes the holder's swipe helper, shows the
 * scroll bar and tells the adapter. The adapter's isSwipeOpen, isDragging and openedSwipeLayouts
 * fields are written here.
 */
package com.example.android.notepad;

import huawei.android.widget.SwipeLayout;

import com.example.android.notepad.util.EventReporter;

class MainListSwipeListener implements SwipeLayout.SwipeListener {
    final ToDoListAdapter.TodoItemViewHolder holder;
    final ToDoListAdapter owner;

    public void onDragThenClose(SwipeLayout swipeLayout, float dragPercent) {
    }

    public void onHandRelease(SwipeLayout swipeLayout, float xvel, float yvel) {
    }

    public void onUpdate(SwipeLayout swipeLayout, int leftOffset, int topOffset) {
    }

    MainListSwipeListener(ToDoListAdapter toDoListAdapter, ToDoListAdapter.TodoItemViewHolder toDoViewHolder) {
        this.owner = toDoListAdapter;
        this.holder = toDoViewHolder;
    }

    public void onStartOpen(SwipeLayout swipeLayout) {
        this.owner.closeAllExcept(swipeLayout);
        if (this.owner.todoFragment != null) {
            this.owner.todoFragment.setScrollBarVisible(false);
        }
        this.owner.isSwipeOpen = true;
        EventReporter.reportToDoStartOpen(this.owner.context);
        if (this.owner.overScrollLayout != null) {
            this.owner.overScrollLayout.setDisallowInterceptTouchEvent(true);
        }
        // The listener is cast to BaseMainListFragment.SwipeOpenCallback, so a listener of any
        // other type in that field throws ClassCastException.
        if (this.owner.onSwipeLayoutOpenedListener != null) {
            ((BaseMainListFragment.SwipeOpenCallback) this.owner.onSwipeLayoutOpenedListener).fragment.refreshSwipeState();
        }
    }

    public void onClose(SwipeLayout swipeLayout) {
        if (this.owner.overScrollLayout != null) {
            this.owner.overScrollLayout.setDisallowInterceptTouchEvent(false);
        }
        if (this.owner.deleteAnimatorCallback != null) {
            // The position is resolved from the layout view through the delete animator callback
            // and then unchecked.
            this.owner.setItemChecked(this.owner.deleteAnimatorCallback.getPositionByView(swipeLayout), false);
        }
        if (this.holder.swipeActionHelper != null) {
            this.holder.swipeActionHelper.close();
        }
        if (this.owner.todoFragment != null) {
            this.owner.todoFragment.setScrollBarVisible(true);
        }
        this.owner.closeSwipeLayout(swipeLayout);
    }

    public void onOpen(SwipeLayout swipeLayout) {
        this.owner.closeAllExcept(swipeLayout);
        // Sets isDragging, which makes MainListRollRunnable skip its data refresh.
        this.owner.isDragging = true;
        // Clearing before the add leaves openedSwipeLayouts holding only this layout.
        this.owner.openedSwipeLayouts.clear();
        if (this.owner.overScrollLayout != null) {
            this.owner.overScrollLayout.setDisallowInterceptTouchEvent(true);
        }
        this.owner.openedSwipeLayouts.add(swipeLayout);
    }

    public void onStartClose(SwipeLayout swipeLayout) {
        // Interception stays blocked while the layout closes; only onClose allows it again.
        if (this.owner.overScrollLayout != null) {
            this.owner.overScrollLayout.setDisallowInterceptTouchEvent(true);
        }
    }
}
