/*
 * Forwards a tap on an image in a reply row to ReplyMediaAdapter's callback with the retry flag
 * false, passing the image, failed layout, progress layout, failed icon, download URL, attach id
 * and size.
 */
package com.huawei.phoneservice.feedback.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.huawei.phoneservice.faq.base.util.NoDoubleClickUtil;
import com.huawei.phoneservice.feedbackcommon.entity.FeedMedia;
import com.huawei.phoneservice.feedback.adapter.ReplyMediaAdapter.ReplyMediaCallback;

/**
 * Holds one reply image row's views and item exactly as bound, for use in onClick.
 */
class ReplyImageClickListener implements View.OnClickListener {

    final RelativeLayout failedLayout;

    final ImageView successImage;

    final int position;

    final RelativeLayout progressLayout;

    final ReplyMediaAdapter adapter;

    final ImageView failedImage;

    final FeedMedia media;

    ReplyImageClickListener(ReplyMediaAdapter adapter, int position, ImageView successImage, RelativeLayout failedLayout, RelativeLayout progressLayout, ImageView failedImage, FeedMedia media) {
        this.adapter = adapter;
        this.position = position;
        this.successImage = successImage;
        this.failedLayout = failedLayout;
        this.progressLayout = progressLayout;
        this.failedImage = failedImage;
        this.media = media;
    }

    @Override
    public void onClick(View v) {
        // Taps that NoDoubleClickUtil treats as repeats end here, and nothing is sent.
        if (NoDoubleClickUtil.isDoubleClick(v)) {
            return;
        }
        if (adapter.callback != null) {
            // Long.parseLong runs while the arguments are built, so a null or non-decimal size
            // throws before the callback is entered.
            adapter.callback.onMediaClick(position,
                successImage, failedLayout,
                progressLayout, failedImage, media.getDownloadURL(),
                media.getAttachId(),
                Long.parseLong(media.getSize()), false);
        }
    }
}
