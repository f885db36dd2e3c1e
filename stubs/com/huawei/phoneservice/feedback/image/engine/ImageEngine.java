package com.huawei.phoneservice.feedback.image.engine;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

/**
 * Stand-in for the feedback SDK's ImageEngine: shows a picture in an image view.
 */
public interface ImageEngine {
    void loadImage(Context context, ImageView imageView, Uri uri);
}
