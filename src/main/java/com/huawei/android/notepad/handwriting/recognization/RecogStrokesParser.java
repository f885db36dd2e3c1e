/*
 * Reads a binary stroke file and turns it into lists of pointer samples for recognition.
 * parseStrokes checks the path and lets readHeaderTag validate the 8-byte tag and pick the old or
 * new layout. It then reads the header ints and the per-stroke table, readFloatArray loads the
 * remaining floats, and buildStrokes splits them into normal and mark strokes. Mark strokes are
 * compared by bounding box with normal strokes, and those that overlap little are merged into the
 * result. The lists are instance fields that parseStrokes fills and never clears, so a second call
 * on the same instance adds to the earlier results.
 */
package com.huawei.android.notepad.handwriting.recognization;

import android.content.Context;
import android.graphics.Point;
import android.graphics.RectF;
import android.text.TextUtils;
import android.view.Display;
import android.view.MotionEvent.PointerCoords;
import android.view.WindowManager;

import app.common.util.AppUtils;
import app.common.util2.CommonUtils;
import app.log.HwNotePadLog;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;

public class RecogStrokesParser {
    /**
     * Raw bits of negative zero, used by minValue and maxValue to tell -0.0 from 0.0, which ==
     * cannot do.
     */
    private static final long NEG_ZERO_BITS = Float.floatToRawIntBits(-0.0f);
    /**
     * Set by readHeaderTag and read by parseStrokes to choose the header and table layout.
     */
    private boolean isOldFormat;
    private Context mContext;
    /**
     * Mark strokes that pass the overlap test; they are appended to mNormalStrokes at the end of
     * parseStrokes.
     */
    private List<List<PointerCoords>> mExtraMarkStrokes = new ArrayList(0);
    /**
     * Bounding boxes parallel to mMarkStrokes and mNormalStrokes, index for index; they are filled
     * only when both stroke lists are non-empty.
     */
    private List<RectF> mMarkBoxes = new ArrayList(0);
    /**
     * Strokes whose type column holds 4 land here; all others go to mNormalStrokes.
     */
    private List<List<PointerCoords>> mMarkStrokes = new ArrayList(0);
    private List<RectF> mNormalBoxes = new ArrayList(0);
    private List<List<PointerCoords>> mNormalStrokes = new ArrayList(0);

    public RecogStrokesParser(Context context) {
        this.mContext = context;
    }

    /**
     * Returns false for files over 1 GiB (1073741824 bytes), for fewer than 8 readable bytes, or
     * for an unknown tag. On success the file pointer sits just after the tag. The size cap also
     * keeps the int casts in readFloatArray in range.
     */
    private boolean readHeaderTag(RandomAccessFile fileReader) throws IOException {
        if (fileReader.length() > 1073741824) {
            HwNotePadLog.error("RecognizeAllGraffitiThread", "graffiti file is too large");
            return false;
        }
        byte[] headerBuffer = new byte[8];
        if (fileReader.read(headerBuffer, 0, 8) != 8) {
            return false;
        }
        // "HWGRAFFI" marks the new layout, which carries a version int; "GRAFFITI" marks the old
        // one.
        String headerCode = new String(headerBuffer, "utf-8");
        if (headerCode.equals("HWGRAFFI")) {
            this.isOldFormat = false;
        } else if (headerCode.equals("GRAFFITI")) {
            this.isOldFormat = true;
        } else {
            HwNotePadLog.error("RecognizeAllGraffitiThread", "invalid graffiti file");
            return false;
        }
        return true;
    }

