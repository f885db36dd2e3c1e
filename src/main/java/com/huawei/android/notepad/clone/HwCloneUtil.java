/*
 * Turns one cloned note's raw content into a note stored locally, splitting it into extra notes
 * when it holds too much. populateNoteData splits the content on the row separator and walks the
 * pieces with the shared static cursor elementIndex, which mergeTextElements also moves forward.
 * Image attachments are copied into the note's attachment directory and renamed by
 * formatLocalImageName. Text pieces are merged and cut at 16000 characters. The result is written
 * back as content, plain text, title and HTML. Overflow creates a split note, which is added to
 * the list and processed recursively.
 */
package com.huawei.android.notepad.clone;

import app.common.util.AppUtils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.text.TextUtils;

import app.common.util2.CommonUtils;


import com.example.android.notepad.data.NoteData;
import com.example.android.notepad.data.NotesDataHelper;
import com.example.android.notepad.data.remote.RemoteDataConvertUtils;
import com.example.android.notepad.util.NotesUtils;
import com.huawei.haf.common.utils.bitmap.BitmapUtil;
import com.huawei.notepad.R;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import app.log.HwNotePadLog;
public class HwCloneUtil {
    /**
     * Splits a piece's type label from its value, as in "Text|..." or "Attachment|/path/img.png".
     */
    private static final String BACKUP_FILE_COLUMN_SEP = "|";
    /**
     * Separates the pieces of a note's raw content. It is used both to split the input and to join
     * the rebuilt content.
     */
    private static final String BACKUP_FILE_ROW_SEP = "<>><><<<";
    private static final String BACKUP_IMAGE_ATTACHMENT = ".jpg";
    private static final String BACKUP_IMAGE_FROMAT = ".gif";
    private static final String BACKUP_IMAGE_FROMAT1 = ".heif";
    private static final String BACKUP_IMAGE_FROMAT2 = ".heic";
    private static final String BACKUP_IMAGE_FROMAT3 = ".jpeg";
    private static final String BACKUP_IMAGE_FROMAT4 = ".png";
    private static final String BACKUP_IMAGE_FROMAT5 = ".jpg";
    private static final String BACKUP_IMAGE_HOLDER = "Attachment";
    private static final String BACKUP_IMAGE_NAME_SEPERATOR = "_";
    private static final String BACKUP_TEXT_HOLDER = "Text";
    private static final int CUR_ELEMENT_IS_IMAGE_ATTACHMENT = 1;
    private static final int CUR_ELEMENT_IS_NOT_IMAGE_ATTACHMENT = 0;
    private static final String TAG = "HwCloneUtil";
    /**
     * Only stored and returned in this class.
     */
    private static String backupFilePath;
    /**
     * Cursor into the current elements array, shared by populateNoteData and mergeTextElements.
     * populateNoteData sets it to 0 on entry, so a recursive call overwrites it for the caller.
     */
    private static int elementIndex;

    /**
     * Starting from mergedText, appends each following piece through CommonUtils.concatTwo until
     * the next "Attachment|" piece or the end of the array. It moves elementIndex onto the last
     * piece it consumed, so the caller's loop increment then lands on the next unread piece.
     */
    private static String mergeTextElements(String mergedText, String[] elements) {
        int i = elementIndex;
        if (i + 1 < elements.length) {
            String elem = elements[i + 1];
            // An attachment ends the run and stays unconsumed, so the main loop will handle it as
            // an attachment.
            if (elem.startsWith(String.valueOf(BACKUP_IMAGE_HOLDER) + BACKUP_FILE_COLUMN_SEP)) {
                return mergedText;
            }
            elementIndex++;
            mergedText = mergeTextElements(CommonUtils.concatTwo(mergedText, elem), elements);
        }
        return mergedText;
    }

