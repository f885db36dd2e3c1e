/*
 * Runnable that reads a tag's note count and passes it to the callback. getNoteCount is marked
 * @WorkerThread and may query storage on its first call.
 */
package com.example.android.notepad.data;

import com.example.android.notepad.TagViewHolderListener;

public final class TagCountNotifier implements Runnable {

    /**
     * tagView
     */
    public final TagViewData tagView;

    /**
     * callback
     */
    public final TagViewData.TagCountCallback callback;

    /**
     * 标签计数通知器
     *
     * @param tagView tagView
     * @param callback callback
     */
    public TagCountNotifier(TagViewData tagView, TagViewData.TagCountCallback callback) {
        this.tagView = tagView;
        this.callback = callback;
    }

    @Override
    public void run() {
        final TagViewData tagViewData = this.tagView;
        final TagViewData.TagCountCallback callback = this.callback;
        if (tagViewData != null) {
            // The count is computed even when no callback is set; a null tagView skips the whole
            // run.
            final String count = tagViewData.getNoteCount();
            // The callback is invoked through TagViewHolderListener.onCountChanged, so it must
            // implement that interface or the cast fails.
            if (callback != null) {
                ((TagViewHolderListener) callback).onCountChanged(tagViewData, count);
            }
        }
    }
}
