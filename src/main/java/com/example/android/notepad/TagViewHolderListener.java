/*
 * Updates a tag row's count text when a tag's count changes, posting the update to the main
 * thread.
 */
package com.example.android.notepad;

import com.huawei.android.notepad.scandocument.util.ThreadUtil;

import com.example.android.notepad.data.TagViewData;

/**
 * 标签数量变化时更新对应的条目
 */
public final class TagViewHolderListener implements TagViewData.TagCountCallback {
    public final TagAdapter.TagHolder holder;

    public final void onCountChanged(TagViewData tagViewData, String count) {
        TagAdapter.TagHolder tagHolder = this.holder;
        // The count view's tag holds the id of the tag the row shows, so a count for any other tag
        // is ignored; a missing or non-Long tag throws.
        if (((Long) tagHolder.countText.getTag()).longValue() == tagViewData.getId()) {
            ThreadUtil.runOnMainThread(new FolderNameSetRunnable(tagHolder, count));
        }
    }

    public TagViewHolderListener(TagAdapter.TagHolder tagHolder) {
        this.holder = tagHolder;
    }
}
