/*
 * Decodes images from files, streams, byte arrays, resources and content URIs into Bitmaps, and
 * builds cropped or corner-masked copies of existing bitmaps. Most decode paths pass their options
 * through adaptWideColor, which forces sRGB when the application's screen lacks a wide colour
 * gamut. The two decodeSampledFromFile methods first read only the image bounds, then pick a
 * power-of-two inSampleSize, scale the decode so it covers the target, and centre-crop it. Both
 * are static synchronized, so they run one at a time. The rounding methods draw an opaque mask on
 * a transparent canvas and then paint the source through it with SRC_IN.
 */
package com.huawei.haf.common.utils.bitmap;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorSpace;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.net.Uri;
import android.util.DisplayMetrics;

import androidx.annotation.Nullable;



import com.huawei.haf.application.BaseApplication;

import java.io.IOException;
import java.io.InputStream;
import java.util.Optional;

import app.log.HwNotePadLog;
/**
 * 位图工具类
 *
 */
public class BitmapUtil {
    /**
     * Reads outWidth/outHeight, so a bounds-only decode must fill them first. Images already
     * within the target on both sides get 1. Example: 4000x3000 to 500x375 has halves 2000x1500;
     * the size goes 1 to 2 to 4, then stops because 1500/4 = 375 is not above 375. The result is
     * 4, a 1000x750 decode.
     */
    private static int calculateInSampleSize(BitmapFactory.Options options, int targetWidth, int targetHeight) {
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;

        if (height > targetHeight || width > targetWidth) {
            int halfHeight = height / 2;
            int halfWidth = width / 2;

            // Both halved sides must stay strictly above the target, so the decoded bitmap is
            // never smaller than the target on either side.
            while ((halfHeight / inSampleSize) > targetHeight && (halfWidth / inSampleSize) > targetWidth) {
                inSampleSize *= 2;
            }

        }

        return inSampleSize;
    }

    /**
     * 开启窄色域开关
     *
     * @param options BitmapFactory.Options
     */
    public static void adaptWideColor(BitmapFactory.Options options) {
        if (options == null) {
            return;
        }
        Context context = BaseApplication.getAppContext();
        // Checks the application context rather than a caller's context. On a wide-gamut screen
        // the options keep whatever colour space the caller set.
        if (!isScreenWideColorGamut(context)) {
            //从res加载的图片、color都转为sRGB
            options.inPreferredColorSpace = ColorSpace.get(ColorSpace.Named.SRGB);
        }
    }


    /**
     * decode byte array to bitmap
     *
     * @param data data
     * @param off  off
     * @param len  len
     * @return bitmap
     */
    public static Bitmap decodeByteArray(byte[] data, int off, int len, BitmapFactory.Options opts) {
        // With null opts, adaptWideColor returns early and BitmapFactory decodes with its
        // defaults.
        adaptWideColor(opts);
        return BitmapFactory.decodeByteArray(data, off, len, opts);
    }

