/*
 * An LRU bitmap cache bounded by total bytes that does not simply drop removed bitmaps. Instead it
 * moves them into a shared map of soft references, where the garbage collector may still reclaim
 * them.
 */
package com.huawei.android.notepad.readlater.util.cache;

import android.graphics.Bitmap;
import android.util.LruCache;

import java.lang.ref.SoftReference;
import java.util.Map;

/**
 * LRU机制关键类
 */
public class LruBitmapCache extends LruCache<String, Bitmap> {
    /**
     * The map is supplied by the caller and receives every removed entry; nothing in this class
     * ever deletes from it.
     */
    private Map<String, SoftReference<Bitmap>> softReferences;

    /**
     * LruBitmapCache的构造方法
     *
     * @param softReferences 软引用缓存集合
     */
    public LruBitmapCache(Map<String, SoftReference<Bitmap>> softReferences) {
        // 使用最大堆内存的八分之一
        super((int) (Runtime.getRuntime().maxMemory() / 8));
        this.softReferences = softReferences;
    }

    public Map<String, SoftReference<Bitmap>> getSoftReferences() {
        return softReferences;
    }

    /**
     * This runs on eviction and also when put replaces a key or remove drops one, so the old
     * bitmap always lands in the soft map under its key.
     */
    @Override
    protected void entryRemoved(boolean evicted, String key, Bitmap oldValue, Bitmap newValue) {
        if (oldValue != null) {
            SoftReference<Bitmap> reference = new SoftReference<>(oldValue);
            softReferences.put(key, reference);
        }
    }

    @Override
    protected int sizeOf(String key, Bitmap value) {
        // The size is counted in bytes, matching a capacity of one eighth of the max heap (32 MB
        // for a 256 MB heap). A 543×543 ARGB_8888 bitmap has 2172 row bytes, so it counts as
        // 1,179,396.
        return value.getRowBytes() * value.getHeight();
    }
}
