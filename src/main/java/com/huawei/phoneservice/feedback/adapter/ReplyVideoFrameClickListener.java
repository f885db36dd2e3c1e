/*
 * Forwards a tap on a reply video's frame to ReplyMediaAdapter's callback as a non-retry click,
 * with the frame, frame layout, progress layout, failed icon, download URL, attach id and size.
 */
package com.huawei.phoneservice.feedback.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.huawei.phoneservice.faq.base.util.NoDoubleClickUtil;
import com.huawei.phoneservice.feedbackcommon.entity.FeedMedia;
import com.huawei.phoneservice.feedback.adapter.ReplyMediaAdapter.ReplyMediaCallback;

/**
 * Holds one reply video row's views and item as bound; they are read only when the frame is
 * tapped.
 */
class ReplyVideoFrameClickListener implements View.OnClickListener {
    final ImageView videoFrame;

    final RelativeLayout frameLayout;

    final ReplyMediaAdapter adapter;

    final int position;

    final RelativeLayout progressLayout;

    final ImageView failedImage;

    final FeedMedia media;

    ReplyVideoFrameClickListener(ReplyMediaAdapter adapter, int position, ImageView videoFrame, RelativeLayout frameLayout, RelativeLayout progressLayout, ImageView failedImage, FeedMedia media) {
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
        // A tap that NoDoubleClickUtil treats as a repeat ends here, before the size is parsed.
        if (NoDoubleClickUtil.isDoubleClick(v)) {
            return;
        }
        if (adapter.callback != null) {
            // False marks this as a tap on the frame rather than a retry. A null or non-decimal
            // size makes Long.parseLong throw before the callback runs.
            adapter.callback.onMediaClick(position, videoFrame, frameLayout, progressLayout,
                failedImage, media.getDownloadURL(), media.getAttachId(), Long.parseLong(media.getSize()), false);
        }
    }
}
