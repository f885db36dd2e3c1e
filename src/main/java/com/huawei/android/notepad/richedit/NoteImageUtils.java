/*
 * Static helpers that size attachment cards and thumbnails, map stored image paths to the current
 * user and theme, and turn image files into bitmaps or rounded drawables. Widths come either from
 * the device column system or from a given width less 4 dp, and heights follow a ratio capped at
 * 19200 px. Bitmaps are decoded at the requested size through the application's shared bitmap
 * cache, with a placeholder on failure and a centered crop for paths containing "_card".
 * transImageFile2Drawable chains resizeThumbnail, loadThumbnail and transBitmap2Drawable for
 * thumbnail paths.
 */
package com.huawei.android.notepad.richedit;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

import app.log.HwNotePadLog;
import app.common.util.AppUtils;

import com.example.android.notepad.HwNotePadApplication;
import com.example.android.notepad.NoteEditor;
import com.example.android.notepad.util.NotesUtils;
import com.example.android.notepad.util.NotepadUtils;
import com.huawei.android.notepad.hinote.HiNoteDetailActivity;
import com.huawei.android.os.UserHandleEx;
import com.huawei.haf.common.utils.bitmap.BitmapUtil;
import com.huawei.notepad.R;
import com.huawei.notepad.settings.CalendarIntentHelper;
import com.huawei.uikit.hwcolumnsystem.widget.HwColumnSystem;

import java.io.File;
import java.util.Optional;

public class NoteImageUtils {
    private static final String TAG = "NotesUtils";

    /**
     * 计算卡片宽度
     */
    public static int calcCardWidth(Context context, int width) {
        // Without a context there is no column data, so the width is returned as passed, without
        // the 4 dp margin.
        if (context == null) {
            HwNotePadLog.warn(TAG, "calcCardWidth -> context is null");
            return width;
        }
        HwColumnSystem columnSystem = new HwColumnSystem(context);
        // In a NoteEditor whose layout has more than four columns, the result is the gutter plus
        // getColumnWidth(4), and the argument is ignored.
        if (context instanceof NoteEditor && columnSystem.getTotalColumnCount() > 4) {
            return ((int) (columnSystem.getGutter() + columnSystem.getColumnWidth(4)));
        }
        return width - AppUtils.dpToPx(context, 4f);
    }

    /**
     * 获取图片路径，按当前用户及深色模式调整
     */
    public static String resolveImagePath(Context context,
            String imagePath, boolean isReloadImage) {
        byte[] bytes = NotesUtils.EMPTY_BYTES;
        if (context != null) {
            String packageName = context.getPackageName();
            // Paths are rewritten for whichever of the two package names is running, before the
            // user and theme adjustments below.
            if ("com.huawei.notepad".equals(packageName)) {
                imagePath = CalendarIntentHelper.toDefaultNotepadPath(imagePath);
            } else {
                imagePath = CalendarIntentHelper.toExampleNotepadPath(imagePath);
            }
            int currentUserId = UserHandleEx.myUserId();
            // Only reloads for a user other than 0 move the path, and only paths under this
            // package's /data/data directory qualify. For example, user 10 turns
            // /data/data/<package>/x.jpg into /data/user/10/<package>/x.jpg.
            if (isReloadImage && imagePath.startsWith("/data/data" + File.separator + packageName)
                    && currentUserId > 0) {
                imagePath = imagePath.replace("/data/data", "/data/user/" + currentUserId);
            }
        }

        // 处理暗黑模式下的图片
        if (isReloadImage) {
            // Swaps every ".jpg" for "dark.png" in dark mode and back otherwise, so a.jpg becomes
            // adark.png and adark.png becomes a.jpg.
            if (NotepadUtils.isDarkMode(context)) {
                imagePath = imagePath.replace(".jpg", "dark.png");
            } else {
                imagePath = imagePath.replace("dark.png", ".jpg");
            }
        }
        return imagePath;
    }

