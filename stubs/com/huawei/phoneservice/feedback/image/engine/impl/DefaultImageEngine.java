package com.huawei.phoneservice.feedback.image.engine.impl;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

import com.huawei.phoneservice.feedback.image.engine.ImageEngine;

/**
 * Stand-in for the feedback SDK's default image engine: sets the picture's uri on the image view.
 */
public class DefaultImageEngine implements ImageEngine {
    @Override
    public void loadImage(Context context, ImageView imageView, Uri uri) {
        if (imageView != null) {
            imageView.setImageURI(uri);
        }
    }
}
