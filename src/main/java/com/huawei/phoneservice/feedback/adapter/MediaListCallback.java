/*
 * Connects clicks in a row's FeedbackMediaAdapter to FeedDetailAdapter's listener: preview
 * requests are passed straight through, and other clicks become an item click over the attachments
 * that exist on disk.
 */
package com.huawei.phoneservice.feedback.adapter;

import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.huawei.phoneservice.feedbackcommon.photolibrary.internal.entity.MediaItem;

import java.util.List;

class MediaListCallback implements FeedbackMediaAdapter.FeedbackMediaCallback {
    final FeedDetailAdapter adapter;
    /**
     * The copy of the row's media list made in onBindViewHolder; it is a raw List that
     * buildMediaItems reads as FeedMedia.
     */
    final List mediaItems;

    MediaListCallback(FeedDetailAdapter adapter, List mediaItems) {
        this.adapter = adapter;
        this.mediaItems = mediaItems;
    }


    @Override
    public void onMediaClick(int currentPos, ImageView playButton,
                             RelativeLayout upgradeView,
                             RelativeLayout cancelView,
                             ImageView mediaView,
                             String path, String filepath, long fileSize, boolean isDown) {
        if (adapter.listener != null) {
            // When isDown is false, the local items are rebuilt on every click and the clicked one
            // is found by attachId; if it has no local file, no item click is sent.
            if (isDown) {
                adapter.listener.onMediaPreview(path, filepath, playButton, upgradeView, cancelView, mediaView, fileSize);
            } else {
                List<MediaItem> elementItems = adapter.buildMediaItems(mediaItems);
                int itemPos = adapter.findMediaIndex(elementItems, filepath);
                if (itemPos != -1) {
                    adapter.listener.onMediaItemClick(elementItems, itemPos);
                }
            }
        }
    }
}
