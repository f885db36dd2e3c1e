/*
 * Two-level in-memory bitmap cache keyed by URL or file path. Strong entries live in an
 * LruBitmapCache. Entries it removes survive as soft references in a HashMap created here and
 * shared with that cache. A lookup falls back to that map and promotes any bitmap that is still
 * alive back into the LRU.
 */
package com.huawei.android.notepad.readlater.util.cache;

import android.graphics.Bitmap;
import android.text.TextUtils;



import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

import app.log.HwNotePadLog;
/**
 * 内存缓存 -- 处理方法类
 */
public class MemoryCacheUtils {
    private static MemoryCacheUtils instance;

    private static final Object LOCK = new Object();

    private LruBitmapCache lruCache;

    private MemoryCacheUtils() {
        Map<String, SoftReference<Bitmap>> softReferences = new HashMap<>();
        lruCache = new LruBitmapCache(softReferences);
    }

    /**
     * 获取对应类的实例
     *
     * @return 单例实例
     */
    public static MemoryCacheUtils getInstance() {
        synchronized (LOCK) {
            if (instance == null) {
                instance = new MemoryCacheUtils();
            }
            return instance;
        }
    }


    /**
     * 获取缓存的图片bitmap
     *
     * @param url 图片url
     * @return bitmap资源
     */
    public Bitmap getBitmapFromMemory(String url) {
        if (TextUtils.isEmpty(url)) {
            HwNotePadLog.error("MemoryCacheUtils", "url is null in getBitmapFromMemory");
            return null;
        }
        // A hit in the LRU also marks the entry as most recently used.
        Bitmap bitmap = lruCache.get(url);
        if (bitmap == null) {
            // 从软引用获取
            SoftReference<Bitmap> weakReference = lruCache.getSoftReferences().get(url);
            if (weakReference != null) {
                bitmap = weakReference.get();
                // 更新强引用
                if (bitmap != null) {
                    // Promotion may evict other entries into the soft map, and the soft entry for
                    // this key is left in place.
                    lruCache.put(url, bitmap);
                }
            }
        }
        // The result is null when the key was never stored or its soft reference has been cleared.
        return bitmap;
    }

    /**
     * 将图片文件存入内存，强引用
     * 移除后处理为软引用
     *
     * @param url   图片的对应url作为key值
     * @param value 图片文件value
     */
    public void setBitmapToMemory(String url, Bitmap value) {
        // Null or empty keys and null bitmaps are ignored without logging.
        if (TextUtils.isEmpty(url) || value == null) {
            return;
        }
        lruCache.put(url, value);
    }
}