    /**
     * Decode bitmap from image path.
     *
     * @param path the file to decode
     * @return bitmap
     */
    public static Bitmap decodeFile(String path) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        adaptWideColor(opts);
        return BitmapFactory.decodeFile(path, opts);
    }

    /**
     * Decode bitmap from image path with options.
     *
     * @param path the file to decode
     * @param opts BitmapFactory.Options
     * @return bitmap
     */
    public static Bitmap decodeFileWithOptions(String path, BitmapFactory.Options opts) {
        // Creates options when none are given, so adaptWideColor always has an object to set the
        // colour space on.
        if (opts == null) {
            opts = new BitmapFactory.Options();
        }
        adaptWideColor(opts);
        return BitmapFactory.decodeFile(path, opts);
    }

    /**
     * decode res to bitmap
     *
     * @param res res
     * @param id  id
     * @return bitmap
     */
    public static Bitmap decodeResource(Resources res, int id) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        adaptWideColor(opts);
        return BitmapFactory.decodeResource(res, id, opts);
    }

    /**
     * 根据目标视图（targetWidth和targetHeight）的宽高等比缩放原bitmap，再通过边缘裁剪的方式，生成与目标视图大小相等的bitmap
     * 适用于imageview的scaletype为centercrop
     *
     * @param path,        path
     * @param targetWidth, 目标宽度
     * @param targetHeight 目标高度
     * @return bitmap
     */
    public static synchronized Bitmap decodeSampledFromFile(String path, int targetWidth, int targetHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The bounds-only pass fills outWidth/outHeight without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapUtil.decodeFileWithOptions(path, options);
        HwNotePadLog.info("BitmapUtil", "start for decode sample bitmap from file.");
        int width = options.outWidth;
        int height = options.outHeight;
        int scaleWidth = 0;
        int scaleHeight = 0;
        boolean needClippedV = false;
        boolean needClippedH = false;

        // Compares aspect ratios by cross-multiplying, which avoids float division. Example: a
        // 1000x2000 image for a 300x300 target gives 300000 < 600000, so the image is relatively
        // taller and scaleHeight = 2000*300/1000 = 600.
        if (targetHeight * width < targetWidth * height) {
            //图片高超了
            needClippedV = true;
            scaleHeight = height * targetWidth / width;
        } else if (targetHeight * width > targetWidth * height) {
            //图片宽超了
            needClippedH = true;
            scaleWidth = width * targetHeight / height;
        } else {
            HwNotePadLog.info("BitmapUtil", "width and height is same");
        }

        // The decode size matches the target on one side and exceeds it on the other, so cropping
        // can fill the target. In the example it is 300x600.
        int decodeWidth = targetWidth;
        if (needClippedH) {
            decodeWidth = scaleWidth;
        }

        int decodeHeight = targetHeight;
        if (needClippedV) {
            decodeHeight = scaleHeight;
        }

        //1.decode image,获取原始bitmap
        options.inSampleSize = calculateInSampleSize(options, decodeWidth, decodeHeight);
        // Must be reset, otherwise the second decode would again return only bounds and no bitmap.
        options.inJustDecodeBounds = false;
        // RGB_565 uses two bytes per pixel and has no alpha channel.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        // 使用获取到的inSampleSize值再次解析图片
        Bitmap srcBitmap = BitmapUtil.decodeScaledBitmap(path, options, decodeWidth, decodeHeight);
        // Null when the file cannot be decoded or when scaling ran out of memory.
        if (srcBitmap == null) {
            HwNotePadLog.error("BitmapUtil", "bitmap is null");
            return null;
        }
        Bitmap resultBitmap = null;

        //2.clipped bitmap
        try {
            if (needClippedV) {
                int clippedScale = scaleHeight - targetHeight;
                // Starts the crop halfway into the surplus so the middle is kept. In the example
                // the surplus is 600 - 300 = 300, so startY = 150 and rows 150..449 form the
                // 300x300 result.
                int startY = clippedScale < 0 ? 0 : clippedScale / 2;
                resultBitmap = Bitmap.createBitmap(srcBitmap, 0, startY, targetWidth, targetHeight);
            } else if (needClippedH) {
                int clippedScale = scaleWidth - targetWidth;
                int startX = clippedScale < 0 ? 0 : clippedScale / 2;
                resultBitmap = Bitmap.createBitmap(srcBitmap, startX, 0, targetWidth, targetHeight);
            } else {
                HwNotePadLog.info("BitmapUtil", "bitmap height equal width ");
                resultBitmap = srcBitmap;
            }
        } catch (IllegalArgumentException e) {
            HwNotePadLog.error("BitmapUtil", "createBitmap IllegalArgumentException ");
        }
        // createBitmap may hand back the source itself when the subset is the whole bitmap, so the
        // source is recycled only when the two differ. If createBitmap threw, resultBitmap is
        // null, the source is recycled and null is returned.
        if (resultBitmap != srcBitmap) {
            HwNotePadLog.info("BitmapUtil", "recycle bitmap , bitmap -> null ");
            srcBitmap.recycle();
        }

        return resultBitmap;
    }

    /**
     * 根据目标视图（targetWidth和targetHeight）的宽高等比缩放原bitmap，再通过边缘裁剪的方式，生成与目标视图大小相等的bitmap
     * 适用于imageview的scaletype为centercrop
     * 屏幕支持广色域时按P3色域解码，否则按sRGB解码。
     *
     * @param context      context
     * @param path,        path
     * @param targetWidth, 目标宽度
     * @param targetHeight 目标高度
     * @return bitmap
     */
    public static synchronized Bitmap decodeSampledFromFileSupportWideColor(Context context, String path, int targetWidth, int targetHeight) {
        HwNotePadLog.info("BitmapUtil", "decodeSampledBitmapFromFileSupportWideColor");
        // Uses the caller's context, unlike adaptWideColor, which uses the application context.
        boolean isAppWideGamut = BitmapUtil.isScreenWideColorGamut(context);
        HwNotePadLog.info("BitmapUtil", "isAppWideGamut ： " + isAppWideGamut);

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // 根据屏幕是否支持广色域，决定bitmap options的 inPreferredColorSpace
        options.inPreferredColorSpace = ColorSpace.get(isAppWideGamut ? ColorSpace.Named.DISPLAY_P3 : ColorSpace.Named.SRGB);
        // decodeFileWithOptions runs adaptWideColor, which may replace the chosen colour space
        // with sRGB according to the application context's screen.
        BitmapUtil.decodeFileWithOptions(path, options);
        HwNotePadLog.info("BitmapUtil", "start for decode sample bitmap from file.");
        int width = options.outWidth;
        int height = options.outHeight;
        int scaleWidth = 0;
        int scaleHeight = 0;
        boolean needClippedV = false;
        boolean needClippedH = false;

        if (targetHeight * width < targetWidth * height) {
            //图片高超了
            needClippedV = true;
            scaleHeight = height * targetWidth / width;
        } else if (targetHeight * width > targetWidth * height) {
            //图片宽超了
            needClippedH = true;
            scaleWidth = width * targetHeight / height;
        } else {
            HwNotePadLog.info("BitmapUtil", "width and height is same");
        }

        int decodeWidth = targetWidth;
        if (needClippedH) {
            decodeWidth = scaleWidth;
        }

        int decodeHeight = targetHeight;
        if (needClippedV) {
            decodeHeight = scaleHeight;
        }

        //1.decode image,获取原始bitmap
        options.inSampleSize = calculateInSampleSize(options, decodeWidth, decodeHeight);
        // No inPreferredConfig is set here, so the decode uses the default ARGB_8888 config
        // together with the colour space chosen above.
        options.inJustDecodeBounds = false;
        // 使用获取到的inSampleSize值再次解析图片
        Bitmap srcBitmap = BitmapUtil.decodeScaledBitmap(path, options, decodeWidth, decodeHeight);
        if (srcBitmap == null) {
            HwNotePadLog.error("BitmapUtil", "bitmap is null");
            return null;
        }
        // Starts as the source so that the equal-aspect case and a failed crop both return the
        // scaled, uncropped bitmap. No bitmap is recycled in this method.
        Bitmap resultBitmap = srcBitmap;

        //2.clipped bitmap
        try {
            if (needClippedV) {
                int clippedScale = scaleHeight - targetHeight;
                int startY = clippedScale < 0 ? 0 : clippedScale / 2;
                resultBitmap = Bitmap.createBitmap(srcBitmap, 0, startY, targetWidth, targetHeight);
            } else if (needClippedH) {
                int clippedScale = scaleWidth - targetWidth;
                int startX = clippedScale < 0 ? 0 : clippedScale / 2;
                resultBitmap = Bitmap.createBitmap(srcBitmap, startX, 0, targetWidth, targetHeight);
            } else {
                HwNotePadLog.info("BitmapUtil", "bitmap height equal width ");
            }
        } catch (IllegalArgumentException e) {
            HwNotePadLog.error("BitmapUtil", "createBitmap IllegalArgumentException ");
        }
        return resultBitmap;
    }

    /**
     * Decode bitmap from image stream.
     *
     * @param is flow the inputStream to decode
     * @return bitmap
     */
    public static Bitmap decodeStream(@Nullable InputStream is) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Options are created here, so the wide-colour check always runs before the stream is
        // decoded.
        adaptWideColor(options);
        return BitmapFactory.decodeStream(is, null, options);
    }

    public static Bitmap decodeStreamWithOptions(@Nullable InputStream is, @Nullable Rect outRect,
                                                 @Nullable BitmapFactory.Options options) {
        // Null options skip the colour-space step and decode with defaults.
        adaptWideColor(options);
        return BitmapFactory.decodeStream(is, null, options);
    }

    /**
     * 获取带有圆角的bitmap
     *
     * @param flag   圆角位置
     * @param bitmap bitmap
     * @param radius radius
     * @return wide color Bitmap
     */
    public static Bitmap makeFilletBitmap(int flag, Bitmap bitmap, int radius) {
        // Null or recycled input yields null instead of drawing from an unusable bitmap.
        if (bitmap == null || bitmap.isRecycled()) {
            HwNotePadLog.warn("BitmapUtil", "fillet bitmap is invalid");
            return null;
        }

        Bitmap output = null;
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        // The output always has the source's size and an alpha channel, so corners cut away by the
        // mask end up transparent.
        output = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        // Only the mask's alpha matters for SRC_IN; opaque black marks the pixels to keep.
        final int color = 0xff000000;
        final Rect rect = new Rect(0, 0, w, h);
        final RectF rectF = new RectF(rect);
        final float roundPX = radius;
        final Paint paint = new Paint();

        // Clears the canvas to fully transparent, so whatever the mask does not cover stays
        // see-through.
        canvas.drawARGB(0, 0, 0, 0);
        paint.setAntiAlias(true);
        paint.setColor(color);

        // 547120: a plain rectangle from radius down to the bottom, plus a rounded strip of height
        // 2*radius across the top, so only the two top corners come out rounded.
        if (flag == 547120) {
            canvas.drawRect(new Rect(0, radius, w, h), paint);
            canvas.drawRoundRect(new RectF(0, 0, w, roundPX * 2), roundPX, roundPX, paint);
        } else if (flag == 647120) {
            canvas.drawRect(new Rect(radius, 0, w, h), paint);
            canvas.drawRoundRect(new RectF(0, 0, roundPX * 2, h), roundPX, roundPX, paint);
        } else if (flag == 747120) {
            canvas.drawRect(new Rect(0, 0, w - radius, h), paint);
            canvas.drawRoundRect(new RectF(w - roundPX * 2, 0, w, h), roundPX, roundPX, paint);
        } else if (flag == 847120) {
            canvas.drawRect(new Rect(0, 0, w, h - radius), paint);
            canvas.drawRoundRect(new RectF(0, h - roundPX * 2, w, h), roundPX, roundPX, paint);
        } else if (flag == 1247120) {
            canvas.drawRect(new Rect(0, 0, w, h - radius), paint);
            canvas.drawRoundRect(new RectF(0, h - roundPX * 2, w / 2.0F, h), roundPX, roundPX, paint);
            canvas.drawRect(new Rect(w / 2 - radius * 2, h - radius * 2, w, h), paint);
        } else if (flag == 1347120) {
            canvas.drawRect(new Rect(0, 0, w, h - radius), paint);
            canvas.drawRoundRect(new RectF(w / 2.0F, h - roundPX * 2, w, h), roundPX, roundPX, paint);
            canvas.drawRect(new Rect(0, h - radius * 2, w / 2 + radius * 2, h), paint);
        } else if (flag == 1147120) {
            canvas.drawRect(new Rect(0, radius, w, h), paint);
            canvas.drawRoundRect(new RectF(w / 2 - roundPX * 2, 0, w, roundPX * 2), roundPX, roundPX, paint);
            canvas.drawRect(new Rect(0, 0, w / 2, h), paint);
        } else if (flag == 1047120) {
            canvas.drawRect(new Rect(0, radius, w, h), paint);
            canvas.drawRoundRect(new RectF(0, 0, w / 2.0F, roundPX * 2), roundPX, roundPX, paint);
            canvas.drawRect(new Rect(w / 2 - radius * 2, 0, w, h), paint);
        } else {
            // Any other flag value rounds all four corners.
            canvas.drawRoundRect(rectF, roundPX, roundPX, paint);
        }

        // SRC_IN keeps source pixels only where the mask already has alpha, scaled by that alpha,
        // so the antialiased mask edges blend smoothly.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // Source and destination rectangles are the same, so the bitmap is copied without scaling.
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return output;
    }

    /**
     * 为Bitmap添加圆角
     *
     * @param bitmap srs
     * @param radius radius
     * @return circle bitmap
     */
    public static Optional<Bitmap> createRoundedBitmapOptional(Bitmap bitmap, float radius) {

        // ARGB_4444 stores four bits per channel, half the memory of ARGB_8888 at lower colour
        // precision.
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        paint.setAntiAlias(true);

        final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        final RectF rectF = new RectF(rect);

        canvas.drawARGB(0, 0, 0, 0);
        canvas.drawRoundRect(rectF, radius, radius, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return Optional.ofNullable(output);
    }

    public static Bitmap createRoundCornerBitmap(Bitmap bitmap, int radius) {
        // Null input is returned as is, that is, null.
        if (null == bitmap) {
            return bitmap;
        }
        //将画板设置为空白
        Bitmap blackBackground = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(blackBackground);
        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        RectF rectF = new RectF(rect);
        Paint paint = new Paint();
        // 设置抗锯齿
        paint.setAntiAlias(true);
        // The paint still has its default opaque black colour here, so the rounded rectangle
        // serves as the alpha mask.
        canvas.drawRoundRect(rectF, radius, radius, paint);
        // 设置图片重叠时的显示模式
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return blackBackground;
    }

    /**
     * 根据画布宽度和高度，按比率生成合适的bitmap
     *
     * @param path,    path
     * @param options, options
     * @param width,   宽度
     * @param height,  高度
     * @return bitmap
     */
    private static Bitmap decodeScaledBitmap(String path, BitmapFactory.Options options, int width, int height) {
        // The caller's options already carry inSampleSize. createScaledBitmap then brings the
        // result to exactly width x height with filtering.
        Bitmap src = BitmapUtil.decodeFileWithOptions(path, options);
        /**
         * src is null
         */
        if (src == null) {
            HwNotePadLog.error("BitmapUtil", "src is null");
            return null;
        }
        Bitmap des = null;
        //根据画布宽度和高度，按比率生成合适的bitmap
        try {
            des = Bitmap.createScaledBitmap(src, width, height, true);
            // createScaledBitmap may return the same instance when the size already matches, and
            // recycling it would destroy the result.
            if (src != des) {
                src.recycle();

            }
        } catch (OutOfMemoryError oom) {
            // On OutOfMemoryError des stays null and null is returned.
            HwNotePadLog.error("BitmapUtil", "createScaleBitmap: OutOfMemoryError");
        }

        return des;
    }

    //压缩Bitmap
    public static Bitmap compressImageFromUri(Uri imageData, Context context) {
        if (imageData == null || context == null) {
            HwNotePadLog.error("BitmapUtil", "imageSizeCompress: data error");
            return null;
        }
        Bitmap bitmapRet = null;
        InputStream inputStream = null;
        InputStream bitmapStream = null;
        try {
            // This first stream is consumed by the bounds-only decode, which is why a second
            // stream is opened before decoding pixels.
            inputStream = context.getContentResolver().openInputStream(imageData);
            //设置options只是为了方便获取长宽
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(inputStream, null, options);
            //获取设备分辨率
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            int screenHeight = metrics.heightPixels;
            int screenWidth = metrics.widthPixels;

            //根据缩放比例进行缩放
            int imgHeight = options.outHeight;
            int imgWidth = options.outWidth;
            // Uses the larger ratio against the screen, rounded up. Example: a 4000x3000 image on
            // a 1080x2340 screen gives max(ceil(1.28), ceil(3.70)) = 4. The decoder rounds sizes
            // that are not powers of two down, so 3 acts as 2.
            int scale = (int) Math.max(Math.ceil(imgHeight / (float) screenHeight),
                    Math.ceil(imgWidth / (float) screenWidth));
            // A scale of 1 or less keeps the default sample size of 1, which means full
            // resolution.
            if (scale > 1) {
                options.inSampleSize = scale;
            }
            //这里重新打开一个inputStream
            options.inJustDecodeBounds = false;
            bitmapStream = context.getContentResolver().openInputStream(imageData);
            bitmapRet = BitmapFactory.decodeStream(bitmapStream, null, options);
        } catch (IOException e) {
            HwNotePadLog.warn("BitmapUtil", "imageSizeCompress: error ");
        } finally {
            // Each stream is closed on its own, so a failure closing the first still lets the
            // second be closed.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    HwNotePadLog.warn("BitmapUtil", "imageSizeCompress:close inputStream  error");
                }
            }
            if (bitmapStream != null) {
                try {
                    bitmapStream.close();
                } catch (IOException e) {
                    HwNotePadLog.warn("BitmapUtil", "imageSizeCompress:close bitmapStream  error");
                }
            }
        }
        return bitmapRet;
    }

    public static boolean isScreenWideColorGamut(Context context) {
        // A null context counts as a non-wide-gamut screen, which makes adaptWideColor choose
        // sRGB.
        if (context == null) {
            HwNotePadLog.error("BitmapUtil", "isScreenWideColorGamut context is null");
            return false;
        }
        return context.getResources().getConfiguration().isScreenWideColorGamut();
    }

    /**
     * 读取图片的旋转角度
     *
     * @param path path
     * @return degree
     */
    public static int readPictureDegree(String path) {
        int degree  = 0;
        try {
            ExifInterface exifInterface = new ExifInterface(path);
            // A missing orientation tag defaults to normal and yields 0 degrees.
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            HwNotePadLog.warn("BitmapUtil", "readPictureDegree : orientation = " + orientation);
            // Only the three pure rotations map to angles. Flipped, transposed or unknown
            // orientations leave 0.
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                degree  = 90;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                degree  = 180;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                degree  = 270;
            }
        } catch (IOException e) {
            HwNotePadLog.error("BitmapUtil", "readPictureDegree IOException");
        } catch (Exception e) {
            HwNotePadLog.error("BitmapUtil", "readPictureDegree error");
        }
        return degree;
    }
}
