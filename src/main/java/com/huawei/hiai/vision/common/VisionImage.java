/*
 * Wraps one input image held as a Bitmap, a byte array or a ByteBuffer, with each factory filling
 * one of these sources. Byte array and buffer sources also carry a VisionImageMetadata, which
 * getBitmap uses to decode NV21 data on demand; a Bitmap source is returned directly. fromFilePath
 * opens a content Uri through the Context's resolver, decodes it with BitmapFactory and closes the
 * stream in a finally block.
 */
package com.huawei.hiai.vision.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.huawei.hiai.pdk.utils.HiAILog;
import com.huawei.hiai.vision.visionkit.common.BitmapUtils;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.Objects;

public class VisionImage {
    private static final String TAG = "VisionImage";

    /**
     * The constructors set only one of mBytes, mByteBuffer and mBitmap; mMetadata is set only for
     * the raw-data sources and stays null for Bitmap images.
     */
    private byte[] mBytes;

    private ByteBuffer mByteBuffer;

    private Bitmap mBitmap;

    private VisionImageMetadata mMetadata;

    private VisionImage(Bitmap bitmap) {
        mBitmap = bitmap;
    }

    private VisionImage(byte[] bytes, VisionImageMetadata metadata) {
        mBytes = bytes;
        mMetadata = metadata;
    }

    private VisionImage(ByteBuffer buffer, VisionImageMetadata metadata) {
        mByteBuffer = buffer;
        mMetadata = metadata;
    }

    /**
     * Gives false when metadata is absent or either dimension is 0, so raw data is never decoded
     * without a size.
     */
    private boolean checkMetadata() {
        if (mMetadata == null) {
            return false;
        }
        if (mMetadata.getHeight() == 0 || mMetadata.getWidth() == 0) {
            return false;
        }

        return true;
    }

    public static VisionImage fromBitmap(Bitmap bitmap) {
        Objects.requireNonNull(bitmap);
        return new VisionImage(bitmap);
    }

    /**
     * 从Bytes构建VisionImage实例，使用其内部数据及图像格式信息可以进行图片内容检测。
     *
     * @param bytes  二进制数据；(使用nv21格式)
     * @param metaData 图像的frame间的辅助信息。
     * @return VisionImage的实例。
     * @throws NullPointerException 参数bytes为空
     */
    public static VisionImage fromByteArray(byte[] bytes, VisionImageMetadata metaData) {
        Objects.requireNonNull(bytes);
        return new VisionImage(bytes, metaData);
    }

    public static VisionImage fromByteBuffer(ByteBuffer buffer, VisionImageMetadata metaData) {
        Objects.requireNonNull(buffer);
        return new VisionImage(buffer, metaData);
    }

    /**
     * Both arguments are required; a missing file is logged and surfaces as a
     * NullPointerException, not a FileNotFoundException.
     */
    public static VisionImage fromFilePath(Context context, Uri uri) {
        if (context == null || uri == null) {
            throw new NullPointerException();
        }

        InputStream isBmp = null;
        Bitmap bmp = null;
        try {
            isBmp = context.getContentResolver().openInputStream(uri);
            bmp = BitmapFactory.decodeStream(isBmp);
        } catch (FileNotFoundException e) {
            HiAILog.e(TAG, "file not found");
            throw new NullPointerException();
        } finally {
            if (isBmp != null) {
                try {
                    isBmp.close();
                } catch (IOException e) {
                    HiAILog.e(TAG, "close bitmap stream failed!");
                }
            }
        }

        return new VisionImage(bmp);
    }

    /**
     * Raw data is decoded only if checkMetadata passes and the format is NV21, otherwise null. A
     * non-empty byte array is used first; the buffer is read only when the array is null or empty
     * and the buffer has bytes remaining.
     */
    private Bitmap getBitmapFromBytes() {
        if (!checkMetadata()) {
            return null;
        }
        if (mMetadata.getFormat() != VisionImageMetadata.IMAGE_FORMAT_NV21) {
            return null;
        }
        if (mBytes != null && mBytes.length != 0) {
            byte[] nv21ImgBytes = mBytes;
            return BitmapUtils.decodeNv21ToBitmap(nv21ImgBytes, mMetadata.getWidth(), mMetadata.getHeight());
        }

        if (mByteBuffer == null || mByteBuffer.remaining() == 0) {
            return null;
        }

        // Copies from the buffer's position to its limit through a duplicate, so the buffer's own
        // position stays put and the next call decodes the same bytes.
        byte[] bytes = new byte[mByteBuffer.remaining()];
        mByteBuffer.duplicate().get(bytes);
        return BitmapUtils.decodeNv21ToBitmap(bytes, mMetadata.getWidth(), mMetadata.getHeight());
    }

    /**
     * Replaces the held Bitmap with a mutable copy in the given config and returns 0. Raw-data
     * images return 101, because getBitmap never stores the bitmap it decodes.
     */
    public int convertBitmapConfig(Bitmap.Config config) {
        if (mBitmap == null) {
            return 101;
        }

        mBitmap = mBitmap.copy(config, true);
        return 0;
    }

    /**
     * Each call on a raw-data image decodes again and may return null.
     */
    public Bitmap getBitmap() {
        if (mBitmap != null) {
            return mBitmap;
        }
        return getBitmapFromBytes();
    }

    public byte[] getByteArray() {
        return mBytes;
    }

    public ByteBuffer getByteBuffer() {
        return mByteBuffer;
    }

    /**
     * Unlike getBitmap, this never decodes raw data.
     */
    public Bitmap getImageBitmap() {
        return mBitmap;
    }

    public VisionImageMetadata getMetadata() {
        return mMetadata;
    }
}
