/*
 * Handles a tap on one attachment in FeedbackMediaAdapter by hiding the primary image view and
 * forwarding the item's views, download URL, attachment id and size to the adapter's callback,
 * always with isDown set to true. Repeated taps are filtered first, and nothing happens when the
 * adapter has no callback.
 */
package com.huawei.phoneservice.feedback.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.huawei.phoneservice.faq.base.util.NoDoubleClickUtil;
import com.huawei.phoneservice.feedbackcommon.entity.FeedMedia;

class MediaItemClickListener implements View.OnClickListener {
    final FeedbackMediaAdapter adapter;
    final ImageView primaryView;
    final int position;
    final ImageView secondaryView;
    final RelativeLayout primaryLayout;
    final RelativeLayout secondaryLayout;
    final FeedMedia media;

    MediaItemClickListener(FeedbackMediaAdapter adapter
            , ImageView primaryView
            , int position
            , ImageView secondaryView
            , RelativeLayout primaryLayout
            , RelativeLayout secondaryLayout
            , FeedMedia media) {
        this.adapter = adapter;
        this.primaryView = primaryView;
        this.position = position;
        this.secondaryView = secondaryView;
        this.primaryLayout = primaryLayout;
        this.secondaryLayout = secondaryLayout;
        this.media = media;
    }


    @Override
    public void onClick(View v) {
        if (NoDoubleClickUtil.isDoubleClick(v)) {
            return;
        }
        // Argument order maps secondaryView to playButton, primaryLayout to upgradeView,
        // secondaryLayout to cancelView, primaryView to mediaView, the download URL to path and
        // attachId to filepath. getSize must parse as a long.
        if (adapter.callback != null) {
            primaryView.setVisibility(View.GONE);
            adapter.callback.onMediaClick(position, secondaryView, primaryLayout, secondaryLayout,
                    primaryView, media.getDownloadURL(), media.getAttachId(), Long.parseLong(media.getSize()), true);
        }
    }
}
