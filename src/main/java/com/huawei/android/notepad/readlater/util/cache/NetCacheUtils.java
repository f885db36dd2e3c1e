/*
 * Downloads an image over HTTP off the main thread, shrinks it while decoding, and delivers it to
 * a callback while storing it in the disk and memory caches under its URL. loadBitmap starts one
 * DownloadBitmapTask per call. The task's background step calls downLoadBitmap. Its result step
 * schedules the cache writes on a shared thread pool, invokes the callback, and on a cellular
 * connection shows a one-time data-usage toast. Whether that toast was shown is persisted as a
 * boolean in the common preferences. loadBitmap never reads the caches itself.
 */
package com.huawei.android.notepad.readlater.util.cache;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import app.common.util.AppUtils;


import com.huawei.haf.application.BaseApplication;
import com.huawei.android.notepad.ThreadPoolManager2;
import com.huawei.notepad.R;
import com.huawei.notepad.settings.PreferenceUtil;
import com.huawei.haf.common.utils.ToastUtil;
import com.huawei.haf.common.utils.network.NetworkUtil;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import app.log.HwNotePadLog;
/**
 * 网络加载缓存 -- 处理方法类
 */
public class NetCacheUtils {
    public static final int DEFAULT_VALUE = 0;

    private static NetCacheUtils instance;

    private static final Object LOCK = new Object();

    private MemoryCacheUtils memoryCache;

    private LocalCacheUtils localCache;

    private NetCacheUtils() {
        memoryCache = MemoryCacheUtils.getInstance();
        localCache = LocalCacheUtils.getInstance();
    }

    /**
     * 获取对应类的实例
     *
     * @return 单例实例
     */
    public static NetCacheUtils getInstance() {
        synchronized (LOCK) {
            if (instance == null) {
                instance = new NetCacheUtils();
            }
            return instance;
        }
    }

    /**
     * Sets the flag that suppresses later cellular-data toasts; apply writes it asynchronously.
     */
    private void setHasNoticeNetWork(Context context) {
        PreferenceUtil.getCommonPreferences(context).edit().putBoolean("KEY_NOTICED_NETWORK", true).apply();
    }


    /**
     * 根据图片url从网络加载图片，并通过回调返回
     *
     * @param url      图片的在网络上的链接地址
     * @param callBack 回调函数
     */
    @SuppressLint("StaticFieldLeak")
    public void loadBitmap(String url, BitmapCallback callBack) {
        // Null or empty URLs start no task, and the callback is never called.
        if (!TextUtils.isEmpty(url)) {
            DownloadBitmapTask loadBitmapTask = new DownloadBitmapTask();
            loadBitmapTask.execute(url, callBack);
        }
    }

    class DownloadBitmapTask extends AsyncTask<Object, Object, Object> {
        private String url;
        private BitmapCallback callback;

        @Override
        protected Object doInBackground(Object[] params) {
            // The fields are set only for exactly two arguments of the expected types; otherwise
            // url or callback stays null.
            if (params == null || params.length <= 0) {
                HwNotePadLog.error("NetCacheUtils", "doInBackground params error");
            } else {
                if (params.length == 2) {
                    if (params[0] instanceof String) {
                        url = (String) params[0];
                    }
                    if (params[1] instanceof BitmapCallback) {
                        callback = (BitmapCallback) params[1];
                    }
                }
            }
            return downLoadBitmap(url);
        }

        @Override
        protected void onPostExecute(Object o) {
            Bitmap bitmap = (Bitmap) o;
            // The disk write and then the memory write go to the pool to keep JPEG encoding off
            // the main thread.
            if (bitmap != null) {
                ThreadPoolManager2.getInstance().execute(() -> {
                    localCache.setBitmapToLocal(url, bitmap);
                    memoryCache.setBitmapToMemory(url, bitmap);
                });
            }
            // The callback also runs with null after a failed or non-200 download.
            if (callback != null) {
                HwNotePadLog.debug("NetCacheUtils", "load image from netWork");
                callback.onBitmapLoaded(bitmap);
            }
            Context context = BaseApplication.getAppContext();
            // The toast is considered only after a successful download on cellular data, and the
            // stored flag limits it to one showing overall.
            if (bitmap != null && context != null && NetworkUtil.isCellular(context)) {
                boolean hasNoticeNetWork = PreferenceUtil.getCommonPreferences(context)
                        .getBoolean("KEY_NOTICED_NETWORK", false);
                if (!hasNoticeNetWork) {
                    HwNotePadLog.warn("NetCacheUtils", "now is mobile data");
                    ToastUtil.getInstance().showToastWithDuration(context, R.string.use_celluar_data_now_attention_consumption,
                            Toast.LENGTH_LONG);
                    setHasNoticeNetWork(context);
                }
            }
        }

        @Override
        protected void onProgressUpdate(Object[] values) {
            super.onProgressUpdate((Void[]) values);
        }
    }

    private Bitmap downLoadBitmap(String url) {
        HttpURLConnection conn = null;
        Bitmap bitmap = null;
        InputStream inStream = null;
        try {
            URL mURL = new URL(url);

            conn = (HttpURLConnection) mURL.openConnection();
            // Connect and read each time out after 5000 ms. A timeout is an IOException and yields
            // null.
            conn.setConnectTimeout(5 * 1000);
            conn.setReadTimeout(5 * 1000);
            conn.setRequestMethod("GET");
            // Any status other than 200 leaves the bitmap null.
            if (conn.getResponseCode() == 200) {
                BitmapFactory.Options opts = new BitmapFactory.Options();
                // For example, a 1000×800 image decodes to 500×400, a quarter of the pixels.
                opts.inSampleSize = 2; // 对宽高进行调整
                // ARGB_4444 uses two bytes per pixel instead of four, so a 500×400 result takes
                // about 400,000 bytes.
                opts.inPreferredConfig = Bitmap.Config.ARGB_4444; // 降低每个像素占用的内存
                inStream = conn.getInputStream();
                bitmap = BitmapFactory.decodeStream(inStream, null, opts);
            }
        } catch (IOException ignored) {
            HwNotePadLog.error("NetCacheUtils", "downLoadBitmap IOException");
        } finally {
            // The stream and the connection are released on every path, including failures.
            if (inStream != null) {
                AppUtils.closeAutoCloseable(inStream);
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
        return bitmap;
    }
}