    private static Bitmap cropCardBitmap(String getPath, int[] origin, Bitmap bitmap) {
        // Cropping needs a nonzero target width and a bitmap that is not recycled. Anything else
        // returns the bitmap unchanged, as do paths without "_card".
        if (origin[0] != 0 && !bitmap.isRecycled()) {
            if (!getPath.contains("_card")) {
                return bitmap;
            }
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            // Worked example: a 2100 x 1000 bitmap with origin {428, 270} gives cardWid 856 + 200
            // = 1056 and cropHeight 270 / 428 x 1056 = 666. That is a centered region at x 522, y
            // 167, and scale 428 / 1056, so the result is about 428 x 270.
            int cardWid = (int) (width * 85.6F / 210.0F);
            int cardHei = (int) (height * 0.1F) * 2;
            cardWid += cardHei;
            int cropHeight = (int) ((float) origin[1] / origin[0] * cardWid);
            int y = (height - cropHeight) / 2;
            int x = (width - cardWid) / 2;
            float scale = origin[0] / (float) cardWid;
            Matrix matrix = new Matrix();
            matrix.postScale(scale, scale);
            // The centered region must lie inside the bitmap, or Bitmap.createBitmap throws
            // IllegalArgumentException.
            return Bitmap.createBitmap(bitmap, x, y, cardWid, cropHeight, matrix, true);
        }

        HwNotePadLog.warn(TAG, "getPath is null = " + (getPath == null)
                + ", origin[0] is 0 = " + (origin[0] == 0) + ", or bitmap is Recycled");
        return bitmap;
    }

    /**
     * 处理单个图片
     */
    public static Optional<Bitmap> loadImage(Context context, String getPath, String urlna,
            int[] origin, boolean isReloadImage) {
        if (context == null || getPath == null || urlna == null) {
            HwNotePadLog.warn(TAG, "loadImage -> illegal input");
            return Optional.empty();
        }
        if (origin.length != 2) {
            HwNotePadLog.warn(TAG, "loadImage -> illegal origin");
            return Optional.empty();
        }
        // 处理暗黑模式下的图片
        if (isReloadImage) {
            // Reloads bypass the cache and the card crop, and in dark mode they decode the dark
            // variant path directly.
            Bitmap darkbitmap = BitmapUtil.decodeSampledFromFile(
                    NotepadUtils.isDarkMode(context) ? getPath.replace(".jpg", "dark.png") : getPath,
                    origin[0], origin[1]);
            if (darkbitmap == null) {
                Drawable failDrawable = context.getResources().getDrawable(R.drawable.ic_notepad_fail_page);
                darkbitmap = NotepadUtils.drawableToBitmap(failDrawable, origin[0], origin[1]);
            }
            return Optional.of(darkbitmap);
        }
        // The cache key is "attachment" plus urlna, so two images with the same urlna share one
        // cached bitmap whatever their paths.
        NotesUtils.getNotePadApplication(context);
        Bitmap bitmap = HwNotePadApplication
                .getBitmapCache().getBitmap("attachment" + urlna);
        if (bitmap == null) {
            bitmap = BitmapUtil.decodeSampledFromFile(getPath, origin[0], origin[1]);
            if (bitmap != null) {
                NotesUtils.getNotePadApplication(context);
                HwNotePadApplication.getBitmapCache()
                        .putBitmap("attachment" + urlna, bitmap);
            } else {
                // The placeholder is not cached, so a failed decode is retried on the next call.
                Drawable drawable = context.getResources().getDrawable(R.drawable.ic_notepad_fail_page);
                bitmap = NotepadUtils.drawableToBitmap(drawable, origin[0], origin[1]);
            }
        }
        // The cache keeps the uncropped decode, so a "_card" image is cropped again on every call.
        return Optional.of(cropCardBitmap(getPath, origin, bitmap));
    }

    /**
     * 依据传入的卡片信息，动态调整卡片尺寸
     */
    public static Optional<int[]> resizeImage(
            Context context, long[] info, View customView, int def) {
        if (context == null || info == null) {
            HwNotePadLog.warn(TAG, "resizeImage -> illegal input");
            return Optional.empty();
        }
        // Without a view, the stored dimensions are returned unchanged, with no width fitting and
        // no height cap.
        if (customView == null) {
            return Optional.of(new int[]{(int) info[0], (int) info[1]});
        }
        int imageWidth = calcCardWidth(context, def);
        // Height keeps the info ratio: info {800, 600} with a computed width of 988 gives 741.
        int imageHeight = (int) ((float) imageWidth * (info[1] / (float) info[0]));

        // 高度上限
        if (imageHeight > 19200) {
            imageHeight = 19200;
        }
        return Optional.of(new int[]{imageWidth, imageHeight});
    }

