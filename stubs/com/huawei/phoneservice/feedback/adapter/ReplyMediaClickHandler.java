package com.huawei.phoneservice.feedback.adapter;

import android.widget.ImageView;
import android.widget.RelativeLayout;

/**
 * Stand-in for the feedback SDK's media click handler: told which attachment of a feedback or
 * reply was tapped (position, its views, addresses, size, and whether to download it).
 */
public interface ReplyMediaClickHandler {
    void onMediaClick(int position, ImageView mediaView, RelativeLayout failedLayout, RelativeLayout progressLayout,
            ImageView failedView, String downloadUrl, String attachId, long size, boolean isDownload);
}
