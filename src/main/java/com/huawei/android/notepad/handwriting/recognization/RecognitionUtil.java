/*
 * Turns handwriting recognition output into stored data and search hits. onRecognitionResult takes
 * a recognition JSON string and a resource path, writes the JSON next to that file with a .json
 * extension through toJsonPath and saveToFile, and records it as a type-0 attachment row keyed by
 * the note UUID that getNoteUuidFromPath reads from the file name. queryFilePathByNoteUuid later
 * reads back the path from that same row. searchWordRects parses such JSON into words with
 * bounding boxes and returns rectangles for each place a search string occurs, with
 * mergeBoundingBoxes joining the boxes of matched words. recognizeGraffiti flattens lists of
 * stroke points into coordinate and status arrays for the recognition engine.
 */
package com.huawei.android.notepad.handwriting.recognization;

import android.content.Context;
import android.graphics.RectF;
import android.text.TextUtils;
import android.view.MotionEvent;

import com.example.android.notepad.data.AttachmentNoteData;
import com.example.android.notepad.data.AttachmentNoteable;
import com.example.android.notepad.util.NotesUtils;
import com.huawei.android.notepad.data.AttachmentDataHelper;
import com.huawei.featurelayer.sharedfeature.stylus.engine.IHwRecognizeEngine;
import com.huawei.haf.common.utils.GsonUtil;

import app.common.util.AppUtils;
import app.common.util2.CommonUtils;


import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;
import com.huawei.android.notepad.utils.FileUtils;

import app.log.HwNotePadLog;
/**
 * This class contains some operations of handwriting recognition
 *
 */
public class RecognitionUtil {
    /**
     * Start index used throughout this class for substrings, first array elements and the first
     * part of a split file name.
     */
    public static final int DEFAULT_INDEX = 0;
    private static final String TAG = "RecognitionUtil";
    /**
     * Size of a stroke that holds a single point; recognizeGraffiti pads such strokes to two
     * points.
     */
    private static final int LINE_SEPARATOR_LENGTH = 1;
    /**
     * Platform line separator; a word whose label equals it marks a line break in searchWordRects,
     * and it is stripped from labels in onRecognitionResult.
     */
    private static final String LINE_SEPARATOR = System.lineSeparator();

    /**
     * to json path
     * @param path path string
     * @return .json format string
     */
    public static String toJsonPath(String path) {
        if (!NotesUtils.isValidFileName(path)) {
            HwNotePadLog.warn(TAG, "error of file name");
            return null;
        }

        int pathLength = path.length();
        // strip the four-character file extension
        int last = pathLength - 4;
        // A path of four characters or fewer leaves no base name, so null is returned. For example
        // "/notes/abc_1.png" has 16 characters, keeps the first 12 and becomes
        // "/notes/abc_1.json".
        if (last <= 0) {
            HwNotePadLog.warn(TAG, "file name is empty");
            return null;
        }

        return path.substring(DEFAULT_INDEX, last) + ".json";
    }

