/*
 * Drives long-press drag reordering of a tag list through ItemTouchHelper. A drag begins in
 * onSelectedChanged, which resets the tracked target and lifts the card. Each onMove shifts the
 * item in the adapter and records the target and whether it lies after the new-tag entry.
 * clearView then settles the final position and hands one node to a NoteBookMoveTask on the shared
 * thread pool. setRecyclerView must be called before a drag ends, because clearView reads that
 * view.
 */
package com.huawei.android.notepad.folder.ui;

import android.content.Context;
import android.os.Handler;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;



import com.example.android.notepad.TagAdapter;
import com.example.android.notepad.data.TagViewData;
import com.example.android.notepad.util.NotepadUtils;
import com.huawei.android.notepad.ThreadPoolManager2;
import com.huawei.android.notepad.style.StyleHelper;
import com.huawei.uikit.hwscrollbarview.widget.HwScrollbarView;

import java.util.List;

import app.log.HwNotePadLog;
/**
 * folder item touch callback
 */
public class TagItemTouchCallback extends ItemTouchHelper.Callback {
    TagAdapter adapter;
    /**
     * Adapter position of the latest drop target; -1 means no move has happened since the drag
     * began.
     */
    private int dragPosition = -1;
    String tagName;

    // add for scrollbarview
    private HwScrollbarView scrollbarView;
    Context context;
    private RecyclerView recyclerView;
    /**
     * Result of adapter.isAfterNewTag for the latest target, set in onMove and read in clearView.
     */
    private boolean dragAllowed;
    Handler handler = new Handler();
    List<TagViewData> tagList;

    public TagItemTouchCallback(TagAdapter adapter, Context context) {
        this.adapter = adapter;
        this.context = context;
    }

    /**
     * clear view
     *
     * @param recyclerView the view
     * @param viewHolder   ViewHolder
     */
    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        HwNotePadLog.info("ItemTouchCallback", "clearView");
        if (viewHolder instanceof TagAdapter.TagHolder) {
            ((TagAdapter.TagHolder) viewHolder).divider.setVisibility(View.VISIBLE);
            viewHolder.itemView.setTranslationZ(0);
        }
        if (scrollbarView != null) {
            scrollbarView.setVisibility(View.VISIBLE);
        }
        if (adapter == null) {
            return;
        }
        // Skips the final move and persistence while the list is mid-layout, since RecyclerView
        // forbids adapter changes during a layout pass.
        if (this.recyclerView.isComputingLayout()) {
            return;
        }
        // If the target follows the new-tag entry and is outside the last two rows, the item moves
        // once more to one row above the target, and the node now at the target index is
        // persisted.
        if (dragAllowed && dragPosition < adapter.getItemCount() - 2) {
            adapter.moveItem(viewHolder.getAdapterPosition(), dragPosition - 1);
            TagViewData node = adapter.getNodeAt(dragPosition);
            ThreadPoolManager2.getInstance().execute(new NoteBookMoveTask(this, node));
        } else if (dragPosition != -1) {
            TagViewData node = adapter.getNodeAt(dragPosition + 1);
            if (dragPosition == 0) {
                node = adapter.getNodeAt(2);
            }
            if (dragPosition >= adapter.getItemCount() - 2) {
                node = adapter.getNodeAt(adapter.getItemCount() - 2);
            }
            ThreadPoolManager2.getInstance().execute(new NoteBookMoveTask(this, node));
        }
    }


    /**
     * Drops every pending callback and message, then nulls the handler so later calls do nothing.
     */
    public void releaseHandler() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        int type = viewHolder.getItemViewType();
        // only items of view type 2 can be dragged up and down
        int dragFlags = type == 2 ? ItemTouchHelper.UP | ItemTouchHelper.DOWN : 0;
        int swipeFlags = 0;
        return makeMovementFlags(dragFlags, swipeFlags);
    }

    public void setScrollbarView(HwScrollbarView scrollbarView) {
        this.scrollbarView = scrollbarView;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    @Override
    public int interpolateOutOfBoundsScroll(@NonNull RecyclerView recyclerView, int viewSize,
                                            int viewSizeOutOfBounds, int totalSize, long msSinceStartScroll) {
        // Auto-scroll moves a fixed 15 pixels per call regardless of size or elapsed time; only
        // the sign of the overflow picks the direction, and zero overflow gives -15.
        final int defaultMultiplier = 15;
        final int direction = (int) Math.signum(viewSizeOutOfBounds);
        int duration;
        duration = defaultMultiplier;
        return direction > 0 ? duration : -duration;
    }

    public void setTagList(List<TagViewData> tagList) {
        this.tagList = tagList;
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                          RecyclerView.ViewHolder target) {
        if (null == adapter || adapter.getVisibleNodes() == null) {
            return false;
        }
        // Kept so clearView can finish the move after the finger lifts.
        dragPosition = target.getAdapterPosition();
        HwNotePadLog.debug("ItemTouchCallback",
                "onMove -> from:" + viewHolder.getAdapterPosition() + ", to:" + dragPosition);
        adapter.moveItem(viewHolder.getAdapterPosition(), dragPosition);
        dragAllowed = adapter.isAfterNewTag(dragPosition);
        // True only for targets strictly between index 0 and the last two visible nodes, e.g. 1 to
        // 7 for 10 nodes; the adapter move above runs regardless.
        return dragPosition > 0 && dragPosition < adapter.getVisibleNodes().size() - 2;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {
    }

    @Override
    public void onSelectedChanged(@Nullable RecyclerView.ViewHolder viewHolder, int actionState) {
        HwNotePadLog.info("ItemTouchCallback", "onSelectedChanged -> actionState:" + actionState);
        // On drag start, clears the previous drag's state, plays haptics, hides the divider,
        // restyles the card and raises it to elevation 15 until clearView resets it to 0.
        if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
            dragPosition = -1;
            dragAllowed = false;
            NotepadUtils.dealWithLongClickHaptics(context);
            if (viewHolder instanceof TagAdapter.TagHolder) {
                ((TagAdapter.TagHolder) viewHolder).divider.setVisibility(View.GONE);
                StyleHelper.setCardBackground(
                        ((TagAdapter.TagHolder) viewHolder).itemView, 1, true);
                ((TagAdapter.TagHolder) viewHolder).itemView.setPressed(false);
            }
            viewHolder.itemView.setTranslationZ(15);
        }
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return true;
    }
}