    /**
     * strokeStarts is a column-major table with strokeCount rows and fieldNumber columns: the
     * first column holds each stroke's start index into points, and the last column holds its
     * type. In points, each stroke is one pressure divisor followed by x, y, pressure triples,
     * running to the next stroke's start or, for the last stroke, to the end of the array. Null
     * input adds nothing.
     */
    private void buildStrokes(float[] points, int[] strokeStarts, int fieldNumber, boolean useScaledPressure, boolean useDpiScale) {
        if (points != null && strokeStarts != null) {
            // Example: 3 strokes in the new layout give a 9-int table, so 9 / 3 = 3 strokes.
            int strokeCount = strokeStarts.length / fieldNumber;
            float scale = 1.0f;
            if (useDpiScale && this.mContext != null) {
                Display defaultDisplay;
                WindowManager wm = (WindowManager) this.mContext.getSystemService(Context.WINDOW_SERVICE);
                if (wm != null) {
                    defaultDisplay = wm.getDefaultDisplay();
                } else {
                    defaultDisplay = null;
                }
                if (defaultDisplay != null) {
                    Point size = new Point();
                    defaultDisplay.getRealSize(size);
                    int width = size.x;
                    int height = size.y;
                    // Swap so that width is the long side and height the short side, whatever the
                    // screen orientation.
                    if (width <= height) {
                        int temp = width;
                        width = height;
                        height = temp;
                    }
                    int count = points.length;
                    int i = 0;
                    // Points beyond the short screen side are scaled to a 1000-unit long side
                    while (i < strokeCount) {
                        int len;
                        int pos = strokeStarts[i];
                        if (i + 1 < strokeCount) {
                            len = strokeStarts[i + 1];
                        } else {
                            len = count;
                        }
                        // Starts at the first x, past the stroke's divisor, and steps 3 floats to
                        // visit only x values. The break leaves just this stroke, but the scale it
                        // sets is the same for every stroke. Example: on a 2340×1080 screen an x
                        // of 1500 exceeds 1080, so scale becomes 1000 / 2340, about 0.427, for all
                        // points.
                        int data = pos + 1;
                        while (data < len) {
                            if (points[data] > ((float) height)) {
                                scale = 1000.0f / ((float) width);
                                break;
                            }
                            data += 3;
                        }
                        i++;
                    }
                }
            }
            for (int strokeIndex = 0; strokeIndex < strokeCount; strokeIndex++) {
                int strokeEnd;
                int start = strokeStarts[strokeIndex];
                if (strokeIndex + 1 < strokeCount) {
                    strokeEnd = strokeStarts[strokeIndex + 1];
                } else {
                    strokeEnd = points.length;
                }
                int coordinateCount = strokeEnd - start;
                // Strokes with no floats are skipped; a stroke with 1 to 3 floats still yields an
                // empty point list.
                if (coordinateCount >= 1) {
                    // Reads the last column. With 3 columns and 10 strokes, stroke 2's type is at
                    // index 2 × 10 + 2 = 22.
                    boolean isMarkStroke = strokeStarts[((fieldNumber - 1) * strokeCount) + strokeIndex] == 4;
                    List<PointerCoords> pointerList = new ArrayList(coordinateCount);
                    int dataIndex = start + 1;
                    // The stroke's first float divides every pressure of that stroke when scaled
                    // pressure is on.
                    float pressureScale = points[start];
                    // Loops while a full x, y, pressure triple remains, so a trailing partial
                    // triple is dropped.
                    while (strokeEnd > dataIndex + 2) {
                        PointerCoords pointerCoord = new PointerCoords();
                        int nextIndex = dataIndex + 1;
                        pointerCoord.x = points[dataIndex] * scale;
                        dataIndex = nextIndex + 1;
                        pointerCoord.y = points[nextIndex] * scale;
                        if (useScaledPressure) {
                            // Example: divisor 4096 and raw 2048 give 0.5; raw 5000 gives about
                            // 1.22, which is clamped to 1.0.
                            float pressure = points[dataIndex] / pressureScale;
                            if (pressure > 1.0f) {
                                pointerCoord.pressure = 1.0f;
                            } else {
                                pointerCoord.pressure = pressure;
                            }
                            dataIndex++;
                        } else {
                            // Old files, and versions other than 1 and 2, keep the stored pressure
                            // unchanged.
                            nextIndex = dataIndex + 1;
                            pointerCoord.pressure = points[dataIndex];
                            dataIndex = nextIndex;
                        }
                        pointerList.add(pointerCoord);
                    }
                    if (isMarkStroke) {
                        this.mMarkStrokes.add(pointerList);
                    } else {
                        this.mNormalStrokes.add(pointerList);
                    }
                }
            }
        }
    }

    /**
     * Starts from an inverted rectangle; Float.MIN_VALUE is the smallest positive float, not the
     * most negative. An empty stroke therefore yields a box with left greater than right, which
     * RectF.isEmpty reports as empty and the overlap test skips.
     */
    private RectF computeBounds(List<PointerCoords> strokePoints) {
        float rectLeft = Float.MAX_VALUE;
        float rectTop = Float.MAX_VALUE;
        float rectRight = Float.MIN_VALUE;
        float rectBottom = Float.MIN_VALUE;
        for (PointerCoords point : strokePoints) {
            rectLeft = minValue(rectLeft, point.x);
            rectTop = minValue(rectTop, point.y);
            rectRight = maxValue(rectRight, point.x);
            rectBottom = maxValue(rectBottom, point.y);
        }
        return new RectF(rectLeft, rectTop, rectRight, rectBottom);
    }

