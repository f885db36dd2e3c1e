/*
 * Keeps bitmaps as JPEG files in the app's web image cache directory, one file per key. Both
 * methods derive the file name as the SHA-256 hex of the key plus .jpg. A key written by
 * setBitmapToLocal is therefore found by getBitmapFromLocal only if the string is identical. The
 * class holds no state beyond its singleton, and each read and write goes straight to disk.
 */
package com.huawei.android.notepad.readlater.util.cache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import app.common.util.AppUtils;
import app.common.util2.CommonUtils;



import com.huawei.android.notepad.readlater.util.ReadLaterFileUtil;
import com.huawei.haf.application.BaseApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import com.huawei.android.notepad.utils.FileUtils;

import app.log.HwNotePadLog;
/**
 * 本地缓存 -- 处理方法类
 */
public class LocalCacheUtils {
    private static LocalCacheUtils instance;

    private static final Object LOCK = new Object();

    private LocalCacheUtils() {

    }

    /**
     * 获取对应类的实例
     *
     * @return 单例实例
     */
    public static LocalCacheUtils getInstance() {
        synchronized (LOCK) {
            if (instance == null) {
                instance = new LocalCacheUtils();
            }
            return instance;
        }
    }

    /**
     * 通过图片文件的url来链接中获取bitmap
     *
     * @param url 图片的在网络上的链接地址
     * @return bitmap图片
     */
    public Bitmap getBitmapFromLocal(String url) {
        // Null or empty keys return null without touching the disk.
        if (TextUtils.isEmpty(url)) {
            HwNotePadLog.error("LocalCacheUtils", "url is null in getBitmapFromLocal");
            return null;
        }
        FileInputStream fileInputStream = null;
        try {
            File file = new File(AppUtils.getWebImageCachePath(BaseApplication.getAppContext()),
                    ReadLaterFileUtil.sha256Hex(url) + ".jpg");
            // A missing file is a plain cache miss and returns null without logging.
            if (!file.exists()) {
                return null;
            }
            fileInputStream = new FileInputStream(file);
            // Any failure to open or decode is logged and ends in the null return below; the
            // stream is closed in every case.
            return BitmapFactory.decodeStream(fileInputStream);
        } catch (Exception ignored) {
            HwNotePadLog.error("LocalCacheUtils", "getBitmapFromLocal error");
        } finally {
            if (fileInputStream != null) {
                AppUtils.closeAutoCloseable(fileInputStream);
            }
        }
        return null;
    }

    /**
     * 将图片以url对应的文件名写入本地缓存目录的jpg文件
     *
     * @param url    图片的对应url作为key值
     * @param bitmap 图片文件
     */
    public void setBitmapToLocal(String url, Bitmap bitmap) {
        if (TextUtils.isEmpty(url) || bitmap == null) {
            HwNotePadLog.error("LocalCacheUtils", "url is null or bitmap is null in setBitmapToLocal");
            return;
        }
        // This must build the same name as getBitmapFromLocal does; changing either side leaves
        // existing cache files unreachable.
        File file = new File(AppUtils.getWebImageCachePath(BaseApplication.getAppContext()),
                CommonUtils.concatTwo(ReadLaterFileUtil.sha256Hex(url), ".jpg"));

        File parentFile = file.getParentFile();
        // The directory is created on the first write. The mkdirs result is only logged, and a
        // failure then surfaces as FileNotFoundException below.
        if (!parentFile.exists()) {
            HwNotePadLog.error("LocalCacheUtils", CommonUtils.concatBoolean("parentFile mkdirs result is ", parentFile.mkdirs()));
        }
        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(file);
            // Quality 100 keeps the stored JPEG as close to the bitmap as the format allows, but
            // any alpha channel is dropped.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
        } catch (FileNotFoundException ignored) {
            HwNotePadLog.error("LocalCacheUtils", "setBitmapToLocal FileNotFoundException");
        } finally {
            // refreshFile runs even when opening the file failed, and the stream is closed here
            // whether or not compression succeeded.
            FileUtils.refreshFile(file, BaseApplication.getAppContext());
            AppUtils.closeAutoCloseable(fileOutputStream);
        }
    }

}
