/*
 * Turns taps and long presses on note list rows into fragment actions. Both handlers accept only
 * NotesAdapter.GridHolder rows and convert the holder's layout position into an index into
 * allNotes, lowering it by one when any swipe mode is allowed. A tap marks the note selected and
 * opens it through onNoteItemClick; a long press, when its conditions hold, starts multi-select
 * through onNoteLongClick. Touch events are passed to the base class, but this listener never
 * intercepts them.
 */
package com.example.android.notepad;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.example.android.notepad.util.EventReporter;
import com.example.android.notepad.util.NotepadUtils;
import com.example.android.notepad.util.OnRecyclerItemClickListener;
import com.huawei.android.notepad.RefreshableView;
import com.huawei.uikit.hwcheckbox.widget.HwCheckBox;
import com.huawei.uikit.hwoverscrolllayout.widget.HwOverScrollLayout;

/**
 * 处理笔记列表项的点击与长按
 */
class NotePadTouchCallback extends OnRecyclerItemClickListener {
    final NotePadNewFragment fragment;

    NotePadTouchCallback(NotePadNewFragment notePadNewFragment, RecyclerView recyclerView) {
        super(recyclerView);
        this.fragment = notePadNewFragment;
    }

    @Override // com.example.android.notepad.util.OnRecyclerItemClickListener
    public void onIconClick(RecyclerView.ViewHolder viewHolder, int x, int y) {
        if (viewHolder instanceof NotesAdapter.GridHolder) {
            NotesAdapter.GridHolder gridHolder = (NotesAdapter.GridHolder) viewHolder;
            int layoutPosition = gridHolder.getLayoutPosition();
            if (isSwipeMenuAllowed() || isSwipeRightAllowed() || isSwipeLeftAllowed()) {
                // With swiping allowed the position is lowered by one, so layout position 3 maps
                // to note 2, while 0 stays 0.
                layoutPosition = layoutPosition > 0 ? layoutPosition - 1 : layoutPosition;
            }
            // Without params or a loaded note list the tap is dropped before any selection or
            // open.
            if (this.fragment.param == null || this.fragment.allNotes == null) {
                return;
            }
            // Selection is skipped in view mode 3 or when the index falls outside allNotes, yet
            // onNoteItemClick still runs with that index.
            if (!(this.fragment.param.getViewMode() == 3 || layoutPosition < 0 || layoutPosition >= this.fragment.allNotes.size())) {
                this.fragment.noteAdapter.setSelectedItem(this.fragment.allNotes.get(layoutPosition).getId(), layoutPosition, this.fragment.refreshFlag);
            }
            this.fragment.onNoteItemClick(layoutPosition, gridHolder, gridHolder.cardView, false, false);
        }
    }

    @Override
    public void onItemLongClick(RecyclerView.ViewHolder viewHolder) {
        // A long press is ignored while selection is already in progress or before params exist.
        if ((viewHolder instanceof NotesAdapter.GridHolder) && !this.fragment.isSelecting && this.fragment.param != null) {
            // Skipped in view mode 4. Otherwise it needs one of three things: the refresh header
            // has no margin params, its topMargin is at or below minus its height, or the refresh
            // display status is nonzero.
            if (this.fragment.param.getViewMode() != 4 && (!(this.fragment.listRefreshHead.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) || ((ViewGroup.MarginLayoutParams) this.fragment.listRefreshHead.getLayoutParams()).topMargin <= -this.fragment.listRefreshHead.getHeight() || RefreshableView.getDisplayStatus() != 0)) {
                // Pulling the refresh view is disabled before multi-select starts.
                RefreshableView.setIsAbleToPull(false);
                if (!this.fragment.param.isPinned()) {
                    // The static flag is set only for unpinned params; for pinned ones it keeps
                    // its earlier value.
                    NotePadNewFragment.sSelectionEnabled = true;
                }
                NotesAdapter.GridHolder gridHolder = (NotesAdapter.GridHolder) viewHolder;
                int layoutPosition = gridHolder.getLayoutPosition();
                HwCheckBox hwCheckBox = gridHolder.checkBox;
                View view = gridHolder.cardView;
                EventReporter.reportMultiSelect(this.fragment.getActivity(), "NOTES");
                // Same one-down shift as for taps, so both handlers map a row to the same note
                // index.
                if (isSwipeMenuAllowed() || isSwipeRightAllowed() || isSwipeLeftAllowed()) {
                    layoutPosition = layoutPosition > 0 ? layoutPosition - 1 : layoutPosition;
                }
                NotepadUtils.dealWithLongClickHaptics(this.fragment.activity);
                this.fragment.onNoteLongClick(layoutPosition, hwCheckBox, view);
                HwOverScrollLayout overScrollLayout = this.fragment.overScrollLayout;
                if (overScrollLayout != null) {
                    // Asks the over-scroll layout, when present, not to intercept the following
                    // touch events.
                    overScrollLayout.setDisallowInterceptTouchEvent(true);
                }
            }
        }
    }

    @Override // com.example.android.notepad.util.OnRecyclerItemClickListener
    public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {
        // The base class still receives each event, but false is returned so this listener never
        // takes the touch stream away from the RecyclerView.
        super.onInterceptTouchEvent(recyclerView, motionEvent);
        return false;
    }
}
