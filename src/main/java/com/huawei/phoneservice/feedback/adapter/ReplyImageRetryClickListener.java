/*
 * Turns a tap on a reply image's failed icon into a retry: the icon is hidden and
 * ReplyMediaAdapter's callback receives the row with its last argument set to true.
 */
package com.huawei.phoneservice.feedback.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.huawei.phoneservice.faq.base.util.NoDoubleClickUtil;
import com.huawei.phoneservice.feedbackcommon.entity.FeedMedia;
import com.huawei.phoneservice.feedback.adapter.ReplyMediaAdapter.ReplyMediaCallback;

/**
 * The failed icon is both the view that was tapped and the fourth view passed to the callback.
 */
class ReplyImageRetryClickListener implements View.OnClickListener {

    final ImageView failedImage;

    final ImageView successImage;

    final RelativeLayout failedLayout;

    final int position;

    final RelativeLayout progressLayout;

    final ReplyMediaAdapter adapter;

    final FeedMedia media;

    ReplyImageRetryClickListener(ReplyMediaAdapter adapter, ImageView failedImage, int position, ImageView successImage, RelativeLayout failedLayout, RelativeLayout progressLayout, FeedMedia media) {
        this.adapter = adapter;
        this.failedImage = failedImage;
        this.position = position;
        this.successImage = successImage;
        this.failedLayout = failedLayout;
        this.progressLayout = progressLayout;
        this.media = media;
    }

    @Override
    public void onClick(View v) {
        // A repeated tap returns before any visibility change or size parsing.
        if (NoDoubleClickUtil.isDoubleClick(v)) {
            return;
        }
        if (adapter.callback != null) {
            // Hiding happens only when a callback is set, so with none the icon stays visible and
            // the tap has no effect. The retry flag true is the only argument that differs from
            // ReplyImageClickListener.
            failedImage.setVisibility(View.GONE);
            adapter.callback.onMediaClick(position,
                successImage, failedLayout,
                progressLayout, failedImage, media.getDownloadURL(),
                media.getAttachId(),
                Long.parseLong(media.getSize()), true);
        }
    }
}