    /**
     * search Word Rects
     *
     * @param jsonStr jsonString after recongnition successfully
     * @param searchText text need to search
     * @return word rects
     */
    public static List<RectF> searchWordRects(final String jsonStr, final String searchText) {
        // Returns null for empty or unparsable JSON, for a missing type, or for a Text result
        // without a word list. It returns an empty list when the type is not Text or the search
        // text is empty.
        if (TextUtils.isEmpty(jsonStr)) {
            return null;
        }
        List<RectF> result = new ArrayList<>(0);

        RecognitionResultContext mRecognitionResultContext = GsonUtil.fromJson(jsonStr,
                RecognitionResultContext.class);
        if (mRecognitionResultContext == null) {
            return null;
        }
        String type = mRecognitionResultContext.getType();
        if (TextUtils.isEmpty(type)) {
            return null;
        }
        if ("Text".equals(type) && !TextUtils.isEmpty(searchText)) {
            List<Word> words = mRecognitionResultContext.getWords();
            // Spaces are removed from the query and labels are lowercased, so "Ab C" matches the
            // consecutive labels "a", "b" and "c"; blank and single-space labels are skipped
            // without touching the buffer.
            String text = searchText.trim().toLowerCase(Locale.ENGLISH).replaceAll(" ", "");
            if (words != null) {
                int size = words.size();
                // The buffer accumulates consecutive labels that may form the query, together with
                // the index range of those words and any rectangles already closed off at line
                // breaks.
                RecognizedTextBuffer buffer = new RecognizedTextBuffer();
                for (int i = 0; i < size; i++) {
                    String label = words.get(i).getLabel().toLowerCase(Locale.ENGLISH);
                    if (TextUtils.isEmpty(label) || " ".equals(label)) {
                        continue;
                    }

                    if (LINE_SEPARATOR.equals(label)) {
                        // At a line break the words matched so far on this line are merged into
                        // one rectangle kept in the buffer. Integer.MAX_VALUE marks that no word
                        // range is open, so a match split across lines yields one rectangle per
                        // line.
                        if (buffer.getMinIndex() != Integer.MAX_VALUE) {
                            buffer.addRect(mergeBoundingBoxes(words, buffer.getMinIndex(), buffer.getMaxIndex()));
                            buffer.setMinIndex(Integer.MAX_VALUE); // set as default
                            buffer.setMaxIndex(0); // set as default
                        }
                        continue;
                    }

                    buffer.appendText(label);

                    // buffer still shorter than the text: keep it while it is part of the text
                    if (text.length() > buffer.getText().length()) {
                        // For example, with the query "abc", the buffers "a" and then "ab" are
                        // both substrings of it, so the range grows to cover words 0 and 1.
                        if (text.contains(buffer.getText().toString())) {
                            buffer.updateRange(i);
                        } else {
                            buffer.reset();
                        }
                        continue;
                    }

                    // buffer contains text
                    if (buffer.getText().toString().contains(text)) {
                        buffer.updateRange(i);
                        // A completed match adds the rectangles closed at earlier line breaks plus
                        // one for the words on the current line, then resets the buffer to look
                        // for the next occurrence.
                        if (buffer.getRects() != null) {
                            result.addAll(buffer.getRects());
                        }
                        result.add(mergeBoundingBoxes(words, buffer.getMinIndex(), buffer.getMaxIndex()));
                        buffer.reset();
                        continue;
                    }

                    // keep the buffer if its tail is the head of the text
                    String bufferStr = buffer.getText().toString();
                    boolean check = false;

                    // This step is reached only when the buffer is at least as long as the query
                    // but does not contain it. For example, with the query "abc" and the single
                    // label "cab", the tail "ab" at j = 1 equals the query's head, so the word is
                    // kept and a following label "c" makes "cabc", which completes the match.
                    if (!TextUtils.isEmpty(text)) {
                        char[] dest = bufferStr.toCharArray();
                        char[] src = text.toCharArray();

                        int destLength = dest.length;
                        int srcLength = src.length;
                        LOOP:
                        for (int j = 0; j < destLength; j++) {
                            if (dest[j] == src[DEFAULT_INDEX]) {
                                int tail = destLength - j;
                                if (tail <= srcLength) {
                                    for (int k = 0; k < tail; k++) {
                                        if (dest[j + k] != src[k]) {
                                            break;
                                        }
                                        // buffer's tail is the same as the text's head
                                        if (k == tail - 1) {
                                            check = true;
                                            break LOOP;
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // Without an overlap between the buffer's tail and the query's head, the
                    // partial match is dropped.
                    if (check) {
                        buffer.updateRange(i);
                    } else {
                        buffer.reset();
                    }
                }
            } else {
                HwNotePadLog.error(TAG, "this is not words ,unable to get rects");
                return null;
            }
        } else {
            HwNotePadLog.error(TAG, "this is Raw Content ,unable to search");
        }
        return result;
    }

    /**
     * get Label
     *
     * @param jsonStr  jsonString
     * @return label
     */
    public static String getLabelFromJson(final String jsonStr) {
        // Returns the top-level "label" value of the result JSON. It returns null when the input
        // is empty, is not a JSON object or lacks a "label" key.
        if (TextUtils.isEmpty(jsonStr)) {
            HwNotePadLog.error(TAG, "getRecognitionResultFromJson parameter jsonString is empty.");
            return null;
        }
        String label = null;
        JSONObject jsonObj;
        try {
            jsonObj = new JSONObject(jsonStr);
            label = jsonObj.getString("label");
        } catch (JSONException e) {
            HwNotePadLog.info(TAG, "this is Raw Content ,no label");
        }
        return label;
    }

    /**
     * merge BoundingBoxes
     *
     * @param words word list
     * @param min   min index
     * @param max   max index
     * @return mergeboundingbox
     */
    private static RectF mergeBoundingBoxes(final List<Word> words, final int min, final int max) {
        // The left edge comes only from the word at min, while top, right and bottom grow to cover
        // every non-space word up to max; indexes past the list end are skipped and an invalid min
        // returns an empty RectF. For example, boxes (x 10, y 20, w 5, h 8) and (x 16, y 18, w 4,
        // h 12) give left 10, top 18, right 20, bottom 30.
        RectF mergeBoundingBox = new RectF();
        if (words == null || min < 0 || min >= words.size()) {
            return mergeBoundingBox;
        }
        BoundingBox currentBoundingBox = words.get(min).getBoundingBox();

        float firstLeft = currentBoundingBox.getX();
        float firstTop = currentBoundingBox.getY();
        float firstRight = firstLeft + currentBoundingBox.getWidth();
        float firstBottom = firstTop + currentBoundingBox.getHeight();

        // from min + 1 to max
        for (int index = min + 1; index <= max; index++) {
            // exclude " " from words
            if (index < words.size() && !words.get(index).getLabel().equals(" ")) {
                BoundingBox temBoundingBox = words.get(index).getBoundingBox();

                float top = temBoundingBox.getY();
                float left = temBoundingBox.getX();
                float right = left + temBoundingBox.getWidth();
                float bottom = top + temBoundingBox.getHeight();

                if (right > firstRight) {
                    firstRight = right;
                }
                if (top < firstTop) {
                    firstTop = top;
                }
                if (bottom > firstBottom) {
                    firstBottom = bottom;
                }
            }
        }
        mergeBoundingBox.top = firstTop;
        mergeBoundingBox.left = firstLeft;
        mergeBoundingBox.right = firstRight;
        mergeBoundingBox.bottom = firstBottom;
        return mergeBoundingBox;
    }

    /**
     * On recognition result
     *
     * @param result        recognition result
     * @param recogFilePath recognition service resource file path
     * @param conext        context
     */
    public static void onRecognitionResult(final String result, final String recogFilePath, final Context conext) {
        if (TextUtils.isEmpty(result) || TextUtils.isEmpty(recogFilePath) || conext == null) {
            HwNotePadLog.error(TAG, "onRecogResult parameter error");
            return;
        }
        HwNotePadLog.info(TAG, "after recognize get result");

        // The JSON is stored beside the resource file, and the note UUID is the part of its file
        // name before the first underscore.
        String recogJsonFilePath = RecognitionUtil.toJsonPath(recogFilePath);
        if (recogJsonFilePath == null) {
            HwNotePadLog.error(TAG, "onRecogResult jsonPath is null");
            return;
        }

        AttachmentDataHelper attachmentDataHelper = AttachmentDataHelper.getInstance(conext);
        String noteUuidFileName = getNoteUuidFromPath(recogJsonFilePath);
        // An existing type-0 row for the note is reused and its old file is deleted before the new
        // one is written. Otherwise a new row is created and given a creation time.
        AttachmentNoteable attachment = attachmentDataHelper.queryAttachment(
                "note_uuid = ? and attachment_type = 0", noteUuidFileName);
        if (attachment != null) {
            // delete the old recognition process file when saving
            HwNotePadLog.info(TAG, "remove old file on saving");
            try {
                String filePath = attachment.getFilePath();
                if (TextUtils.isEmpty(filePath)) {
                    HwNotePadLog.error(TAG, "deleteAttachmentNoteable file path is empty");
                } else {
                    File file = new File(filePath).getCanonicalFile();
                    FileUtils.deleteFile(file);
                }
            } catch (IOException e) {
                HwNotePadLog.error(TAG, "deleteAttachmentNoteable getCanonicalFile happened IOException");
            }
        } else {
            attachment = new AttachmentNoteData();
            attachment.setCreatedTime(System.currentTimeMillis());
        }
        attachment.setType(0);
        attachment.setLastModifiedTime(System.currentTimeMillis());

        // Soft hyphens (U+00AD) are removed before the result is saved and its label is read.
        String sourceRecogResult = result.replaceAll("\u00ad", "");
        RecognitionUtil.saveToFile(recogJsonFilePath, sourceRecogResult);

        // The label, with line separators and spaces removed, becomes the attachment details text;
        // it is empty when the JSON has no label.
        String label = RecognitionUtil.getLabelFromJson(sourceRecogResult);
        String labelText = "";
        if (label != null) {
            labelText = label.replace(LINE_SEPARATOR, "").replaceAll(" ", "");
        }

        attachment.setFilePath(recogJsonFilePath);
        attachment.setAttachmentDetails(labelText);

        // The JSON file is already written at this point, so a null UUID leaves the file without a
        // database row.
        if (noteUuidFileName == null) {
            HwNotePadLog.error(TAG, "noteUuid is null");
            return;
        }
        attachment.setUuid(noteUuidFileName);

        long ret = 0;
        // Rows are marked dirty. An id above zero means the row came from the query and is
        // updated; otherwise it is inserted, and a failed insert sets ret to -1 so that the error
        // is logged.
        if (!TextUtils.isEmpty(attachment.getUuid())) {
            attachment.setDirty(true);
            if (attachment.getId() > 0) {
                ret = attachmentDataHelper.updateAttachment(attachment);
            } else {
                AttachmentNoteable insertedAttachment = attachmentDataHelper.insertAttachment(attachment);
                ret = insertedAttachment == null ? -1 : insertedAttachment.getId();
            }
        }

        if (ret == -1) {
            HwNotePadLog.error(TAG, "save recognize result error");
        }
        HwNotePadLog.info(TAG, "save recognize result completed");
    }

    /**
     * save To File
     *
     * @param path       file path
     * @param jsonString jsonstring
     */
    private static void saveToFile(final String path, final String jsonString) {
        if (TextUtils.isEmpty(path)) {
            HwNotePadLog.error(TAG, "saveToFile parameter path is empty.");
            return;
        }
        OutputStreamWriter outStreamWriter = null;
        BufferedWriter buffWriter = null;
        FileOutputStream fileOutputStream = null;
        try {
            // FileOutputStream truncates any existing file, so each save replaces the previous
            // result; write errors are only logged.
            fileOutputStream = new FileOutputStream(new File(path).getCanonicalFile());
            outStreamWriter = new OutputStreamWriter(fileOutputStream, "UTF-8");
            buffWriter = new BufferedWriter(outStreamWriter);
            buffWriter.write(jsonString);
        } catch (IOException ex) {
            HwNotePadLog.error(TAG, "fail to save the recognition result to the file");
        } finally {
            // Closing the BufferedWriter flushes its text through the UTF-8 writer into the stream
            // before the stream itself is closed.
            AppUtils.closeQuietly(buffWriter);
            AppUtils.closeQuietly(fileOutputStream);
        }
    }

    /**
     * query the recognition result file path
     *
     * @param noteUuid noteUuid
     * @param context  conext
     * @return path
     */
    public static String queryFilePathByNoteUuid(final String noteUuid, final Context context) {
        if (context == null || TextUtils.isEmpty(noteUuid)) {
            HwNotePadLog.error(TAG, "queryRecognitionFilePathByNoteUuid parameter is empty.");
            return null;
        }

        // Uses the same note_uuid and type-0 query as onRecognitionResult, so it returns the JSON
        // path stored there, or null when no row exists.
        AttachmentDataHelper attachmentDataHelper = AttachmentDataHelper.getInstance(context);
        AttachmentNoteable attachment = attachmentDataHelper.queryAttachment(
                "note_uuid = ? and attachment_type = 0", noteUuid);
        if (attachment == null) {
            return null;
        }
        return attachment.getFilePath();
    }

    /**
     * recognize graffiti
     *
     * @param engine     recognize engine
     * @param strokeList stroke list
     * @return recognition result
     */
    public static String recognizeGraffiti(final IHwRecognizeEngine engine,
            final List<List<MotionEvent.PointerCoords>> strokeList) {
        if (engine == null) {
            HwNotePadLog.error(TAG, "recognizeGraffiti engine or strokeList is null");
            return null;
        }
        int pointsNum = 0;
        // Each single-point stroke gets its point duplicated in the caller's list, so every stroke
        // has a distinct first and last entry and carries both a down and a complete status. For
        // example, strokes of 3 and 1 points become 3 and 2, giving 5 points with statuses 0, 2,
        // 1, 0, 1.
        for (List<MotionEvent.PointerCoords> stroke : strokeList) {
            pointsNum += stroke.size();
            if (stroke.size() == LINE_SEPARATOR_LENGTH) {
                stroke.add(stroke.get(DEFAULT_INDEX));
                pointsNum++;
            }
        }

        StringBuilder sb = CommonUtils.newBuilderFrom("recognize graffiti strokes num is ");
        sb.append(strokeList.size());
        sb.append(" points num is ");
        sb.append(pointsNum);
        HwNotePadLog.info(TAG, sb.toString());

        // Parallel arrays: index i holds the x, y and status of the i-th point across all strokes,
        // in stroke order.
        float[] xPointsList = new float[pointsNum];
        float[] yPointsList = new float[pointsNum];
        int[] status = new int[pointsNum];

        int pointsIndex = 0;
        for (List<MotionEvent.PointerCoords> stroke : strokeList) {
            int pointsSize = stroke.size();
            int strokeIndex = 0;
            for (MotionEvent.PointerCoords point : stroke) {
                if (pointsIndex >= pointsNum) {
                    // should not happen: the arrays are sized for all points
                    HwNotePadLog.error(TAG, "setStatus happened java.lang.ArrayIndexOutOfBoundsException");
                } else {
                    // The first point is marked as down (0), the last point as
                    // complete (1) and the points between them as move (2),
                    // only in this way can generate the correct recognition result.
                    if (strokeIndex == 0) {
                        status[pointsIndex] = 0;
                    } else if (strokeIndex == pointsSize - 1) {
                        status[pointsIndex] = 1;
                    } else {
                        status[pointsIndex] = 2;
                    }
                }

                if (pointsIndex >= pointsNum) {
                    break;
                } else {
                    xPointsList[pointsIndex] = point.x;
                    yPointsList[pointsIndex] = point.y;
                }

                strokeIndex++;
                pointsIndex++;
            }
        }

        return engine.recognize(xPointsList, yPointsList, status);
    }

    /**
     * get NoteUuid from Path
     *
     * @param path path
     * @return NoteUuid from Path
     */
    public static String getNoteUuidFromPath(final String path) {
        // For example, "/data/notes/abc123_1.json" yields "abc123". A name without an underscore
        // is returned whole, a name made only of underscores gives an empty string, and an invalid
        // name or a path made only of slashes gives null.
        if (!NotesUtils.isValidFileName(path)) {
            HwNotePadLog.warn(TAG, "Bad file format Exception.");
            return null;
        }
        String[] array = path.split("/");
        if (array.length > 0) {
            String fileName = array[array.length - 1];
            String[] noteUuids = fileName.split("_");
            if (noteUuids.length > 0) {
                return noteUuids[DEFAULT_INDEX];
            }
        } else {
            HwNotePadLog.warn(TAG, "Bad file length.");
            return null;
        }
        return "";
    }
}
