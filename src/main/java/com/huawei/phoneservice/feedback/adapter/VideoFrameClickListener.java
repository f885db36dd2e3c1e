/*
 * Forwards a tap on a video row's frame in FeedbackMediaAdapter to that adapter's callback as a
 * non-retry click, passing the frame, frame layout, progress layout, failed icon, download URL,
 * attach id and size.
 */
package com.huawei.phoneservice.feedback.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.huawei.phoneservice.faq.base.util.NoDoubleClickUtil;
import com.huawei.phoneservice.feedbackcommon.entity.FeedMedia;
import com.huawei.phoneservice.feedback.adapter.FeedbackMediaAdapter.FeedbackMediaCallback;

/**
 * Holds the views and item of one video row exactly as they were bound; only onClick reads them.
 */
class VideoFrameClickListener implements View.OnClickListener {
    final ImageView videoFrame;

    final RelativeLayout frameLayout;

    final FeedbackMediaAdapter adapter;

    final int position;

    final RelativeLayout progressLayout;

    final ImageView failedImage;

    final FeedMedia media;

    VideoFrameClickListener(FeedbackMediaAdapter adapter, int position, ImageView videoFrame, RelativeLayout frameLayout, RelativeLayout progressLayout, ImageView failedImage, FeedMedia media) {
        this.adapter = adapter;
        this.position = position;
        this.videoFrame = videoFrame;
        this.frameLayout = frameLayout;
        this.progressLayout = progressLayout;
        this.failedImage = failedImage;
        this.media = media;
    }

    @Override
    public void onClick(View v) {
        // Repeated taps, as judged by NoDoubleClickUtil, return before the size is parsed.
        if (NoDoubleClickUtil.isDoubleClick(v)) {
            return;
        }
        // Long.parseLong throws NumberFormatException if the size is null or not a decimal number.
        if (adapter.callback != null) {
            // The trailing false separates a frame tap from a retry tap on the failed icon, and no
            // view visibility is changed here.
            adapter.callback.onMediaClick(position, videoFrame, frameLayout, progressLayout,
                failedImage, media.getDownloadURL(), media.getAttachId(),
                Long.parseLong(media.getSize()), false);
        }

    }
}
