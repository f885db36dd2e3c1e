/*
 * Decodes an image file off the main thread at a size scaled to screen density, hands the bitmap
 * to a callback, and stores it in the disk and memory caches. loadImage starts one LoadFileTask
 * per call. The task reads the path and callback in its background step and decodes the file
 * there. In its result step it schedules the cache writes on a shared thread pool and then invokes
 * the callback. loadImage never reads either cache, so every call decodes from the file again.
 */
package com.huawei.android.notepad.readlater.util.cache;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.text.TextUtils;



import com.huawei.haf.application.BaseApplication;
import com.huawei.android.notepad.ThreadPoolManager2;
import com.huawei.haf.common.utils.bitmap.BitmapUtil;

import app.log.HwNotePadLog;
/**
 * 本地文件加载缓存 -- 处理方法类
 */
public class FileCacheUtils {
    private static FileCacheUtils instance;

    private static final Object LOCK = new Object();

    private MemoryCacheUtils memoryCache;

    private LocalCacheUtils localCache;

    /**
     * Both cache singletons are fetched once here, so this loader writes into the same shared
     * caches as NetCacheUtils.
     */
    private FileCacheUtils() {
        memoryCache = MemoryCacheUtils.getInstance();
        localCache = LocalCacheUtils.getInstance();
    }

    /**
     * 获取对应类的实例
     *
     * @return 单例实例
     */
    public static FileCacheUtils getInstance() {
        // Locking around the whole check keeps two threads from creating separate instances.
        synchronized (LOCK) {
            if (instance == null) {
                instance = new FileCacheUtils();
            }
            return instance;
        }
    }


    /**
     * 根据图片文件路径加载图片，并通过回调返回
     *
     * @param fileType 图片文件路径
     * @param callBack 回调函数
     */
    @SuppressLint("StaticFieldLeak")
    public void loadImage(String fileType, BitmapCallback callBack) {
        // A null or empty path starts no task, so the callback is then never invoked.
        if (!TextUtils.isEmpty(fileType)) {
            LoadFileTask loadFileTask = new LoadFileTask();
            loadFileTask.execute(fileType, callBack);
        }
    }

    /**
     * At density 3.0, for example, this is 543 pixels, and the value is passed as both the target
     * width and the target height for decoding.
     */
    private int getExpectWidth() {
        // 期望宽高为 181 乘以屏幕缩放系数
        return (int) (BaseApplication.getAppContext().getResources().getDisplayMetrics().density * 181.0F);
    }


    class LoadFileTask extends AsyncTask<Object, Object, Object> {
        private String path;

        private BitmapCallback callback;

        @Override
        protected Object doInBackground(Object[] params) {
            // The fields are filled only when exactly two arguments of the expected types arrive;
            // otherwise path or callback stays null.
            if (params == null || params.length <= 0) {
                HwNotePadLog.error("FileCacheUtils", "doInBackground params error");
            } else {
                if (params.length == 2) {
                    if (params[0] instanceof String) {
                        path = (String) params[0];
                    }
                    if (params[1] instanceof BitmapCallback) {
                        callback = (BitmapCallback) params[1];
                    }
                }
            }
            int expectWidth = getExpectWidth();
            return BitmapUtil.decodeSampledFromFile(path, expectWidth, expectWidth);
        }

        @Override
        protected void onPostExecute(Object o) {
            Bitmap bitmap = (Bitmap) o;
            if (bitmap != null) {
                // The cache writes, disk first and then memory, run on the pool so that JPEG
                // encoding stays off the main thread; the file path is the key in both caches.
                ThreadPoolManager2.getInstance().execute(() -> {
                    localCache.setBitmapToLocal(path, bitmap);
                    memoryCache.setBitmapToMemory(path, bitmap);
                });
            }
            // The callback also fires with null when decoding failed.
            if (callback != null) {
                HwNotePadLog.debug("FileCacheUtils", "load image from file");
                callback.onBitmapLoaded(bitmap);
            }
        }

        @Override
        protected void onProgressUpdate(Object[] values) {
            super.onProgressUpdate((Void[]) values);
        }
    }


}
