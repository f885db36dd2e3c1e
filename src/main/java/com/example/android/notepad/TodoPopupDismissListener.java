/*
 * When the batch popup closes, takes the to-do list out of batch editing: it clears the selection,
 * resets the adapter's display mode, the toggled flag, batch mode and the menu, then dismisses and
 * resets the batch toolbar.
 */
package com.example.android.notepad;

import android.widget.PopupWindow;

/**
 * 弹窗消失时重置列表状态
 */
public final class TodoPopupDismissListener implements PopupWindow.OnDismissListener {
    public final NotePadTodoFragment fragment;

    @Override
    public final void onDismiss() {
        NotePadTodoFragment notePadTodoFragment = this.fragment;
        // Without an adapter only the batch toolbar is closed and reset.
        if (notePadTodoFragment.todoAdapter != null) {
            notePadTodoFragment.resetSelection();
            // Rows leave batch editing: display mode 1 is the normal list, 3 the one with selection
            // boxes.
            notePadTodoFragment.todoAdapter.setDisplayMode(1);
            notePadTodoFragment.toggled = false;
            notePadTodoFragment.setBatchMode(false);
            notePadTodoFragment.refreshMenu();
        }
        notePadTodoFragment.batchToolbar.dismiss();
        notePadTodoFragment.batchToolbar.reset();
    }

    public TodoPopupDismissListener(NotePadTodoFragment notePadTodoFragment) {
        this.fragment = notePadTodoFragment;
    }
}
