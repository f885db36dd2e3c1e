package com.example.android.notepad.util;

import android.graphics.Bitmap;

import androidx.collection.LruCache;

import app.common.util2.CommonUtils;
import app.log.HwNotePadLog;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * LruCache for thumbnails, sized at 1/8 of Runtime.maxMemory() in KB.
 *
 * The recycleBin list keeps the bitmaps removed from the cache until
 * recycleRemovedBitmaps() recycles them.
 */
public class BitmapLruCache extends LruCache<String, Bitmap> {
    private static final String TAG = "ImageCache";
    private final List<Bitmap> recycleBin = new CopyOnWriteArrayList<Bitmap>();

    public BitmapLruCache() {
        // Sizes are in KB. For example maxMemory 256 MB gives 262144 KB, and an eighth of that is
        // 32768 KB.
        super((int) (Runtime.getRuntime().maxMemory() / 1024) / 8);
    }

    public Bitmap getBitmap(String key) {
        return get(key);
    }

    public void putBitmap(String key, Bitmap bitmap) {
        if (key == null || bitmap == null) {
            return;
        }
        put(key, bitmap);
    }

    /**
     * Recycle the bitmaps that have been removed from the cache.
     */
    public void recycleRemovedBitmaps() {
        int totalNum = recycleBin.size();
        HwNotePadLog.warn(TAG, CommonUtils.concatStringInt("recycleRemovedBitmap size : ", totalNum));
        for (int i = 0; i < totalNum; ++i) {
            Bitmap bitmap = recycleBin.get(i);
            if (bitmap != null) {
                bitmap.recycle();
            }
        }
        recycleBin.clear();
    }

    @Override
    protected void entryRemoved(boolean evicted, String key, Bitmap oldValue, Bitmap newValue) {
        super.entryRemoved(evicted, key, oldValue, newValue);
        // Called on eviction, removal and replacement. Putting the same bitmap again under its key
        // does not queue it, since it is still cached. Removed bitmaps are not recycled here.
        if (oldValue != newValue) {
            recycleBin.add(oldValue);
        }
    }

    @Override
    protected int sizeOf(String key, Bitmap value) {
        // Must use the same KB unit as the max size. Bitmaps under 1 KB count as 0.
        return (value.getRowBytes() * value.getHeight()) / 1024;
    }
}