    /**
     * NaN in either argument comes back as NaN, since both comparisons fail. When both values are
     * zero and the candidate is -0.0, the candidate is returned.
     */
    private float maxValue(float current, float candidate) {
        if (current != current) {
            return current;
        }
        if (current == 0.0f && candidate == 0.0f && Float.floatToRawIntBits(candidate) == NEG_ZERO_BITS) {
            return candidate;
        }
        if (!(current >= candidate)) {
            return candidate;
        }
        return current;
    }

    /**
     * Same rules as maxValue with the comparison reversed, so a -0.0 candidate wins over 0.0.
     */
    private float minValue(float current, float candidate) {
        if (current != current) {
            return current;
        }
        if (current == 0.0f && candidate == 0.0f && Float.floatToRawIntBits(candidate) == NEG_ZERO_BITS) {
            return candidate;
        }
        if (!(current <= candidate)) {
            return candidate;
        }
        return current;
    }

    /**
     * Reads from the channel's current position, which follows the reads made through the
     * RandomAccessFile, so it picks up right after the stroke table. offset only sizes the buffer:
     * a file size of 300 and offset 140 give 160 bytes, that is 40 floats. The buffer uses the
     * default big-endian order, so the floats are decoded that way.
     */
    private float[] readFloatArray(FileChannel channel, int offset) throws IOException {
        if (channel == null) {
            return null;
        }
        ByteBuffer buffer = ByteBuffer.allocate(((int) channel.size()) - offset);
        float[] coordinateArray = new float[(((int) (channel.size() - ((long) offset))) / 4)];
        buffer.clear();
        channel.read(buffer);
        buffer.rewind();
        FloatBuffer fb = buffer.asFloatBuffer();
        if (fb == null) {
            return null;
        }
        fb.get(coordinateArray);
        return coordinateArray;
    }