    /**
     * Null-tolerant close. A close failure is only logged, so callers can use it on any path.
     */
    public static void closeStream(Closeable stream) {
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException e) {
                HwNotePadLog.error(TAG, "closeStream error.");
            }
        }
    }

    /**
     * Returns epoch milliseconds for a "yyyy-MM-dd HH:mm:ss" string, read in the default time
     * zone. Returns 0 for an empty string, a null result or a parse failure.
     */
    public static long parseDateTime(String dateStr) {
        if (TextUtils.isEmpty(dateStr)) {
            return 0;
        }
        try {
            Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(dateStr);
            if (date == null) {
                return 0;
            }
            return date.getTime();
        } catch (ParseException e) {
            HwNotePadLog.error(TAG, "parse date occur exception");
            return 0;
        }
    }

    /**
     * Builds a file name of the form prefixUuid_width_height_currentMillis plus fileFormat, such
     * as "u1_1080_1920_1700000000000.jpg". Returns null if the source cannot be opened.
     */
    private static String formatLocalImageName(NoteData data, File srcFile, String fileFormat) {
        String filePath = null;
        FileInputStream imageStream = null;
        try {
            imageStream = new FileInputStream(srcFile);
            BitmapFactory.Options outOpts = new BitmapFactory.Options();
            outOpts.inSampleSize = 1;
            // Asks only for the image dimensions, so the name can carry width and height without
            // keeping pixels in memory.
            outOpts.inJustDecodeBounds = true;
            BitmapUtil.decodeStreamWithOptions(imageStream, null, outOpts);
            filePath = String.valueOf(data.getPrefixUuid()) + BACKUP_IMAGE_NAME_SEPERATOR + outOpts.outWidth + BACKUP_IMAGE_NAME_SEPERATOR + outOpts.outHeight + BACKUP_IMAGE_NAME_SEPERATOR + System.currentTimeMillis() + fileFormat;
        } catch (IOException e) {
            HwNotePadLog.error(TAG, "formateLocalImageName IOException.");
        } catch (Throwable error) {
            closeStream(imageStream);
            throw error;
        }
        closeStream(imageStream);
        return filePath;
    }

    public static String getBackupFilePath() {
        return backupFilePath;
    }

    /**
     * Drops everything up to and including the first "|": "Text|hello" becomes "hello". The input
     * is returned unchanged when there is no "|" or it is the first character.
     */
    private static String removeTypePrefix(String element) {
        int pos = element.indexOf(BACKUP_FILE_COLUMN_SEP);
        if (pos > 0 && pos < element.length()) {
            return element.substring(pos + 1);
        }
        return element;
    }

    /**
     * Rewrites noteData in place from its raw content and may add overflow notes to noteList. Each
     * overflow note is filled in by a recursive call. Returns without changes when context or
     * helper is null.
     */
    public static void populateNoteData(ArrayList<NoteData> noteList, NoteData noteData, Context context, NotesDataHelper helper) {
        HwNotePadLog.info(TAG, "populateNoteData start.");
        if (context == null || helper == null) {
            return;
        }
        int attachmentCount = 0;
        StringBuilder rawContent = new StringBuilder();
        noteData.setHasAttachment(false);
        // A fresh prefix UUID also names the attachment directory and prefixes every copied image
        // name below.
        noteData.setPrefixUuid(NotesUtils.generateUuidString());
        noteData.setFoldId(1L);
        noteData.setDirty(true);
        noteData.addTag(helper.getUnTaggedTag(), false);
        String content = (String) noteData.getContent();
        // A limit of -1 keeps trailing empty pieces, so rebuilding rawContent with the separator
        // gives back the exact consumed prefix of content.
        String[] elements = content.split(BACKUP_FILE_ROW_SEP, -1);
        if (elements.length == 0) {
            HwNotePadLog.error(TAG, "populateNoteData error, elements is null.");
            return;
        }
        StringBuilder newContent = new StringBuilder();
        StringBuilder contentText = new StringBuilder();
        elementIndex = 0;
        while (elementIndex < elements.length) {
            int index = elementIndex;
            String element = elements[index];
            // rawContent mirrors how much of content has been consumed. Its length is later used
            // to cut the unread tail of content for a text split note.
            if (index == 0) {
                rawContent.append(element);
            } else {
                rawContent.append(BACKUP_FILE_ROW_SEP);
                rawContent.append(element);
            }
            // Only pieces labelled as attachments go this way. Everything else, including empty
            // pieces, is treated as text.
            if (!TextUtils.isEmpty(element) && element.startsWith(BACKUP_IMAGE_HOLDER + BACKUP_FILE_COLUMN_SEP)) {
                int attachmentType = CUR_ELEMENT_IS_NOT_IMAGE_ATTACHMENT;
                if (!TextUtils.isEmpty(element)) {
                    // The suffix runs from the last dot, so "Attachment|/a/b.PNG" yields ".PNG",
                    // which matches case-insensitively.
                    int dotPos = element.lastIndexOf(".");
                    if (dotPos >= 0 && dotPos <= element.length()) {
                        String suffix = element.substring(dotPos);
                        HwNotePadLog.info(TAG, CommonUtils.concatTwo("attachment type is :", suffix));
                        if (suffix.equalsIgnoreCase(BACKUP_IMAGE_FROMAT5) || suffix.equalsIgnoreCase(BACKUP_IMAGE_FROMAT4)
                                || suffix.equalsIgnoreCase(BACKUP_IMAGE_FROMAT3) || suffix.equalsIgnoreCase(BACKUP_IMAGE_FROMAT)
                                || suffix.equalsIgnoreCase(BACKUP_IMAGE_FROMAT1) || suffix.equalsIgnoreCase(BACKUP_IMAGE_FROMAT2)) {
                            attachmentType = CUR_ELEMENT_IS_IMAGE_ATTACHMENT;
                        }
                    }
                }
                if (attachmentType != CUR_ELEMENT_IS_NOT_IMAGE_ATTACHMENT) {
                    // Too many images: move the rest of the content into a separate note
                    if (attachmentCount >= 50) {
                        HwNotePadLog.info(TAG, "found more than 10 attachments.");
                        NoteData splitNote = new NoteData();
                        // indexOf finds the first occurrence of this piece's text in content,
                        // which decides where the split note starts.
                        splitNote.setContent(content.substring(content.indexOf(element)));
                        // The split note is stamped one millisecond older than this note, so its
                        // times stay distinct from this note's.
                        splitNote.setCreatedTime(noteData.getCreatedTime() - 1L);
                        splitNote.setLastModifiedTime(noteData.getLastModifiedTime() - 1L);
                        noteList.add(splitNote);
                        populateNoteData(noteList, splitNote, context, helper);
                        // The loop has to end here: the recursive call reset the shared
                        // elementIndex, so going on would read the wrong piece.
                        break;
                    }
                    noteData.setHasAttachment(true);
                    if (!TextUtils.isEmpty(newContent.toString())) {
                        newContent.append(BACKUP_FILE_ROW_SEP);
                    }
                    HwNotePadLog.info(TAG, "copyImageFileToLocal start.");
                    String localAttachment = null;
                    // The source path is everything after the last "|". A missing or empty path is
                    // logged and the image is skipped.
                    int sepPos = element.lastIndexOf(BACKUP_FILE_COLUMN_SEP);
                    if (sepPos > 0 && sepPos + 1 < element.length()) {
                        File srcFile = new File(element.substring(sepPos + 1));
                        if (srcFile.exists()) {
                            String canonicalPath = null;
                            int degree;
                            try {
                                canonicalPath = srcFile.getCanonicalPath();
                                // A failure while resolving the path or reading the rotation
                                // leaves degree at 0, so the image is copied without rotation.
                                degree = BitmapUtil.readPictureDegree(canonicalPath);
                            } catch (IOException e) {
                                HwNotePadLog.error(TAG, "copyImageFileToLocal getCanonicalPath IOException fail");
                                degree = 0;
                            } catch (Exception e) {
                                HwNotePadLog.error(TAG, "copyImageFileToLocal getCanonicalPath Exception fail");
                                degree = 0;
                            }
                            // Rotate the source image in place according to its stored orientation
                            if (degree != 0 && !TextUtils.isEmpty(canonicalPath)) {
                                Bitmap bitmap = BitmapFactory.decodeFile(canonicalPath);
                                Bitmap rotatedBitmap = null;
                                if (degree != 0 && bitmap != null) {
                                    Matrix matrix = new Matrix();
                                    matrix.postRotate(degree);
                                    rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                                            bitmap.getHeight(), matrix, true);
                                }
                                if (rotatedBitmap != null) {
                                    File rotatedFile = new File(canonicalPath);
                                    // The old file must be deleted first. If deletion fails, the
                                    // rotated image is not written and the unrotated file is
                                    // copied.
                                    if (rotatedFile.exists() && !rotatedFile.delete()) {
                                        HwNotePadLog.error("HAF_FileUtils", "saveBitmap file.delete() error");
                                    } else {
                                        FileOutputStream outputStream = null;
                                        try {
                                            outputStream = new FileOutputStream(rotatedFile);
                                            rotatedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                                            outputStream.flush();
                                        } catch (FileNotFoundException e) {
                                            HwNotePadLog.error("HAF_FileUtils", "saveBitmap FileNotFoundException");
                                        } catch (IOException e) {
                                            HwNotePadLog.error("HAF_FileUtils", "saveBitmap IOException");
                                        } catch (Exception e) {
                                            HwNotePadLog.error("HAF_FileUtils", "saveBitmap error");
                                        } finally {
                                            AppUtils.closeQuietly(outputStream);
                                        }
                                    }
                                }
                            }
                            String destPath = null;
                            try {
                                // Destination is the note's attachment directory plus a generated
                                // ".jpg" name, whatever the source format.
                                destPath = NotesUtils.getAttachmentDir(context, String.valueOf(noteData.getPrefixUuid())).getCanonicalPath() + "/"
                                        + formatLocalImageName(noteData, srcFile, BACKUP_IMAGE_ATTACHMENT);
                            } catch (IOException e) {
                                HwNotePadLog.error(TAG, "copyImageFileToLocal IOException.");
                            }
                            if (destPath != null) {
                                NotesUtils.copyFile(srcFile, new File(destPath));
                                HwNotePadLog.info(TAG, "copyImageFileToLocal end.");
                                localAttachment = BACKUP_IMAGE_HOLDER + BACKUP_FILE_COLUMN_SEP + destPath;
                            }
                        } else {
                            HwNotePadLog.error(TAG, "copyImageFileToLocal srcFile is not exists.");
                        }
                    } else {
                        HwNotePadLog.error(TAG, "copyImageFileToLocal out of index.");
                    }
                    // Only images that were copied are counted toward the 50 limit and added to
                    // the new content.
                    if (localAttachment != null) {
                        newContent.append(localAttachment);
                        // The first copied image sets the first attachment name, taken from the
                        // text after the last "/" of its local path.
                        if (TextUtils.isEmpty(noteData.getFirstAttachName())) {
                            String attachName = localAttachment;
                            int slashPos = attachName.lastIndexOf("/");
                            if (slashPos > 0 && slashPos + 1 < attachName.length()) {
                                attachName = attachName.substring(slashPos + 1);
                            }
                            noteData.setFirstAttachName(attachName);
                        }
                        attachmentCount++;
                    }
                } else {
                    // Attachments with other extensions are dropped from the new content entirely.
                    HwNotePadLog.error(TAG, "found one attachment is not valid, ignore.");
                }
            } else {
                if (!TextUtils.isEmpty(newContent.toString())) {
                    newContent.append(BACKUP_FILE_ROW_SEP);
                }
                // Merges this text piece with the following non-attachment pieces into one
                // segment. Merging moves elementIndex forward.
                String mergedText = mergeTextElements(element, elements);
                // Records the pieces that mergeTextElements consumed, keeping rawContent aligned
                // with elementIndex.
                for (int k = index + 1; k <= elementIndex; k++) {
                    rawContent.append(BACKUP_FILE_ROW_SEP);
                    rawContent.append(elements[k]);
                }
                String plainText = removeTypePrefix(mergedText);
                // A 16005-character text gives overflow 5: the first 16000 characters stay here
                // and the last 5 go to the split note.
                int overflow = plainText.length() - 16000;
                // Text too long: keep the first part here and move the rest into a separate note
                if (overflow > 0) {
                    HwNotePadLog.error(TAG, "found content longer than 16000.");
                    String remainText = plainText.substring(plainText.length() - overflow);
                    String keptText = CommonUtils.newBuilderFrom(BACKUP_TEXT_HOLDER + BACKUP_FILE_COLUMN_SEP)
                            .append(plainText.substring(0, plainText.length() - overflow)).toString();
                    NoteData splitNote = new NoteData();
                    splitNote.setContent(CommonUtils.newBuilderFrom(BACKUP_TEXT_HOLDER + BACKUP_FILE_COLUMN_SEP)
                            .append(remainText).append(content.substring(rawContent.toString().length())).toString());
                    splitNote.setCreatedTime(noteData.getCreatedTime() - 1L);
                    splitNote.setLastModifiedTime(noteData.getLastModifiedTime() - 1L);
                    noteList.add(splitNote);
                    populateNoteData(noteList, splitNote, context, helper);
                    newContent.append(keptText);
                    contentText.append(removeTypePrefix(keptText));
                    contentText.append(System.lineSeparator());
                    // The loop ends because the recursive call reset elementIndex, and the unread
                    // tail now belongs to the split note.
                    break;
                }
                newContent.append(mergedText);
                contentText.append(removeTypePrefix(mergedText));
                contentText.append(System.lineSeparator());
            }
            elementIndex++;
        }
        // When the collected text is only whitespace but the content has attachments, a default
        // image title from resources is used instead.
        if (TextUtils.isEmpty(contentText.toString().replaceAll("\\s*", "")) && !TextUtils.isEmpty(content)
                && content.contains(BACKUP_IMAGE_HOLDER)) {
            contentText.append(context.getResources().getString(R.string.text_title_default_img));
        }
        // Title and plain text are the same string: each text segment without its label, followed
        // by a line separator.
        noteData.setTitle(contentText.toString());
        noteData.setContentText(contentText.toString());
        noteData.setContent(newContent.toString());
        noteData.setHtmlContent(RemoteDataConvertUtils.convertToHtml(newContent.toString()));
    }

    public static void setBackupFilePath(String newBackupFilePath) {
        backupFilePath = newBackupFilePath;
    }
}
