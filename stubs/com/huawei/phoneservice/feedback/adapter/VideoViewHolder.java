package com.huawei.phoneservice.feedback.adapter;

import android.view.View;

import com.huawei.phoneservice.feedback.widget.BaseViewHolder;

/**
 * Stand-in for the feedback SDK's VideoViewHolder: the row holder of a video attachment; its
 * views are looked up through {@link BaseViewHolder#getView(int)} like those of a picture row.
 */
public class VideoViewHolder extends BaseViewHolder {
    public VideoViewHolder(View itemView) {
        super(itemView);
    }
}