    /**
     * 计算缩略图尺寸
     */
    public static int[] resizeThumbnail(Context context, float ratio, int def, int type) {
        // No context, or a ratio within 1e-6 of zero, yields an empty array, which loadThumbnail
        // rejects as an illegal origin.
        if (context == null || Math.abs(ratio - 0.0F) < 1e-06F) {
            HwNotePadLog.warn(TAG, "resizeThumbnail -> illegal input");
            return new int[0];
        }
        int imageWidth;
        HwColumnSystem columnSystem = new HwColumnSystem(context);
        // Unlike calcCardWidth, the four-column width applies only in HiNoteDetailActivity.
        if (context instanceof HiNoteDetailActivity && columnSystem.getTotalColumnCount() > 4) {
            imageWidth = ((int) (columnSystem.getGutter() + columnSystem.getColumnWidth(4)));
        } else {
            imageWidth = def - AppUtils.dpToPx(context, 4f);
        }
        // Type 0 treats ratio as width over height, and any other type as height over width. Width
        // 988 with ratio 2 gives 494 for type 0 and 1976 otherwise.
        int imageHeight = (int) (type == 0 ? imageWidth / ratio : imageWidth * ratio);

        // 高度上限
        if (imageHeight > 19200) {
            imageHeight = 19200;
        }
        return new int[]{imageWidth, imageHeight};
    }

    /**
     * 将位图转为圆角Drawable
     */
    public static Optional<BitmapDrawable> transBitmap2Drawable(Context context, Bitmap bitmap) {
        if (context == null || bitmap == null) {
            HwNotePadLog.warn(TAG, "transBitmap2Drawable -> illegal input");
            return Optional.empty();
        }
        bitmap = BitmapUtil.makeFilletBitmap(347120, bitmap,
                context.getResources().getDimensionPixelOffset(R.dimen.defaultCornerRadiusM));
        BitmapDrawable bitmapDrawable = new BitmapDrawable(context.getResources(), bitmap);
        int width = bitmapDrawable.getIntrinsicWidth();
        int height = bitmapDrawable.getIntrinsicHeight();
        // Bounds start at the intrinsic size, with negative values clamped to 0.
        bitmapDrawable.setBounds(0, 0, width > 0 ? width : 0, height > 0 ? height : 0);
        return Optional.of(bitmapDrawable);
    }

    private static Optional<Bitmap> loadThumbnail(Context context, String imagePath, String fileName,
            int[] origin) {
        if (context == null || fileName == null) {
            HwNotePadLog.warn(TAG, "loadThumbnail -> illegal input");
            return Optional.empty();
        }
        if (origin.length != 2) {
            HwNotePadLog.warn(TAG, "loadThumbnail -> illegal origin");
            return Optional.empty();
        }
        // Follows the same cache-then-decode path as loadImage's non-reload branch, keyed by file
        // name and always applying the card crop check.
        NotesUtils.getNotePadApplication(context);
        Bitmap bitmap = HwNotePadApplication.getBitmapCache()
                .getBitmap("attachment" + fileName);
        if (bitmap == null) {
            bitmap = BitmapUtil.decodeSampledFromFile(imagePath, origin[0], origin[1]);
            if (bitmap != null) {
                NotesUtils.getNotePadApplication(context);
                HwNotePadApplication.getBitmapCache().putBitmap("attachment" + fileName, bitmap);
            } else {
                Drawable drawable = context.getResources().getDrawable(R.drawable.ic_notepad_fail_page);
                bitmap = NotepadUtils.drawableToBitmap(drawable, origin[0], origin[1]);
            }
        }
        return Optional.of(cropCardBitmap(imagePath, origin, bitmap));
    }

    public static Optional<BitmapDrawable> transImageFile2Drawable(
            Activity context, String imagePath, int width, float ratio, int type) {
        if (TextUtils.isEmpty(imagePath) || Math.abs(ratio - 0.0F) < 1e-06F) {
            HwNotePadLog.error(TAG, "transImageFile2Drawable -> imagePath is empty");
            return Optional.empty();
        }
        String fileName = new File(imagePath).getName();
        Bitmap bitmap;
        int[] size = resizeThumbnail(context, ratio, width, type);
        // Only paths containing "thumbnail/" produce a drawable. Any other path, or a thumbnail
        // load that yields no bitmap, returns empty.
        if (imagePath.indexOf("thumbnail/") > -1) {
            bitmap = loadThumbnail(context, imagePath, fileName, size).orElse(null);
            if (bitmap != null) {
                return transBitmap2Drawable(context, bitmap);
            }
        }
        return Optional.empty();
    }
}
