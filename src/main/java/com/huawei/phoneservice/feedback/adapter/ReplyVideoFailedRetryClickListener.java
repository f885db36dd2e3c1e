/*
 * Handles a tap on a reply video's failed icon: the icon is hidden and ReplyMediaAdapter's
 * callback gets the row's frame, layouts, icon and attachment details with the retry flag true.
 */
package com.huawei.phoneservice.feedback.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.huawei.phoneservice.faq.base.util.NoDoubleClickUtil;
import com.huawei.phoneservice.feedbackcommon.entity.FeedMedia;
import com.huawei.phoneservice.feedback.adapter.ReplyMediaAdapter.ReplyMediaCallback;

/**
 * Keeps the views and item of one reply video row from bind time; the failed icon is also the last
 * view passed on.
 */
class ReplyVideoFailedRetryClickListener implements View.OnClickListener {
    final ImageView videoFrame;

    final RelativeLayout frameLayout;

    final ReplyMediaAdapter adapter;

    final int position;

    final RelativeLayout progressLayout;

    final ImageView failedImage;

    final FeedMedia media;

    ReplyVideoFailedRetryClickListener(ReplyMediaAdapter adapter, ImageView failedImage, int position, ImageView videoFrame, RelativeLayout frameLayout, RelativeLayout progressLayout, FeedMedia media) {
        this.adapter = adapter;
        this.failedImage = failedImage;
        this.position = position;
        this.videoFrame = videoFrame;
        this.frameLayout = frameLayout;
        this.progressLayout = progressLayout;
        this.media = media;
    }

    @Override
    public void onClick(View v) {
        // Repeated taps detected by NoDoubleClickUtil leave the icon and callback untouched.
        if (NoDoubleClickUtil.isDoubleClick(v)) {
            return;
        }
        if (adapter.callback != null) {
            // The icon is hidden only when a callback exists, and before the size is parsed, so a
            // size that does not parse still leaves it hidden.
            failedImage.setVisibility(View.GONE);
            adapter.callback.onMediaClick(position, videoFrame, frameLayout, progressLayout,
                failedImage, media.getDownloadURL(), media.getAttachId(),
                Long.parseLong(media.getSize()), true);
        }
    }
}
