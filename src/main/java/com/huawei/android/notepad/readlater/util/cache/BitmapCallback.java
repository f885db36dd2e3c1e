/*
 * Receives the bitmap, possibly null, that an asynchronous loader decoded.
 */
package com.huawei.android.notepad.readlater.util.cache;

import android.graphics.Bitmap;

/**
 * 只有一个回调函数的接口类
 */
public interface BitmapCallback {
    public void onBitmapLoaded(Bitmap bitmap);
}
