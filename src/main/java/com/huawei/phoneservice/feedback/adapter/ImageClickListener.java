/*
 * Forwards a tap on a bound image to FeedbackMediaAdapter's callback as a non-retry click, passing
 * the row's views along with the attachment's download URL, attach id and size.
 */
package com.huawei.phoneservice.feedback.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.huawei.phoneservice.faq.base.util.NoDoubleClickUtil;
import com.huawei.phoneservice.feedbackcommon.entity.FeedMedia;
import com.huawei.phoneservice.feedback.adapter.FeedbackMediaAdapter.FeedbackMediaCallback;

/**
 * Holds one image row's views and item as they were at bind time; onClick is the only place that
 * reads them.
 */
class ImageClickListener implements View.OnClickListener {
    final RelativeLayout failedLayout;

    final ImageView successImage;

    final int position;

    final RelativeLayout progressLayout;

    final FeedbackMediaAdapter adapter;

    final ImageView failedImage;

    final FeedMedia media;

    ImageClickListener(FeedbackMediaAdapter adapter, int position, ImageView successImage, RelativeLayout failedLayout, RelativeLayout progressLayout, ImageView failedImage, FeedMedia media) {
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
        // Taps that NoDoubleClickUtil judges to be repeats stop here, before the size is parsed.
        if (NoDoubleClickUtil.isDoubleClick(v)) {
            return;
        }
        // A size that is not a decimal number makes Long.parseLong throw.
        if (adapter.callback != null) {
            // The false at the end is what sets this tap apart from ImageRetryClickListener on the
            // failed icon; the views go to the callback in image, failed layout, progress layout,
            // failed icon order.
            adapter.callback.onMediaClick(position, successImage, failedLayout,
                progressLayout, failedImage, media.getDownloadURL(),
                media.getAttachId(),
                Long.parseLong(media.getSize()), false);
        }
    }
}
