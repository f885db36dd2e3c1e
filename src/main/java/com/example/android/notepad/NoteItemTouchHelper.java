/*
 * Turns taps and long presses on note list rows into fragment actions. A tap on a row whose swipe
 * menu is closed marks that note as selected in the adapter and opens it. A long press starts
 * multi-select, unless the fragment is already selecting, in view mode 4, showing the refresh
 * header, or mid-swipe. Both paths store the touched row holder in the fragment's listAdapter
 * field and turn its layout position into a note index before calling the fragment.
 */
package com.example.android.notepad;

import android.view.MotionEvent;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.example.android.notepad.util.EventReporter;
import com.example.android.notepad.util.NotepadUtils;
import com.example.android.notepad.util.OnRecyclerItemClickListener;
import com.huawei.android.notepad.RefreshableView;

import huawei.android.widget.SwipeLayout;

class NoteItemTouchHelper extends OnRecyclerItemClickListener {
    final NotePadNewFragment fragment;

    NoteItemTouchHelper(NotePadNewFragment fragment, RecyclerView recyclerView) {
        super(recyclerView);
        this.fragment = fragment;
    }

    @Override
    public void onIconClick(RecyclerView.ViewHolder viewHolder, int x, int y) {
        NotePadNewFragment fragment = this.fragment;
        // While the fragment blocks touches, taps are ignored entirely.
        if (fragment.isTouchBlocked) {
            return;
        }
        if (viewHolder instanceof NotesAdapter.ListHolder) {
            fragment.listAdapter = (NotesAdapter.ListHolder) viewHolder;
            // Rows whose swipe menu is open are skipped, so tapping an open row does not open the
            // note.
            if (this.fragment.listAdapter != null
                    && (((SwipeLayout) this.fragment.listAdapter.swipeItem).getOpenStatus() == SwipeLayout.Status.Open ? 1 : 0) == 0) {
                // Example: layout position 3 with a swipe mode allowed gives index 2; position 0
                // is never decremented, so it stays 0.
                int layoutPosition = this.fragment.listAdapter.getLayoutPosition();
                // 列表带头部时，数据下标比布局位置少一
                int position = this.fragment.isSwipeLayoutOpened()
                        || (isSwipeMenuAllowed() || isSwipeRightAllowed() || isSwipeLeftAllowed()) && layoutPosition > 0
                        ? layoutPosition - 1 : layoutPosition;
                // The selection highlight is set only when no swipe is open, the view mode is not
                // 3, and the index falls within allNotes; otherwise only the click below runs.
                if (this.fragment.noteAdapter != null && !this.fragment.noteAdapter.hasOpenedSwipe()
                        && this.fragment.param.getViewMode() != 3 && position >= 0 && position < this.fragment.allNotes.size()) {
                    this.fragment.noteAdapter.setSelectedItem(
                            this.fragment.allNotes.get(position).getId(), position, this.fragment.refreshFlag);
                }
                // The click is forwarded even when the highlight step above was skipped.
                fragment.onNoteItemClick(position, fragment.listAdapter, null, false, false);
            }
        }
    }

    @Override
    public void onItemLongClick(RecyclerView.ViewHolder viewHolder) {
        // Long presses on rows that are not note holders, such as headers, are ignored.
        if (!(viewHolder instanceof NotesAdapter.ListHolder)) {
            return;
        }
        if (fragment.isSelecting || fragment.param == null || fragment.param.getViewMode() == 4) {
            return;
        }
        if (fragment.listRefreshHead.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) fragment.listRefreshHead.getLayoutParams();
            // When the refresh header's top margin is above minus its height, the header is at
            // least partly visible; together with display status 0, a long press then starts
            // nothing.
            if (marginLayoutParams.topMargin > (-fragment.listRefreshHead.getHeight()) && RefreshableView.getDisplayStatus() == 0) {
                return;
            }
        }
        // Pull-to-refresh is turned off before selection starts, so dragging during selection does
        // not trigger a sync.
        RefreshableView.setIsAbleToPull(false);
        if (!fragment.param.isPinned()) {
            NotePadNewFragment.sSelectionEnabled = true;
        }
        fragment.listAdapter = (NotesAdapter.ListHolder) viewHolder;
        int layoutPosition = fragment.listAdapter.getLayoutPosition();
        // Unlike a tap, this shift does not depend on whether a swipe layout is open.
        if ((isSwipeMenuAllowed() || isSwipeRightAllowed() || isSwipeLeftAllowed()) && layoutPosition > 0) {
            layoutPosition--;
        }
        // Without an adapter, the stored holder is cleared and nothing else happens.
        if (fragment.noteAdapter == null) {
            fragment.listAdapter = null;
        } else if (fragment.noteAdapter.isSwiping()) {
            // While the list is swiping, selection never starts; the adapter is only reset when a
            // different row's swipe is open.
            if (fragment.noteAdapter.hasOpenedSwipe() && fragment.noteAdapter.openedSwipeLayout != fragment.listAdapter.swipeItem) {
                fragment.resetAdapterState();
            }
        } else {
            if (fragment.activity != null) {
                EventReporter.reportMultiSelect(fragment.activity.getApplicationContext(), "NOTES");
            }
            // Any open swipe menu is closed before entering selection, so no row is left half
            // open.
            if (fragment.noteAdapter.hasOpenedSwipe()) {
                fragment.resetAdapterState();
            }
            NotepadUtils.dealWithLongClickHaptics(fragment.activity);
            fragment.onNoteLongClick(layoutPosition, fragment.listAdapter.checkBox, null);
            // The parent over-scroll layout is told not to intercept touches, so it does not take
            // over the gesture from the selection that just started.
            if (fragment.overScrollLayout != null) {
                fragment.overScrollLayout.setDisallowInterceptTouchEvent(true);
            }
            // For unpinned params, the list is flagged as long-clicked and the param's archived
            // flag is set to true.
            if (fragment.listView != null && fragment.param != null && !fragment.param.isPinned()) {
                fragment.listView.setIsItemLongClicked(true);
                fragment.param.setArchived(true);
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {
        // Scrollbar insets are adjusted on every touch before the base class sees the event.
        NotePadNewFragment.adjustScrollbarInsets(fragment);
        super.onInterceptTouchEvent(recyclerView, motionEvent);
        // Always returning false means the list never takes over the touch stream; the base class
        // only watches it.
        return false;
    }
}
