/*
 * Static helpers for feedback data: turning a Drawable into a Bitmap and then into PNG bytes,
 * computing a Base64 HMAC-SHA256 signature, and wrapping content in a time-stamped header. splic
 * and prefixBytes prepend the "<13-digit millis>-<num> " header that prefix builds. split parses
 * that header back, and isTokenExpired and restore use it to test expiry or to strip the header.
 * Parsing works on UTF-8 bytes, so the header must start at byte zero.
 */
package com.huawei.phoneservice.feedbackcommon.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Base64;

import com.huawei.phoneservice.faq.base.util.FaqLogger;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public final class FeedbackHashUtils {

    /**
     * Draws the drawable at its intrinsic size onto a new bitmap, using ARGB_8888 when the
     * drawable is not opaque so transparency is kept, and the smaller RGB_565 otherwise. A null
     * drawable returns null. The drawable must report a positive intrinsic width and height,
     * because createBitmap rejects sizes of zero or less.
     */
    static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        Bitmap bitmap = Bitmap.createBitmap(width, height, drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        // Bounds must be set before draw, since a drawable paints only inside its bounds.
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    // Content is "<13-digit timestamp>-<seconds> <payload>"; expired once timestamp + seconds has passed.
    static boolean isTokenExpired(String tokenWithExpired) {
        String[] split = split(getBytes(tokenWithExpired));
        // Content without a parsable header gives a null split, so untagged content counts as
        // never expired.
        if (split != null && split.length == 2) {
            String timeStamp = split[0];
            // Strips the zeros that prefix pads onto short timestamps before the value is parsed.
            while (timeStamp.startsWith("0")) {
                timeStamp = timeStamp.substring(1, timeStamp.length());
            }
            long timeStampLong = Long.valueOf(timeStamp);
            long expired = Long.valueOf(split[1]);
            long current = System.currentTimeMillis();
            // Seconds are scaled to milliseconds. Example: header 0000000005000-60 expires once
            // the clock passes 5000 + 60000 = 65000 ms.
            return current > (timeStampLong + (expired * 1000L));
        } else {
            return false;
        }
    }

    /**
     * Accepts only more than 15 bytes with '-' at index 13. It finds the first space and requires
     * it past index 14, so the seconds field has at least one byte, then returns {timestamp,
     * seconds}; otherwise it returns null. Example: "0000000005000-60 x" has its space at 16,
     * which gives "0000000005000" and "60".
     */
    private static String[] split(byte[] content) {
        if (content != null && content.length > 15 && content[13] == '-') {
            int pos = -1;
            for (int i = 0; i < content.length; i++) {
                if (content[i] == ' ') {
                    pos = i;
                    break;
                }
            }
            if (pos > 14) {
                String[] data = new String[2];
                data[0] = new String(copyOfRange(content, 0, 13));
                data[1] = new String(copyOfRange(content, 14, pos));
                return data;
            }
        }
        return null;
    }

    /*
        HMAC-SHA256 of the content keyed with the token, Base64 encoded without line wraps
         */
    public static String hmacSha256Base64(String content, String token) {
        byte[] digest = null;
        // A null or empty token yields null instead of a keyless digest.
        if (!TextUtils.isEmpty(token)) {
            digest = digest2Byte(content.getBytes(Charset.forName("UTF-8")),
                    token.getBytes(Charset.forName("UTF-8")));
            // digest2Byte returns an empty array on failure, never null, so a failed MAC comes
            // back as an empty string rather than null.
            if (digest != null) {
                digest = Base64.encode(digest, Base64.NO_WRAP);
            }
        }
        return digest != null ? new String(digest, Charset.forName("UTF-8")) : null;
    }

    /**
     * Computes the raw HMAC-SHA256 of data with secret as the key; algorithm or key failures are
     * logged and turned into an empty array.
     */
    private static byte[] digest2Byte(byte[] data, byte[] secret) {
        SecretKeySpec signingKey = new SecretKeySpec(secret, "HmacSHA256");
        try {
            // Hash function instance
            Mac mac = Mac.getInstance(signingKey.getAlgorithm());
            mac.init(signingKey);
            return mac.doFinal(data);
        } catch (NoSuchAlgorithmException e) {
            FaqLogger.e("HMAC256Utils", "digest2Byte failed because of NoSuchAlgorithmException. " + e.getMessage());
        } catch (InvalidKeyException e) {
            FaqLogger.e("HMAC256Utils", "digest2Byte failed because of InvalidKeyException. " + e.getMessage());
        }
        return new byte[0];
    }

    /**
     * Takes the current time in milliseconds and left-pads it with zeros to 13 digits, so the '-'
     * lands at index 13 where split looks for it. Example: num 60 gives "<13 digits>-60 ".
     */
    private static String prefix(int num) {
        long stamp = System.currentTimeMillis();
        String stampWith0 = stamp + "";
        while (stampWith0.length() < 13) {
            stampWith0 = "0" + stampWith0;
        }
        return stampWith0 + "-" + num + " ";
    }

    /**
     * The resulting text can be checked with isTokenExpired and unwrapped with restore.
     */
    static String splic(int num, String content) {
        StringBuilder log = new StringBuilder();
        log.append(prefix(num)).append(content);
        return log.toString();
    }

    /**
     * A reversed range throws. A range past the end is zero-filled, because only the bytes that
     * exist are copied.
     */
    private static byte[] copyOfRange(byte[] original, int from, int to) {
        int newSize = to - from;
        if (newSize < 0) {
            throw new IllegalArgumentException(from + " > " + to);
        }
        byte[] copy = new byte[newSize];
        System.arraycopy(original, from, copy, 0,
                Math.min(original.length - from, newSize));
        return copy;
    }

    /**
     * Byte form of splic: header bytes followed by content bytes in one new array.
     */
    static byte[] prefixBytes(int num, byte[] content) {
        byte[] stamp = prefix(num).getBytes();
        byte[] copy = new byte[stamp.length + content.length];
        System.arraycopy(stamp, 0, copy, 0,
                stamp.length);
        System.arraycopy(content, 0, copy, stamp.length,
                content.length);
        return copy;
    }

    /**
     * UTF-8 is a standard charset, so the catch only logs; a null content throws
     * NullPointerException before reaching it.
     */
    private static byte[] getBytes(String content) {
        byte[] bytes = null;
        try {
            bytes = content.getBytes("utf-8");
        } catch (UnsupportedEncodingException e) {
            FaqLogger.e("AsCache", "UnsupportedEncodingException " + e.getMessage());
        }
        return bytes;
    }

    /**
     * Returns the text after the first space when content carries a valid header, and the content
     * unchanged otherwise; null stays null. Example: "0000000005000-60 abc" becomes "abc".
     */
    static String restore(String content) {
        if (content == null) {
            return null;
        }
        byte[] v = getBytes(content);
        String[] restore = split(v);
        return restore != null && restore.length == 2 ? content.substring(content.indexOf(' ') + 1, content.length()) : content;
    }



    /*
        转成png byte数组
     */
    static byte[] bitmapToBytes(Bitmap bitmap) {
        byte[] bytes = null;
        if (bitmap != null) {
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            // PNG is lossless, so the quality value of 100 has no effect; a null bitmap returns
            // null.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
            bytes = os.toByteArray();
        }

        return bytes;
    }



}