    /**
     * Returns null for an empty path or a missing file. After a failed header or an IOException it
     * still returns the stroke lists, which may be empty. The returned list is the instance's own
     * field, not a copy.
     */
    public List<List<PointerCoords>> parseStrokes(String graffitiPath) {
        HwNotePadLog.debug("RecognizeAllGraffitiThread", "start parse strokes need to recognize");
        if (TextUtils.isEmpty(graffitiPath)) {
            return null;
        }
        File curGraffitiFile = new File(graffitiPath);
        try {
            if (!curGraffitiFile.exists() || TextUtils.isEmpty(curGraffitiFile.getCanonicalPath())) {
                HwNotePadLog.error("RecognizeAllGraffitiThread", "file is not exists");
                return null;
            }
        } catch (IOException e) {
            HwNotePadLog.error("RecognizeAllGraffitiThread", "exception: file is not exists");
            return null;
        }
        File tempFile = new File(graffitiPath);
        RandomAccessFile fileRead = null;
        FileChannel fileChannel = null;
        try {
            fileRead = new RandomAccessFile(tempFile, "r");
            if (readHeaderTag(fileRead)) {
                int numOfStrokes;
                int len;
                boolean isScalePressure;
                boolean isUserDpiForScreen;
                // Old layout: tag, stroke count, table, so the table starts at byte 12. New
                // layout: tag, version, stroke count, one skipped int, so it starts at byte 20.
                int offset = 8;
                if (this.isOldFormat) {
                    isScalePressure = false;
                    isUserDpiForScreen = false;
                } else {
                    int version = fileRead.readInt();
                    if (version == 1) {
                        isUserDpiForScreen = true;
                    } else {
                        isUserDpiForScreen = false;
                    }
                    // Version 1 turns on both screen scaling and pressure scaling, version 2 only
                    // pressure scaling, and any other version neither.
                    isScalePressure = version == 1 || version == 2;
                    offset = 12;
                }
                int dataOffset = offset + 4;
                numOfStrokes = fileRead.readInt();
                if (!this.isOldFormat) {
                    fileRead.readInt();
                    dataOffset += 4;
                }
                int tableOffset = dataOffset;
                fileChannel = fileRead.getChannel();
                int[] strokeStartIndex = null;
                if (this.isOldFormat) {
                    len = 2;
                } else {
                    len = 3;
                }
                // Table size in bytes is 4 bytes per int times len ints per stroke. Example: 10
                // strokes in the new layout take 120 bytes, so float data starts at 20 + 120 =
                // 140.
                int j = numOfStrokes * 4 * len;
                dataOffset = tableOffset + j;
                if (fileChannel != null) {
                    ByteBuffer strokeDataBuffer = ByteBuffer.allocate(j);
                    int[] strokes = new int[(numOfStrokes * len)];
                    strokeDataBuffer.clear();
                    // The channel shares the file pointer, so this read starts right after the
                    // header ints.
                    fileChannel.read(strokeDataBuffer);
                    strokeDataBuffer.rewind();
                    IntBuffer strokeIntBuffer = strokeDataBuffer.asIntBuffer();
                    if (strokeIntBuffer != null) {
                        strokeIntBuffer.get(strokes);
                        strokeStartIndex = strokes;
                    }
                }
                buildStrokes(readFloatArray(fileChannel, dataOffset), strokeStartIndex, len, isScalePressure, isUserDpiForScreen);
            }
        } catch (IOException e) {
            HwNotePadLog.error("RecognizeAllGraffitiThread", "analysisGraffiti IOException ");
        } finally {
            AppUtils.closeQuietly(fileRead);
            AppUtils.closeQuietly(fileChannel);
        }
        // With no normal strokes the mark strokes are returned unfiltered, and with no mark
        // strokes the normal strokes are returned alone; the overlap test runs only when both
        // exist.
        if (this.mNormalStrokes.isEmpty()) {
            HwNotePadLog.debug("RecognizeAllGraffitiThread", "Normal strokes is empty");
            return this.mMarkStrokes;
        }
        HwNotePadLog.debug("RecognizeAllGraffitiThread", CommonUtils.appendCollectionSize(this.mNormalStrokes, CommonUtils.newBuilderFrom("Normal strokes size is ")));
        if (this.mMarkStrokes.isEmpty()) {
            HwNotePadLog.debug("RecognizeAllGraffitiThread", "Mark strokes is empty");
            return this.mNormalStrokes;
        }
        HwNotePadLog.debug("RecognizeAllGraffitiThread", CommonUtils.appendCollectionSize(this.mMarkStrokes, CommonUtils.newBuilderFrom("Mark strokes size is ")));
        for (List<PointerCoords> stroke : this.mMarkStrokes) {
            this.mMarkBoxes.add(computeBounds(stroke));
        }
        for (List<PointerCoords> stroke : this.mNormalStrokes) {
            this.mNormalBoxes.add(computeBounds(stroke));
        }
        // i tracks the position of markBoxF so that the matching stroke can be taken from
        // mMarkStrokes.
        int i = 0;
        // A mark stroke is kept when it overlaps the normal strokes by no more than 15% of its box
        for (RectF markBoxF : this.mMarkBoxes) {
            int markIndex = i + 1;
            List<RectF> normalOverlay = new ArrayList(0);
            for (RectF normalBoxF : this.mNormalBoxes) {
                RectF overlay = new RectF(markBoxF);
                // Empty boxes, including those of strokes with no points, never count as
                // overlapping. intersect works on a copy, so markBoxF stays intact.
                if (!(normalBoxF.isEmpty() || overlay.isEmpty())) {
                    if (overlay.intersect(normalBoxF)) {
                        normalOverlay.add(normalBoxF);
                    }
                }
            }
            if (normalOverlay.isEmpty() && i >= 0 && i < this.mMarkStrokes.size()) {
                this.mExtraMarkStrokes.add(this.mMarkStrokes.get(i));
            } else {
                // The first union adopts the first box, because RectF.union on an empty rectangle
                // copies the other one. The mark box is then intersected with the box enclosing
                // all overlapping normal boxes.
                RectF normalTotalBox = new RectF();
                for (RectF overlayBox : normalOverlay) {
                    normalTotalBox.union(overlayBox);
                }
                RectF markRect = new RectF(markBoxF);
                markRect.intersect(normalTotalBox);
                // Keeps the mark when the overlapped share of its area is at most 0.15. Example: a
                // 10×10 mark box whose intersection is 4×3 gives 12 / 100 = 0.12 and is kept; a
                // 5×4 intersection gives 0.2 and is dropped. Mark boxes of zero area are always
                // dropped on this path.
                if (markBoxF.width() * markBoxF.height() != 0.0f && !(((markRect.width() * markRect.height()) / (markBoxF.width() * markBoxF.height())) > 0.15d) && i >= 0) {
                    if (i < this.mMarkStrokes.size()) {
                        this.mExtraMarkStrokes.add(this.mMarkStrokes.get(i));
                    }
                }
            }
            i = markIndex;
        }
        // Kept marks go after all normal strokes, in mark order.
        this.mNormalStrokes.addAll(this.mExtraMarkStrokes);
        HwNotePadLog.debug("RecognizeAllGraffitiThread", "parse strokes finished");
        return this.mNormalStrokes;
    }
}
