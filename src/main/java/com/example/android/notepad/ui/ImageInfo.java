/*
 * Collects a picture's pixel size, MIME type and display name from its uri once, at construction,
 * and offers static EXIF rotation helpers. The constructor reads the bounds first and the name and
 * type second, so a non-empty type from a content provider replaces the one the decoder found.
 * Fields stay at 0 or null when the context or uri is null or a read fails. getOrientation turns
 * the EXIF orientation tag into degrees, and rotateBitmap applies such degrees, recycling the
 * source once a new bitmap exists.
 */
package com.example.android.notepad.ui;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.text.TextUtils;

import app.log.HwNotePadLog;

import java.io.IOException;
import java.io.InputStream;

/**
 * What the editor needs to know of a picture before it inserts it: the pixel size read from the
 * image bounds, the MIME type, the display file name and the uri; plus the EXIF rotation helpers.
 * A picture that cannot be read reports a size of 0 x 0.
 */
public class ImageInfo {
    private static final String TAG = "ImageInfo";

    private static final int DEGREES_90 = 90;

    private static final int DEGREES_180 = 180;

    private static final int DEGREES_270 = 270;

    private final Uri uri;

    private int width;

    private int height;

    private String mimeType;

    private String fileName;

    public ImageInfo(Context context, Uri uri) {
        this.uri = uri;
        // The uri is stored before this check, so getUri and getUriString still return what was
        // passed even when nothing else is read.
        if (context == null || uri == null) {
            HwNotePadLog.warn(TAG, "context or uri is null");
            return;
        }
        // This order matters: readNameAndType runs second so its provider type can overwrite
        // outMimeType from the decoder.
        readBounds(context, uri);
        readNameAndType(context, uri);
    }

    private void readBounds(Context context, Uri imageUri) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Bounds-only decoding fills outWidth, outHeight and outMimeType without allocating
        // pixels, so large pictures cost no memory here.
        options.inJustDecodeBounds = true;
        try (InputStream in = context.getContentResolver().openInputStream(imageUri)) {
            if (in == null) {
                return;
            }
            BitmapFactory.decodeStream(in, null, options);
            width = options.outWidth;
            height = options.outHeight;
            mimeType = options.outMimeType;
        } catch (IOException | SecurityException | IllegalArgumentException e) {
            // Only the exception's class name is logged, and the fields keep whatever values they
            // had before the failure.
            HwNotePadLog.error(TAG, "read image bounds failed: " + e.getClass().getSimpleName());
        }
    }

    private void readNameAndType(Context context, Uri imageUri) {
        ContentResolver resolver = context.getContentResolver();
        // Only content uris are asked for a type and a display name; file and other schemes skip
        // straight to the path fallback below.
        if (ContentResolver.SCHEME_CONTENT.equals(imageUri.getScheme())) {
            String type = null;
            try {
                type = resolver.getType(imageUri);
            } catch (SecurityException | IllegalArgumentException e) {
                HwNotePadLog.error(TAG, "get type failed: " + e.getClass().getSimpleName());
            }
            if (!TextUtils.isEmpty(type)) {
                mimeType = type;
            }
            // Only DISPLAY_NAME is requested, so column 0 of the first row is the name.
            try (Cursor cursor = resolver.query(imageUri, new String[]{OpenableColumns.DISPLAY_NAME},
                    null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    fileName = cursor.getString(0);
                }
            } catch (SecurityException | IllegalArgumentException | UnsupportedOperationException e) {
                HwNotePadLog.error(TAG, "query display name failed: " + e.getClass().getSimpleName());
            }
        }
        // The name is still null when the scheme is not content, the query gave no row, or it
        // failed; for example, a uri ending in "/DCIM/a.jpg" yields "a.jpg".
        if (fileName == null) {
            fileName = imageUri.getLastPathSegment();
        }
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public String getMimeType() {
        return mimeType;
    }

    public String getFileName() {
        return fileName;
    }

    public Uri getUri() {
        return uri;
    }

    public String getUriString() {
        return uri == null ? null : uri.toString();
    }

    /**
     * The rotation in degrees (0, 90, 180 or 270) that the picture's EXIF orientation asks for;
     * 0 when there is none or it cannot be read.
     */
    public static int getOrientation(Context context, Uri uri) {
        if (context == null || uri == null) {
            return 0;
        }
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            if (in == null) {
                return 0;
            }
            ExifInterface exif = new ExifInterface(in);
            // A missing tag reads as ORIENTATION_NORMAL. That value, and the flip and transpose
            // values, all fall to the default case and give 0.
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return DEGREES_90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return DEGREES_180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return DEGREES_270;
                default:
                    return 0;
            }
        } catch (IOException | SecurityException | IllegalArgumentException e) {
            HwNotePadLog.error(TAG, "read exif failed: " + e.getClass().getSimpleName());
            return 0;
        }
    }

    /**
     * Same as getOrientation: the EXIF rotation in degrees.
     */
    public static int getExifOrientation(Context context, Uri uri) {
        return getOrientation(context, uri);
    }

    /**
     * Returns the bitmap turned clockwise by the given degrees; the bitmap itself for 0, a null
     * bitmap or a failed rotation.
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, int degrees) {
        // A multiple of 360, such as 0, 360 or -720, needs no new bitmap. A value such as 450 is
        // still rotated by the matrix.
        if (bitmap == null || degrees % 360 == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.setRotate(degrees);
        try {
            Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            // The comparison keeps the method from recycling a bitmap that createBitmap handed
            // back as its result.
            if (rotated != bitmap) {
                // After this, the caller must use only the returned bitmap, because the one passed
                // in is no longer drawable.
                bitmap.recycle();
            }
            return rotated;
        } catch (OutOfMemoryError | IllegalArgumentException e) {
            HwNotePadLog.error(TAG, "rotate bitmap failed: " + e.getClass().getSimpleName());
            // On failure the caller still owns the original, unrecycled bitmap.
            return bitmap;
        }
    }
}
