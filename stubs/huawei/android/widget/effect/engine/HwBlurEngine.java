package huawei.android.widget.effect.engine;

import android.graphics.Bitmap;

/**
 * Stand-in for the vendor framework's blur engine: blurs a bitmap here on the CPU, by shrinking it
 * by the scale and running a box blur of the radius over it three times (close to a Gaussian),
 * and returns the smaller blurred copy.
 */
public final class HwBlurEngine {
    private static final int PASSES = 3;

    private HwBlurEngine() {
    }

    public static Bitmap blur(Bitmap source, int radius, int scale) {
        if (source == null || source.isRecycled()) {
            return null;
        }
        int factor = Math.max(scale, 1);
        int width = Math.max(source.getWidth() / factor, 1);
        int height = Math.max(source.getHeight() / factor, 1);
        Bitmap scaled = Bitmap.createScaledBitmap(source, width, height, true);
        Bitmap output = scaled.copy(Bitmap.Config.ARGB_8888, true);
        if (scaled != source && scaled != output) {
            scaled.recycle();
        }
        int r = Math.max(radius, 0);
        if (r == 0) {
            return output;
        }
        int[] pixels = new int[width * height];
        int[] buffer = new int[width * height];
        output.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int pass = 0; pass < PASSES; pass++) {
            boxBlur(pixels, buffer, width, height, r, true);
            boxBlur(buffer, pixels, width, height, r, false);
        }
        output.setPixels(pixels, 0, width, 0, 0, width, height);
        return output;
    }

    /**
     * One box blur along rows (horizontal) or columns, from src into dst, clamping at the edges.
     */
    private static void boxBlur(int[] src, int[] dst, int width, int height, int radius, boolean horizontal) {
        int lines = horizontal ? height : width;
        int length = horizontal ? width : height;
        int window = radius * 2 + 1;
        for (int line = 0; line < lines; line++) {
            long a = 0;
            long red = 0;
            long green = 0;
            long blue = 0;
            for (int i = -radius; i <= radius; i++) {
                int color = src[index(line, clamp(i, length), width, horizontal)];
                a += color >>> 24;
                red += (color >> 16) & 0xFF;
                green += (color >> 8) & 0xFF;
                blue += color & 0xFF;
            }
            for (int i = 0; i < length; i++) {
                dst[index(line, i, width, horizontal)] = (int) ((a / window) << 24 | (red / window) << 16
                        | (green / window) << 8 | (blue / window));
                int out = src[index(line, clamp(i - radius, length), width, horizontal)];
                int in = src[index(line, clamp(i + radius + 1, length), width, horizontal)];
                a += (in >>> 24) - (out >>> 24);
                red += ((in >> 16) & 0xFF) - ((out >> 16) & 0xFF);
                green += ((in >> 8) & 0xFF) - ((out >> 8) & 0xFF);
                blue += (in & 0xFF) - (out & 0xFF);
            }
        }
    }

    private static int clamp(int value, int length) {
        return value < 0 ? 0 : (value >= length ? length - 1 : value);
    }

    private static int index(int line, int position, int width, boolean horizontal) {
        return horizontal ? line * width + position : position * width + line;
    }
}
