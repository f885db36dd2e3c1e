/*
 * Item touch callbacks for the to-do RecyclerView. A long press stores the view holder in the
 * fragment, clears the moved and selected exchange ids, checks the item box, and then enters batch
 * mode unless it only closes an open swipe. An icon tap opens the item unless it closes a swipe.
 * Each intercepted touch first updates the scroll bar insets.
 */
package com.example.android.notepad;

import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

import com.example.android.notepad.util.OnRecyclerItemClickListener;
import com.example.android.notepad.util.NotepadUtils;
import com.example.android.notepad.util.EventReporter;

class NotePadTodoFragmentItemCallback extends OnRecyclerItemClickListener {
    final NotePadTodoFragment fragment;

    NotePadTodoFragmentItemCallback(NotePadTodoFragment notePadTodoFragment, RecyclerView recyclerView) {
        super(recyclerView);
        this.fragment = notePadTodoFragment;
    }

    @Override // com.example.android.notepad.util.OnRecyclerItemClickListener
    public void onItemLongClick(RecyclerView.ViewHolder viewHolder) {
        if (viewHolder instanceof ToDoListAdapter.TodoItemViewHolder) {
            this.fragment.swipeViewHolder = (ToDoListAdapter.TodoItemViewHolder) viewHolder;
            // The ids are cleared only when the adapter, the param and its moved id list are all
            // present, and then both lists are cleared together.
            if (!(this.fragment.todoAdapter == null || this.fragment.param == null || this.fragment.param.getMovedIds() == null)) {
                this.fragment.param.getMovedIds().clear();
                this.fragment.todoAdapter.getSelectedExchangeIds().clear();
            }
            // The box is checked before the swipe check, so it stays checked even when the press
            // only closes a swipe.
            this.fragment.swipeViewHolder.selectCheckBox.setChecked(true);
            // A true result means the press closed an open swipe, and batch mode is not entered.
            if (!NotePadTodoFragment.tryCloseSwipe(this.fragment)) {
                NotePadTodoFragment.batchMode = true;
                EventReporter.reportMultiSelect(this.fragment.getActivity(), "TODO");
                int layoutPosition = this.fragment.swipeViewHolder.getLayoutPosition();
                // The bounds check rejects RecyclerView's NO_POSITION (-1) and stale positions;
                // with 5 items only positions 0 to 4 give haptic feedback and enter batch mode.
                if (this.fragment.todoList != null && layoutPosition >= 0 && layoutPosition < this.fragment.todoList.size()) {
                    NotepadUtils.dealWithLongClickHaptics(this.fragment.activity);
                    NotePadTodoFragment.enterBatchOnLongClick(this.fragment, layoutPosition);
                }
            }
        }
    }

    @Override // com.example.android.notepad.util.OnRecyclerItemClickListener
    public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {
        NotePadTodoFragment.updateScrollBarInsets(this.fragment);
        super.onInterceptTouchEvent(recyclerView, motionEvent);
        // Returns false whatever super decides, so the RecyclerView keeps handling the gesture;
        // super still sees every event.
        return false;
    }

    @Override // com.example.android.notepad.util.OnRecyclerItemClickListener
    public void onIconClick(RecyclerView.ViewHolder viewHolder, int x, int y) {
        if (viewHolder instanceof ToDoListAdapter.TodoItemViewHolder) {
            this.fragment.swipeViewHolder = (ToDoListAdapter.TodoItemViewHolder) viewHolder;
            if (!NotePadTodoFragment.tryCloseSwipe(this.fragment)) {
                // searchCount holds the tapped position even when it is out of range, but
                // onTodoItemClick runs only for 0 <= position < size.
                this.fragment.searchCount = this.fragment.swipeViewHolder.getLayoutPosition();
                if (this.fragment.searchCount >= 0 && this.fragment.todoList != null && this.fragment.searchCount < this.fragment.todoList.size()) {
                    NotePadTodoFragment notePadTodoFragment = this.fragment;
                    notePadTodoFragment.onTodoItemClick(notePadTodoFragment.searchCount, false, false, this.fragment.swipeViewHolder);
                }
            }
        }
    }
}
