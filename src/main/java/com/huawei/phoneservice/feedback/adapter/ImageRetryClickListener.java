/*
 * Handles a tap on an image row's failed icon by hiding the icon and then passing the row to
 * FeedbackMediaAdapter's callback with the retry flag set to true.
 */
package com.huawei.phoneservice.feedback.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.huawei.phoneservice.faq.base.util.NoDoubleClickUtil;
import com.huawei.phoneservice.feedbackcommon.entity.FeedMedia;
import com.huawei.phoneservice.feedback.adapter.FeedbackMediaAdapter.FeedbackMediaCallback;

/**
 * Its constructor takes the failed icon ahead of the position, unlike ImageClickListener, but it
 * hands the callback the same views in the same order.
 */
class ImageRetryClickListener implements View.OnClickListener {
    final ImageView failedImage;

    final ImageView successImage;

    final RelativeLayout failedLayout;

    final int position;

    final RelativeLayout progressLayout;

    final FeedbackMediaAdapter adapter;

    final FeedMedia media;

    ImageRetryClickListener(FeedbackMediaAdapter adapter, ImageView failedImage, int position, ImageView successImage, RelativeLayout failedLayout, RelativeLayout progressLayout, FeedMedia media) {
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
        // Repeated taps return here, so a quick burst of taps sends only one retry.
        if (NoDoubleClickUtil.isDoubleClick(v)) {
            return;
        }
        if (adapter.callback != null) {
            // The icon is hidden only when a callback is set, so with no callback it stays
            // visible. A size that does not parse throws after the icon has already been hidden.
            failedImage.setVisibility(View.GONE);
            adapter.callback.onMediaClick(position, successImage, failedLayout,
                progressLayout, failedImage, media.getDownloadURL(),
                media.getAttachId(),
                Long.parseLong(media.getSize()), true);
        }
    }
}
