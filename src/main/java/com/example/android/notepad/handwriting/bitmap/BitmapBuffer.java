package com.example.android.notepad.handwriting.bitmap;

import android.graphics.Bitmap;

import com.example.android.notepad.util.NotepadUtils;

import java.util.ArrayList;

/**
 * Bitmap buffer
 *
 */
public class BitmapBuffer {
    /**
     * Tiles of equal size stacked vertically; the first tile's width and height stand for all of
     * them.
     */
    ArrayList<Bitmap> bitmaps = new ArrayList<Bitmap>();

    /**
     * Ensure max height
     *
     * @param imageHeight image height
     */
    public void ensureHeight(int imageHeight) {
        if (isFull()) {
            return;
        }
        if (bitmaps.isEmpty()) {
            return;
        }
        int bitmapWidth = bitmaps.get(0).getWidth();
        int bitmapHeight = bitmaps.get(0).getHeight();
        int canHeight = bitmaps.size() * bitmapHeight;
        if (imageHeight > canHeight) {
            // Adds one tile past the integer quotient so a partial tile is covered, e.g. 2500 over
            // 1000-high tiles gives 3.
            int maxSize = imageHeight / bitmapHeight + 1;
            if (maxSize > 100) {
                maxSize = 100;
            }
            for (int index = bitmaps.size(); index < maxSize; index++) {
                bitmaps.add(Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_4444));
            }
        }
    }

    /**
     * Add bitmap
     *
     * @param bitmap instance
     */
    public void addBitmap(Bitmap bitmap) {
        bitmaps.add(bitmap);
    }

    /**
     * Add blank bitmaps up to the given count
     *
     * @param maxBitmap max bitmap count
     * @param tileWidth tile width
     * @param tileHeight tile height
     */
    public void padBitmaps(int maxBitmap, int tileWidth, int tileHeight) {
        if (maxBitmap > size()) {
            for (int index = size(); index < maxBitmap; index++) {
                bitmaps.add(Bitmap.createBitmap(tileWidth, tileHeight, Bitmap.Config.ARGB_4444));
            }
        }
    }

    /**
     * Append a blank bitmap
     */
    public void appendBlankBitmap() {
        if (!hasBitmaps()) {
            return;
        }
        bitmaps.add(Bitmap.createBitmap(getTileWidth(), getTileHeight(), Bitmap.Config.ARGB_4444));
    }

    /**
     * Clear buffer
     */
    public void clear() {
        if (bitmaps != null) {
            bitmaps.clear();
        }
    }

    /**
     * Get tile height
     *
     * @return height
     */
    public int getTileHeight() {
        return bitmaps.get(0).getHeight();
    }

    /**
     * Get tile width
     *
     * @return width
     */
    public int getTileWidth() {
        return bitmaps.get(0).getWidth();
    }

    /**
     * Get bitmap list
     *
     * @return list
     */
    public ArrayList<Bitmap> getBitmaps() {
        return this.bitmaps;
    }

    /**
     * Total image height
     *
     * @return image height
     */
    public int getTotalHeight() {
        int tileHeight = bitmaps.get(0).getHeight();
        return size() * tileHeight;
    }

    /**
     * Get indexed bitmap
     *
     * @param index index of list
     * @return bitmap
     */
    public Bitmap getBitmap(int index) {
        if (index < 0 || index >= bitmaps.size()) {
            return null;
        }
        return bitmaps.get(index);
    }

    /**
     * Size of list
     *
     * @return size
     */
    public int size() {
        return bitmaps.size();
    }

    /**
     * Has image
     *
     * @return true if has image
     */
    public boolean hasBitmaps() {
        return bitmaps.size() > 0;
    }

    /**
     * Is full of bitmaps
     *
     * @return true if full
     */
    public boolean isFull() {
        return bitmaps.size() >= 100;
    }

    /**
     * Recreate all bitmaps with the current tile size
     */
    public void recreateAll() {
        if (!hasBitmaps()) {
            return;
        }
        // Size is read before the loop because index 0 is replaced during it.
        int width = getTileWidth();
        int height = getTileHeight();
        int total = size();
        for (int index = 0; index < total; index++) {
            bitmaps.remove(index);
            bitmaps.add(index, Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444));
        }
    }

    /**
     * Reset layout width
     *
     * @param width new width
     */
    public void resetWithWidth(int width) {
        int bitmapNum = bitmaps.size();
        int height = NotepadUtils.getTileUnit() * width / 1000;
        bitmaps.clear();
        for (int index = 0; index < bitmapNum; index++) {
            bitmaps.add(Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444));
        }
    }

    /**
     * Init buffers from params array
     *
     * @param fileSizes file sizes
     */
    public void initFromParams(long[] fileSizes) {
        bitmaps.clear();
        // Rounds the quotient up; the check below adds one more tile when the rounding fell short.
        long maxSize = (long) ((double) fileSizes[1] / NotepadUtils.getTileUnit() + 0.9999999999);
        if (fileSizes[1] > NotepadUtils.getTileUnit() * maxSize) {
            maxSize = maxSize + 1;
        }
        if (maxSize > 100) {
            maxSize = 100;
        }
        for (int index = 0; index < maxSize; index++) {
            bitmaps.add(Bitmap.createBitmap(1000, NotepadUtils.getTileUnit(), Bitmap.Config.ARGB_4444));
        }
    }
}
