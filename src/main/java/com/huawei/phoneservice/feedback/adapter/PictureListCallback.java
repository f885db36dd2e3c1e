/*
 * Connects clicks on a row's reply picture in ReplyMediaAdapter to FeedDetailAdapter's listener,
 * passing preview requests straight through when isDown is true and otherwise asking the adapter
 * to locate the clicked item.
 */
package com.huawei.phoneservice.feedback.adapter;

import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.huawei.phoneservice.feedbackcommon.photolibrary.internal.entity.MediaItem;

import java.util.List;

class PictureListCallback implements ReplyMediaAdapter.ReplyMediaCallback {
    final FeedDetailAdapter adapter;
    /**
     * One-element raw list holding the row's picture URL, built in onBindViewHolder.
     */
    final List pictures;

    PictureListCallback(FeedDetailAdapter adapter, List pictures) {
        this.adapter = adapter;
        this.pictures = pictures;
    }


    @Override
    public void onMediaClick(int currentPos, ImageView playButton,
                             RelativeLayout upgradeView,
                             RelativeLayout cancelView,
                             ImageView mediaView,
                             String path, String filepath, long fileSize, boolean isDown) {
        // No listener means the click is dropped; a search result of -1 also sends no item click.
        if (adapter.listener != null) {
            if (isDown) {
                adapter.listener.onMediaPreview(path, filepath, playButton, upgradeView, cancelView, mediaView, fileSize);
            } else {
                List<MediaItem> elementItems = adapter.buildMediaItems(pictures);
                int itemPos = adapter.findMediaIndex(elementItems, filepath);
                if (itemPos != -1) {
                    adapter.listener.onMediaItemClick(elementItems, itemPos);
                }
            }
        }
    }
}
