/*
 * Saves the drawn strokes of a shared stroke list, from a start index onward, into a binary file
 * when run as a Callable, and returns whether it succeeded. call writes a text header and three
 * big-endian ints: the format version, the drawn stroke count and the float count. It sizes two
 * arrays from one counting pass, has packStrokes fill them, then has writeBuffers append them
 * through the file's channel. The list is read in place, so its drawn records from startIndex on
 * must not change between the count and the pack.
 */
package com.example.android.notepad.handwriting;

import app.common.util.AppUtils;
import app.log.HwNotePadLog;
import com.example.android.notepad.handwriting.views.smoothing.TracePoint;
import com.example.android.notepad.handwriting.views.strokes.StrokeData;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.ClosedChannelException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.concurrent.Callable;

/**
 * utility to write graffiti datas to file
 */
public class GraffitiFileWriter implements Callable<Boolean> {
    private File file;
    /**
     * Shared with the caller; only records from startIndex on whose isDrawn is true are written.
     */
    private ArrayList<StrokeRecord> strokes;
    private int startIndex;

    public GraffitiFileWriter(File originFile, ArrayList<StrokeRecord> originStrokes,
                              int renderStartIdx) {
        file = originFile;
        strokes = originStrokes;
        startIndex = renderStartIdx;
    }

    /**
     * Lays out three int columns of recordCount entries each, starting at ibufferOffset: each
     * stroke's float offset, then its color, then its alpha. Each stroke's float run is its line
     * width followed by x, y and width for every point. Example: strokes with 2 and 1 points get
     * offsets 0 and 7 and fill 11 floats.
     */
    private void packStrokes(int recordCount, int[] ibuffer, int ibufferOffset, float[] nativebuffer) {
        int tp = 0;
        int recordIndex = ibufferOffset;
        for (int idx = startIndex; idx < strokes.size(); idx++) {
            StrokeRecord record = strokes.get(idx);
            if (record != null && record.isDrawn()) {
                StrokeData stroke = record.getPath();
                //ibuffer_indices
                ibuffer[recordIndex] = tp;
                //ibuffer_colors
                ibuffer[recordIndex + recordCount] = stroke.colorValue;
                //ibuffer_nibs (stored in the alpha column)
                ibuffer[recordIndex + recordCount + recordCount] = stroke.alpha;
                recordIndex++;
                //nativebuffer;
                int tp2 = tp + 1;
                nativebuffer[tp] = stroke.lineWidth;
                for (int pointIdx = 0; pointIdx < stroke.points.size(); pointIdx++) {
                    TracePoint point = stroke.points.get(pointIdx);
                    int tp3 = tp2 + 1;
                    nativebuffer[tp2] = point.posX;
                    int tp4 = tp3 + 1;
                    nativebuffer[tp3] = point.posY;
                    // Skips past the width slot, so the next point starts right after it.
                    tp2 = tp4 + 1;
                    float width = point.weight;
                    // Width is adjusted by alpha: 1 raises it to at least 3.0 (2.0 becomes 3.0), 2
                    // divides it by 2.5 (5.0 becomes 2.0), and any other value keeps it.
                    switch (stroke.alpha) {
                        case 1:
                            float maxWidth = 3.0f;
                            if (width >= 3.0f) {
                                maxWidth = width;
                            }
                            width = maxWidth;
                            break;
                        case 2:
                            width /= 2.5f;
                            break;
                        default:
                            break;
                    }
                    nativebuffer[tp4] = width;
                }
                // The next stroke's line width goes right after this stroke's last width.
                tp = tp2;
            }
        }
    }

    private void writeBuffers(int drawStrokes, FileChannel fc, int[] ibuffers, float[] nativebuffers) throws IOException {
        ByteBuffer intBuffer = ByteBuffer.allocate(drawStrokes * 4 * 3);
        ((Buffer) intBuffer).clear();
        // Putting through the view leaves the byte buffer's position at 0 and its limit at
        // capacity, so write sends all 12 bytes per stroke without a flip.
        intBuffer.asIntBuffer().put(ibuffers);
        // The channel shares the RandomAccessFile's file pointer, so these bytes land right after
        // the header ints.
        fc.write(intBuffer);
        ((Buffer) intBuffer).rewind();
        ByteBuffer floatBuffer = ByteBuffer.allocate(nativebuffers.length * 4);
        ((Buffer) floatBuffer).clear();
        floatBuffer.asFloatBuffer().put(nativebuffers);
        fc.write(floatBuffer);
        ((Buffer) floatBuffer).rewind();
    }

    @Override
    public Boolean call() throws Exception {
        // Stays false when a caught exception ends the try early; exceptions of other types
        // propagate out of call.
        boolean isSuccess = false;
        RandomAccessFile raf = null;
        FileChannel fc = null;
        try {
            raf = new RandomAccessFile(file, "rw");
            raf.write("HWGRAFFI".getBytes("utf-8"));
            String version = "2";
            int initSize = strokes.size();
            int drawStrokes = 0;
            int countPoint = 0;
            for (int idx = startIndex; idx < initSize; idx++) {
                StrokeRecord record = strokes.get(idx);
                if (record != null && record.isDrawn()) {
                    // One float for the line width plus three per point, matching exactly what
                    // packStrokes writes.
                    countPoint = (countPoint + (record.getPath().points.size() * 3)) + 1;
                    drawStrokes++;
                }
            }
            raf.writeInt(Integer.parseInt(version));
            raf.writeInt(drawStrokes);
            raf.writeInt(countPoint);
            // Three columns of drawStrokes ints each: offsets, colors, alphas.
            int[] ibuffer = new int[((drawStrokes + drawStrokes) + drawStrokes)];
            float[] nativebuffer = new float[countPoint];
            packStrokes(drawStrokes, ibuffer, 0, nativebuffer);
            fc = raf.getChannel();
            writeBuffers(drawStrokes, fc, ibuffer, nativebuffer);
            isSuccess = true;
        } catch (ClosedChannelException e) {
            HwNotePadLog.error("DealFileThread", "ClosedChannelException");
        } catch (IllegalArgumentException e) {
            // Also catches NumberFormatException from parseInt, which is a subclass.
            HwNotePadLog.error("DealFileThread", "IllegalArgumentException");
        } catch (FileNotFoundException e) {
            HwNotePadLog.error("DealFileThread", "FileNotFoundException");
        } catch (IOException e) {
            HwNotePadLog.error("DealFileThread", "IOException");
        } finally {
            AppUtils.closeQuietly(fc);
            // A failure to close is only logged; the returned value keeps what the try reached.
            if (raf != null) {
                try {
                    raf.close();
                } catch (IOException e) {
                    HwNotePadLog.error("DealFileThread", "finally -> IOException");
                }
            }
        }
        return isSuccess;
    }
}
