/*
 * A long press on a row in the edit-tags list prepares the activity's drag helper for dragging
 * that row. It passes the helper the scrollbar, the recycler view, a snapshot of the visible nodes
 * and the pressed row's uuid. Icon clicks are ignored.
 */
package com.example.android.notepad.edittags;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.example.android.notepad.data.TagViewData;
import com.example.android.notepad.util.OnRecyclerItemClickListener;

import java.util.ArrayList;

/**
 * 编辑标签界面列表项触摸监听
 */
class TagsEditTouchListener extends OnRecyclerItemClickListener {
    final TagsEditActivity activity;

    TagsEditTouchListener(TagsEditActivity activity, RecyclerView recyclerView) {
        super(recyclerView);
        this.activity = activity;
    }

    @Override
    public void onIconClick(RecyclerView.ViewHolder viewHolder, int x, int y) {
    }

    @Override
    public void onItemLongClick(RecyclerView.ViewHolder viewHolder) {
        // Does nothing until the first load has created the adapter and the drag helper.
        if (activity.tagsAdapter == null || activity.tagDragHelper == null
                || activity.tagsRecyclerView == null) {
            return;
        }
        // The drag helper gets its own copy of the visible nodes, so reordering it does not change
        // the adapter's list directly.
        ArrayList<TagViewData> tagViewDatas = new ArrayList<>();
        tagViewDatas.addAll(activity.tagsAdapter.getVisibleNodes());
        // Nested scrolling is turned off and the scrollbar is hidden while a drag is being set up.
        activity.tagsRecyclerView.setNestedScrollingEnabled(false);
        activity.scrollbarView.setVisibility(View.GONE);
        activity.tagDragHelper.setScrollbarView(activity.scrollbarView);
        activity.tagDragHelper.setTagList(tagViewDatas);
        activity.tagDragHelper.setRecyclerView(activity.tagsRecyclerView);
        // The layout position selects the node, and its uuid, not its display name, is passed as
        // the tag name.
        int position = viewHolder.getLayoutPosition();
        TagViewData tagViewData = activity.tagsAdapter.getNodeAt(position);
        activity.tagDragHelper.setTagName(tagViewData.getUuid());
    }
}
