/*
 * Collects static helpers for a notes app: property animators and fade effects for views, a
 * two-pass stack blur on a downscaled bitmap, HEIC/HEIF to JPEG conversion, copying a content URI
 * into a file, turning a URI into a filesystem path, zipping files, extracting archives, and
 * relative time labels. The class keeps no mutable state; only constants are shared between calls.
 * Zip creation goes from zipFilesWithComment into the recursive addFileToZip. Both extractors
 * filter entry names with isValidZipEntryName and a canonical-path prefix test, let a
 * StringChecker skip entries, create targets with ensureFileExists and copy through a 1 MiB
 * buffer. Many methods report failure with negative integer codes rather than exceptions.
 */
package com.example.android.notepad.util;

import app.common.util.AppUtils;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Interpolator;

import androidx.annotation.NonNull;

import app.common.util2.CommonUtils;

import app.log.HwNotePadLog;

import com.example.android.notepad.EditorFragment;
import com.example.android.notepad.data.TagViewData;
import com.example.android.notepad.ui.ImageInfo;
import com.example.android.notepad.ui.LockMaskView;
import com.huawei.android.notepad.folder.mgmt.FolderManager;
import com.huawei.android.notepad.utils.AttachmentUtils;
import com.huawei.android.notepad.utils.FileUtils;
import com.huawei.android.text.format.DateUtilsEx;
import com.huawei.haf.application.BaseApplication;
import com.huawei.haf.common.utils.bitmap.BitmapUtil;
import com.huawei.notepad.R;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/**
 * Every member is static, so callers use it without creating an instance.
 */
public class AnimationUtils {
    /**
     * Property names given to ObjectAnimator.ofFloat, which finds the matching View setters
     * (setAlpha, setScaleX, setScaleY) by reflection, so these must match those setter names
     * exactly.
     */
    private static final String ANIM_ALPHA_STR = "alpha";

    private static final String ANIM_SCALE_X_STR = "scaleX";

    private static final String ANIM_SCALE_Y_STR = "scaleY";

    /**
     * Log tags that group messages by feature; ensureFileExists writes the same "ZipUtils" text as
     * a literal instead of using ZIP_TAG.
     */
    private static final String ANIM_TAG = "AnimationUtils";

    private static final String ZIP_TAG = "ZipUtils";

    private static final String HEIF_TAG = "HeifUtils";

    private static final String URI_UTIL = "UriUtil";

    /**
     * Tolerance for treating the float animator duration scale as zero in isAnimatorDisabled.
     */
    private static final float COMPARE_FLOAT_DIFF = 1.0E-6f;

    /**
     * Used simply as the value 2: the minimum number of parts a split downloads document ID needs
     * before its second part is returned.
     */
    private static final int ITERATION_END_INDEX = 2;

    /**
     * Used throughout as the plain value 0, including as a loop start, an array index, a counter
     * start and the success code of convertHeicToJpg.
     */
    private static final int ITERATION_START_INDEX = 0;

    /**
     * Subfolder of the external cache used for HEIC work; convertHeicToJpg deletes files for this
     * name and then recreates the folder.
     */
    private static final String MAP_FOLDER_NAME = "/heic/";

    /**
     * Upper bound for decoded width or height; checkHeifFile returns -7 when either dimension is
     * larger.
     */
    private static final int MAX_IMG_SELECT_DIM = 65535;

    /**
     * Day count returned by getRemainingDaysAndHours when the given date lies in the future.
     */
    private static final int ONE_MONTH_AVG_DAYS = 30;

    /**
     * 1 MiB, the size of the copy buffers and of the buffered streams used for zipping and for URI
     * copies.
     */
    private static final int OUT_SIZE_BYTES = 1048576;

    /**
     * Suffixes are compared after upper-casing with Locale.ENGLISH, so ".heic", ".Heic" and
     * ".HEIC" all match.
     */
    private static final String SUFFIX_HEIC = ".HEIC";

    private static final String SUFFIX_HEIF = ".HEIF";

    private static final String SUFFIX_JPG = ".JPG";

    /**
     * Animation kinds accepted by createAnimator; DimAmountWindowToZero has no case there and
     * reaches the default branch, which logs and leaves the result null.
     */
    public enum AnimType {
        ScaleXNoteBody,
        ScaleYNoteBody,
        AlphaNoteBody,
        AlphaBottom,
        DimAmountWindowToZero
    }

    /**
     * Returns false only when the target has no parent directory, for example new File("a.txt").
     * Failed mkdirs or createNewFile calls are only logged and still return true, so callers then
     * find out through the FileOutputStream they open, whose FileNotFoundException their catch
     * blocks handle.
     */
    private static boolean ensureFileExists(File targetPath) throws IOException {
        if (targetPath.exists()) {
            return true;
        }
        File fileParentDir = targetPath.getParentFile();
        if (fileParentDir == null) {
            HwNotePadLog.error("ZipUtils", " fileParentDir is null ");
            return false;
        }
        if (!fileParentDir.exists() && !fileParentDir.mkdirs()) {
            HwNotePadLog.debug("ZipUtils", "mkdir failed (for fileParentDir doesn't exist)");
        }
        if (!targetPath.createNewFile()) {
            HwNotePadLog.debug("ZipUtils", "create new file failed");
        }
        return true;
    }

    /**
     * Extracts every acceptable entry into a cache folder that getFolderPath picks from the
     * entry's own path, instead of into a caller-given directory. Entries the StringChecker
     * reports as present are skipped. Errors are logged, never thrown, and all streams are closed
     * by closeZipStreams.
     */
    public static void unZipFileForDataRestore(Context context, File zipFile, StringChecker stringChecker) {
        OutputStream out = null;
        InputStream in = null;
        ZipFile zipObj = null;
        // Archives larger than 5 GB are rejected
        if (zipFile.length() > 5368709120L) {
            HwNotePadLog.warn(ZIP_TAG, "zip file is invalid.");
            return;
        }
        // The logged usage is measured from this single start time, so each log line shows the
        // total time so far, not the time for one entry.
        long timeStart = System.currentTimeMillis();
        try {
            zipObj = new ZipFile(zipFile);
            Enumeration<? extends ZipEntry> entries = zipObj.entries();
            while (true) {
                if (entries.hasMoreElements()) {
                    ZipEntry entry = entries.nextElement();
                    // Only one entry stream is open at a time: the previous one is closed before
                    // the next is opened, and the last one is closed in the finally block. A
                    // stream is opened even for entries skipped below.
                    if (in != null) {
                        in.close();
                    }
                    in = zipObj.getInputStream(entry);
                    String fileName = entry.getName();
                    if (!isValidZipEntryName(fileName)) {
                        continue;
                    } else {
                        // The entry name is resolved against the process working directory, and
                        // canonicalisation removes "." and ".." parts and follows symbolic links,
                        // so the prefix test below compares two absolute, normalised paths.
                        String filePath = new File(fileName).getCanonicalPath();
                        HwNotePadLog.debug(ZIP_TAG, "unZipFileForDataRestore FilePath :", filePath);
                        // Only entries that resolve below the working directory are extracted
                        if (filePath.startsWith(new File(".").getCanonicalPath())) {
                            // When the checker reports this path, the entry is skipped and nothing
                            // is written; a null checker lets every entry through.
                            if (isFileExisted(context, stringChecker, filePath)) {
                                continue;
                            } else {
                                // The folder path is joined by plain string concatenation;
                                // filePath is absolute, so it already begins with a separator,
                                // e.g. a cache image folder plus "/notes/a.jpg".
                                String folderPath = getFolderPath(context, filePath);
                                if (TextUtils.isEmpty(folderPath)) {
                                    HwNotePadLog.warn(ZIP_TAG, "unZipFileForDataRestore folderPath is empty");
                                } else {
                                    // Encoding to GB2312 bytes and decoding back replaces every
                                    // character that charset cannot encode, so the file written
                                    // can have a different name from the entry.
                                    File fileCurrent = new File(new String((folderPath + filePath).getBytes("GB2312"), "GB2312"));
                                    boolean isExist = ensureFileExists(fileCurrent);
                                    if (isExist) {
                                        // The previous entry's output is closed before a new one
                                        // is opened; the last output is closed in finally.
                                        if (out != null) {
                                            out.close();
                                        }
                                        out = new FileOutputStream(fileCurrent);
                                        // A fresh 1 MiB buffer is allocated per entry; the loop
                                        // copies until read returns -1.
                                        byte[] buffer = new byte[1048576];
                                        while (true) {
                                            int len = in.read(buffer);
                                            if (len == -1) {
                                                break;
                                            }
                                            out.write(buffer, 0, len);
                                        }
                                        HwNotePadLog.info(ZIP_TAG, "unZipFileForDataRestore attachments files usage ", System.currentTimeMillis() - timeStart);
                                    }
                                }
                            }
                        }
                    }
                } else {
                    break;
                }
            }
        } catch (FileNotFoundException e) {
            HwNotePadLog.error(ZIP_TAG, "unZipFileForDataRestore file not found");
        } catch (IOException e) {
            HwNotePadLog.error(ZIP_TAG, "unZipFileForDataRestore io error");
        } finally {
            closeZipStreams(zipObj, out, in);
        }
    }

    /**
     * Reads only the image header (inJustDecodeBounds) so no pixel memory is used. Returns 0 when
     * acceptable, -5 when the path is not an existing regular file, -7 when either dimension
     * exceeds MAX_IMG_SELECT_DIM and -3 when the reported MIME type is not "image/heif". The size
     * test runs first, so an oversized file of the wrong type gives -7.
     */
    private static int checkHeifFile(String heicFilePatch) {
        File heicFile = new File(heicFilePatch);
        if (!heicFile.isFile() || !heicFile.exists()) {
            return -5;
        }
        BitmapFactory.Options option = new BitmapFactory.Options();
        option.inJustDecodeBounds = true;
        BitmapUtil.decodeFileWithOptions(heicFilePatch, option);
        int msgFlag = 0;
        if (option.outHeight > MAX_IMG_SELECT_DIM || option.outWidth > MAX_IMG_SELECT_DIM) {
            HwNotePadLog.error(HEIF_TAG, "Heif file size exceeds the max size of jpg file.");
            msgFlag = -7;
        } else if (option.outMimeType == null || !option.outMimeType.equals("image/heif")) {
            HwNotePadLog.error(HEIF_TAG, CommonUtils.newBuilderFrom("Parameter error : heif format is wrong.option.outMimeType = ").append(option.outMimeType).toString());
            msgFlag = -3;
        }
        option.inJustDecodeBounds = false;
        return msgFlag;
    }

    /**
     * Copies the bytes behind a content URI into outFile and returns 0 on success, -1 for a null
     * context, -3 when the resolver returns no descriptor, -2 when zero bytes were copied, and -6
     * for an IOException or SecurityException. outFile is created or truncated even when -2 is
     * returned.
     */
    public static int writeFileByUri(Uri uri, File outFile, Context context) {
        int errorCode = 0;
        InputStream pfdStream = null;
        OutputStream outputStream = null;
        if (context == null) {
            return -1;
        }
        try {
            ParcelFileDescriptor pfd = context.getContentResolver().openFileDescriptor(uri, "r");
            if (pfd == null) {
                HwNotePadLog.info(URI_UTIL, "writeFileByUri pfd is null.");
                errorCode = -3;
            } else {
                // AutoCloseInputStream closes the file descriptor when the stream is closed, so
                // once wrapped the descriptor needs no separate close.
                pfdStream = new ParcelFileDescriptor.AutoCloseInputStream(pfd);
                outputStream = new FileOutputStream(outFile);
                byte[] temp = new byte[OUT_SIZE_BYTES];
                // Counted as a long so copies larger than 2 GiB do not overflow; e.g. 3 full reads
                // of 1 MiB give 3145728.
                long fileSize = 0;
                while (true) {
                    int len = pfdStream.read(temp);
                    if (len == -1) {
                        outputStream.flush();
                        HwNotePadLog.info(URI_UTIL, "writeFileByUri: file size = " + fileSize);
                        if (fileSize <= 0) {
                            errorCode = -2;
                            break;
                        }
                        break;
                    }
                    outputStream.write(temp, 0, len);
                    fileSize += (long) len;
                }
            }
        } catch (IOException e) {
            HwNotePadLog.error(URI_UTIL, "writeFileByUri -> IOException");
            errorCode = -6;
        } catch (SecurityException e) {
            HwNotePadLog.error(URI_UTIL, "writeFileByUri -> SecurityException");
            errorCode = -6;
        } catch (Throwable throwable) {
            closeQuietly(pfdStream);
            closeQuietly(outputStream);
            throw throwable;
        }
        closeQuietly(pfdStream);
        closeQuietly(outputStream);
        return errorCode;
    }

    /**
     * Adds one file, or a directory tree, to an open ZipOutputStream. The entry name is rootpath,
     * a separator unless rootpath is blank, then either the file name (via
     * CommonUtils.appendFileName) or, for type 1 with a context, the path relative to
     * NotesUtils.getFilesDirectory. ZipException is logged; other IOExceptions reach the caller.
     */
    private static void addFileToZip(Context context, File resFile, ZipOutputStream zipout, String rootpath, int type) throws FileNotFoundException, IOException {
        if (resFile == null || rootpath == null) {
            HwNotePadLog.warn(ZIP_TAG, "zipFile resFile or zipout or rootpath is null ", rootpath == null);
            return;
        }
        StringBuilder caseName = CommonUtils.newBuilderFrom(rootpath);
        // The separator is added only for a non-blank root, so top-level entries do not start with
        // "/"; with root "" and file "a.png" the name becomes "a.png".
        caseName.append(rootpath.trim().length() == 0 ? "" : File.separator);
        String zipFullPath = caseName.toString();
        if (context == null || type != 1) {
            zipFullPath = CommonUtils.appendFileName(resFile, CommonUtils.newBuilderFrom(zipFullPath));
        } else {
            String basePath = NotesUtils.getFilesDirectory(context).getCanonicalPath();
            String fullPath = resFile.getCanonicalPath();
            // Example: files dir "/data/x/files" and file "/data/x/files/att/a.png" give the entry
            // "att/a.png", because the substring skips the base path and the separator after it.
            if (fullPath.startsWith(basePath)) {
                // Store the entry relative to the files directory
                zipFullPath = CommonUtils.newBuilderFrom(zipFullPath).append(fullPath.substring(basePath.length() + 1)).toString();
            } else {
                zipFullPath = CommonUtils.appendFileName(resFile, CommonUtils.newBuilderFrom(zipFullPath));
            }
        }
        // Directories get no entry of their own; only regular files are written, so an empty
        // directory leaves nothing in the archive.
        if (resFile.isDirectory()) {
            HwNotePadLog.info(ZIP_TAG, "attachment dir include inner dir");
            File[] fileTree = resFile.listFiles();
            // listFiles returns null when the directory cannot be read, and then nothing below it
            // is added.
            if (fileTree == null) {
                return;
            }
            int len = fileTree.length;
            for (int i = ITERATION_START_INDEX; i < len; i++) {
                HwNotePadLog.info(ZIP_TAG, "iterator inner dir");
                // The name computed for this directory becomes the root for its children, so
                // nested files keep their directory prefix.
                addFileToZip(context, fileTree[i], zipout, zipFullPath, type);
            }
            return;
        }
        byte[] zipBuffer = new byte[OUT_SIZE_BYTES];
        ZipEntry zipItem = null;
        BufferedInputStream bis = null;
        try {
            // Streams are buffered at 1 MiB and copied through a 1 MiB array until read returns
            // -1.
            bis = new BufferedInputStream(new FileInputStream(resFile), OUT_SIZE_BYTES);
            zipItem = new ZipEntry(zipFullPath);
            zipout.putNextEntry(zipItem);
            while (true) {
                int length = bis.read(zipBuffer);
                if (length == -1) {
                    break;
                }
                zipout.write(zipBuffer, 0, length);
            }
            // closeEntry ends this entry so the next putNextEntry can begin another; a
            // ZipException, such as a duplicate entry name from putNextEntry, skips just this
            // file.
            zipout.flush();
            zipout.closeEntry();
            return;
        } catch (ZipException e) {
            HwNotePadLog.error(ZIP_TAG, "zip error");
        } finally {
            AppUtils.closeQuietly(bis);
        }
    }

    /**
     * Delegates with no comment and type 0, so entry names use file names only and never the
     * files-directory-relative form.
     */
    public static void zipFiles(Context context, ArrayList<File> resFileList, File zipFile) throws IOException {
        zipFilesWithComment(context, resFileList, zipFile, null, 0);
    }

    /**
     * Writes resFileList into zipFile, skipping null or missing items and calling
     * FileUtils.refreshFile on each item before it is added. An IOException stops the loop, the
     * streams are closed, and the partly written archive is left in place. onceZipSize counts
     * every list item visited, skipped ones included.
     */
    public static void zipFilesWithComment(Context context, ArrayList<File> resFileList, File zipFile, String comment, int type) {
        if (context == null || zipFile == null || resFileList == null) {
            HwNotePadLog.error(ZIP_TAG, context == null, " context or zipFile or resFileList null ", zipFile == null);
            return;
        }
        long timeStart = System.currentTimeMillis();
        BufferedOutputStream bufferedOutputStream = null;
        ZipOutputStream zipout = null;
        int onceZipSize = ITERATION_START_INDEX;
        try {
            bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(zipFile), OUT_SIZE_BYTES);
            zipout = new ZipOutputStream(bufferedOutputStream);
            int length = resFileList.size();
            for (int i = 0; i < length; i++) {
                onceZipSize++;
                File resFile = resFileList.get(i);
                if (resFile == null || !resFile.exists()) {
                    HwNotePadLog.error(ZIP_TAG, "File not exist continue");
                } else {
                    FileUtils.refreshFile(resFile, context);
                    addFileToZip(context, resFile, zipout, "", type);
                }
            }
            // The comment has to be set before the stream is closed in finally, since
            // ZipOutputStream writes it in the archive's closing record.
            if (!TextUtils.isEmpty(comment)) {
                zipout.setComment(comment);
            }
        } catch (FileNotFoundException e) {
            HwNotePadLog.error(ZIP_TAG, "zipFile is null");
        } catch (IOException e) {
            HwNotePadLog.error(ZIP_TAG, "zipFile occur IOException");
        } finally {
            AppUtils.closeQuietly(zipout);
            AppUtils.closeQuietly(bufferedOutputStream);
        }
        // Runs after the finally block on every path, including when zipping failed.
        FileUtils.refreshFile(zipFile, context);
        HwNotePadLog.info(ZIP_TAG, CommonUtils.newBuilderFrom("Zip attachments files usage ").append(System.currentTimeMillis() - timeStart).append(", file numbers: ").append(onceZipSize).toString());
    }

    /**
     * Blurs a copy of source shrunk by scaleFactor with a stack blur of radius r and returns that
     * smaller bitmap; source is not changed and alpha is preserved. Integer division sets the
     * size, so each dimension divided by scaleFactor must be at least 1. The horizontal pass
     * writes channel arrays and the vertical pass reads them back into pix.
     */
    public static Bitmap fastBlur(Bitmap source, int scaleFactor, int r) {
        if (source == null) {
            return source;
        }
        Bitmap smallBitmap = Bitmap.createScaledBitmap(source, source.getWidth() / scaleFactor, source.getHeight() / scaleFactor, false);
        int w = smallBitmap.getWidth();
        int h = smallBitmap.getHeight();
        int whg = w * h;
        int[] pix = new int[whg];
        smallBitmap.getPixels(pix, 0, w, 0, 0, w, h);
        int wm = w - 1;
        int hm = h - 1;
        // Window width: r = 2 gives div = 5.
        int div = (r + r) + 1;
        int[] red = new int[whg];
        int[] green = new int[whg];
        int[] blue = new int[whg];
        int[] vmin = new int[(w > h ? w : h)];
        // divsum is (r + 1) squared, the total of the triangular weights; for r = 2 the weights
        // 1,2,3,2,1 sum to 9. dv maps a weighted sum to its average, e.g. five pixels of value 200
        // sum to 1800 and dv[1800] = 200; the table size divsum * 256 covers the largest sum 255 *
        // divsum.
        int divsum = (div + 1) >> 1;
        divsum *= divsum;
        int temp = divsum * 256;
        int[] dv = new int[temp];
        for (int i = 0; i < temp; i++) {
            dv[i] = i / divsum;
        }
        // Same as new int[div][3]: a ring buffer holding the red, green and blue values of the
        // pixels in the current window.
        int[][] stack = (int[][]) Array.newInstance(Integer.TYPE, new int[]{div, 3});
        // Weight of the centre pixel; a pixel at distance d gets r1 - d.
        int r1 = r + 1;
        int yi = 0;
        int yw = 0;
        // Horizontal pass
        for (int y = 0; y < h; y++) {
            int rsum = 0;
            int gsum = 0;
            int bsum = 0;
            int routsum = 0;
            int goutsum = 0;
            int boutsum = 0;
            int rinsum = 0;
            int ginsum = 0;
            int binsum = 0;
            // Primes the window for a row; indexes are clamped with min and max, so positions left
            // of column 0 repeat pixel 0. Pixels right of centre go into the in-sums, the rest
            // into the out-sums.
            for (int i2 = -r; i2 <= r; i2++) {
                int p = pix[yi + Math.min(wm, Math.max(i2, 0))];
                int[] sir = stack[i2 + r];
                sir[0] = (p & 0xff0000) >> 16;
                sir[1] = (p & 0xff00) >> 8;
                sir[2] = p & 0xff;
                int rbs = r1 - Math.abs(i2);
                rsum += sir[0] * rbs;
                gsum += sir[1] * rbs;
                bsum += sir[2] * rbs;
                if (i2 > 0) {
                    rinsum += sir[0];
                    ginsum += sir[1];
                    binsum += sir[2];
                } else {
                    routsum += sir[0];
                    goutsum += sir[1];
                    boutsum += sir[2];
                }
            }
            // The stack pointer starts at r, the slot of the centre pixel.
            int stackpointer = r;
            for (int x = 0; x < w; x++) {
                // The current average is stored before the window slides to the next pixel.
                red[yi] = dv[rsum];
                green[yi] = dv[gsum];
                blue[yi] = dv[bsum];
                // Sliding lowers each left-hand pixel's weight by one; the slot (stackpointer - r
                // + div) % div holds the oldest pixel, which leaves the window and is reused for
                // the pixel entering at the right.
                rsum -= routsum;
                gsum -= goutsum;
                bsum -= boutsum;
                int[] sir = stack[((stackpointer - r) + div) % div];
                routsum -= sir[0];
                goutsum -= sir[1];
                boutsum -= sir[2];
                // The clamped entering column depends only on x, so it is computed on the first
                // row and reused for every later row.
                if (y == 0) {
                    vmin[x] = Math.min((x + r) + 1, wm);
                }
                int p = pix[yw + vmin[x]];
                sir[0] = (p & 0xff0000) >> 16;
                sir[1] = (p & 0xff00) >> 8;
                sir[2] = p & 0xff;
                rinsum += sir[0];
                ginsum += sir[1];
                binsum += sir[2];
                rsum += rinsum;
                gsum += ginsum;
                bsum += binsum;
                // After the centre moves one step, the new centre pixel passes from the in-sums to
                // the out-sums.
                stackpointer = (stackpointer + 1) % div;
                sir = stack[stackpointer % div];
                routsum += sir[0];
                goutsum += sir[1];
                boutsum += sir[2];
                rinsum -= sir[0];
                ginsum -= sir[1];
                binsum -= sir[2];
                yi++;
            }
            // yw is the start index of the next row; yi walks every pixel in order.
            yw += w;
        }
        // Vertical pass
        for (int x2 = 0; x2 < w; x2++) {
            int rsum = 0;
            int gsum = 0;
            int bsum = 0;
            int routsum = 0;
            int goutsum = 0;
            int boutsum = 0;
            int rinsum = 0;
            int ginsum = 0;
            int binsum = 0;
            // yp starts r rows above the first row; Math.max clamps negative offsets to row 0.
            int yp = -r * w;
            for (int i4 = -r; i4 <= r; i4++) {
                int yi2 = Math.max(0, yp) + x2;
                int[] sir = stack[i4 + r];
                sir[0] = red[yi2];
                sir[1] = green[yi2];
                sir[2] = blue[yi2];
                int rbs = r1 - Math.abs(i4);
                rsum += red[yi2] * rbs;
                gsum += green[yi2] * rbs;
                bsum += blue[yi2] * rbs;
                if (i4 > 0) {
                    rinsum += sir[0];
                    ginsum += sir[1];
                    binsum += sir[2];
                } else {
                    routsum += sir[0];
                    goutsum += sir[1];
                    boutsum += sir[2];
                }
                // yp stops advancing at the last row, so for short images the window repeats that
                // row.
                if (i4 < hm) {
                    yp += w;
                }
            }
            int yi2 = x2;
            int stackpointer = r;
            for (int y2 = 0; y2 < h; y2++) {
                // pix still holds the original pixels, since the horizontal pass wrote only to the
                // channel arrays, so the original alpha is kept and the blurred RGB is merged in.
                pix[yi2] = (pix[yi2] & 0xff000000) | (dv[rsum] << 16) | (dv[gsum] << 8) | dv[bsum];
                rsum -= routsum;
                gsum -= goutsum;
                bsum -= boutsum;
                int[] sir = stack[((stackpointer - r) + div) % div];
                routsum -= sir[0];
                goutsum -= sir[1];
                boutsum -= sir[2];
                if (x2 == 0) {
                    // vmin is reused here as row offsets (row times w), filled on the first column
                    // only; the horizontal pass has finished, so its values are no longer needed.
                    vmin[y2] = Math.min(y2 + r1, hm) * w;
                }
                int p = vmin[y2] + x2;
                sir[0] = red[p];
                sir[1] = green[p];
                sir[2] = blue[p];
                rinsum += sir[0];
                ginsum += sir[1];
                binsum += sir[2];
                rsum += rinsum;
                gsum += ginsum;
                bsum += binsum;
                stackpointer = (stackpointer + 1) % div;
                sir = stack[stackpointer];
                routsum += sir[0];
                goutsum += sir[1];
                boutsum += sir[2];
                rinsum -= sir[0];
                ginsum -= sir[1];
                binsum -= sir[2];
                yi2 += w;
            }
        }
        smallBitmap.setPixels(pix, 0, w, 0, 0, w, h);
        return smallBitmap;
    }

    /**
     * A null checker means "not present", so every entry is extracted.
     */
    private static boolean isFileExisted(Context context, StringChecker stringChecker, String checkString) {
        if (stringChecker == null || !stringChecker.check(context, checkString)) {
            return false;
        }
        HwNotePadLog.info(ZIP_TAG, CommonUtils.concatTwo("File is Existed , File path : ", checkString));
        return true;
    }

    /**
     * Null is ignored and close failures are only logged, so callers can use this on cleanup paths
     * without handling exceptions.
     */
    private static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                HwNotePadLog.info(URI_UTIL, "closeStream, close error");
            }
        }
    }

    /**
     * Calls with null are no-ops, so error paths can call this before any stream exists.
     */
    private static void closeOutputStream(OutputStream jpgFileOutput) {
        if (jpgFileOutput != null) {
            try {
                jpgFileOutput.close();
            } catch (IOException e) {
                HwNotePadLog.warn(HEIF_TAG, "jpgStream colse fail");
            }
        }
    }

    /**
     * Each close is tried separately, so a failure closing the archive still lets both streams be
     * closed.
     */
    private static void closeZipStreams(ZipFile zf, OutputStream out, InputStream in) {
        if (zf != null) {
            try {
                zf.close();
            } catch (IOException e) {
                HwNotePadLog.error(ZIP_TAG, "error, zf close");
            }
        }
        if (out != null) {
            try {
                out.close();
            } catch (IOException e) {
                HwNotePadLog.error(ZIP_TAG, "error, out close");
            }
        }
        if (in != null) {
            try {
                in.close();
            } catch (IOException e) {
                HwNotePadLog.error(ZIP_TAG, "error, in close");
            }
        }
    }

    /**
     * Converts a HEIC/HEIF file to a JPEG at jpgFilePatch and returns 0 on success. Failures give
     * -9 (no cache folder or file not created), -1 or -3 (bad source path), -2 or -4 (bad target
     * path), the checkHeifFile codes, -8 (decode failed) or -6 (target already exists). The
     * decoded bitmap is recycled on every path, and an IOException is rethrown after cleanup.
     */
    public static int convertHeicToJpg(@NonNull String heicFilePatch, @NonNull String jpgFilePatch, Uri uri) throws IOException {
        Bitmap bitmap = null;
        OutputStream jpgFileOutput = null;
        NotesUtils.deleteImageFileInSdCard(BaseApplication.getAppContext(), MAP_FOLDER_NAME);
        Context context = BaseApplication.getAppContext();
        Optional<File> folder;
        if (context == null) {
            HwNotePadLog.warn(HEIF_TAG, "getExternalCacheHeicDir : context is null");
            folder = Optional.empty();
        } else {
            // The heic folder sits under the external cache directory; creation failure makes the
            // method return -9 before the paths are checked.
            File cacheDir = new File(context.getExternalCacheDir(), MAP_FOLDER_NAME);
            if (cacheDir.exists() || cacheDir.mkdirs()) {
                folder = Optional.of(cacheDir);
            } else {
                HwNotePadLog.warn(HEIF_TAG, "getExternalCacheHeicDir : External image cache dir mk failed");
                folder = Optional.empty();
            }
        }
        if (!folder.isPresent()) {
            return -9;
        }
        int msgError;
        // The @NonNull annotations are not enforced at run time, so null paths still need these
        // checks.
        if (heicFilePatch == null) {
            HwNotePadLog.error(HEIF_TAG, "Parameter error, heif file path is null.");
            msgError = -1;
        } else if (heicFilePatch.toUpperCase(Locale.ENGLISH).endsWith(SUFFIX_HEIC) || heicFilePatch.toUpperCase(Locale.ENGLISH).endsWith(SUFFIX_HEIF)) {
            if (jpgFilePatch == null) {
                HwNotePadLog.error(HEIF_TAG, "Parameter error, jpg file path is null.");
                msgError = -2;
            } else if (jpgFilePatch.toUpperCase(Locale.ENGLISH).endsWith(SUFFIX_JPG)) {
                msgError = ITERATION_START_INDEX;
            } else {
                HwNotePadLog.error(HEIF_TAG, "Parameter error, jpg format is wrong.");
                msgError = -4;
            }
        } else {
            HwNotePadLog.error(HEIF_TAG, "Parameter error, heif format is wrong.");
            msgError = -3;
        }
        // Stops at the first parameter error before any file is read or created.
        if (msgError != 0) {
            return msgError;
        }
        try {
            msgError = checkHeifFile(heicFilePatch);
            if (msgError != 0) {
                closeOutputStream(null);
                return msgError;
            }
            bitmap = BitmapUtil.decodeFile(heicFilePatch);
            if (bitmap == null) {
                HwNotePadLog.error(HEIF_TAG, "bm == null");
                closeOutputStream(null);
                if (bitmap != null) {
                    bitmap.recycle();
                }
                return -8;
            }
            File file = new File(jpgFilePatch);
            // An existing target is never overwritten; the method returns -6 instead.
            if (file.exists()) {
                HwNotePadLog.error(HEIF_TAG, "IOException : jpg file existed.");
                closeOutputStream(null);
                bitmap.recycle();
                return -6;
            } else if (file.createNewFile()) {
                jpgFileOutput = new FileOutputStream(file);
                // The EXIF orientation is read from uri, not from heicFilePatch, so uri should
                // refer to the same image.
                int degree = ImageInfo.getExifOrientation(BaseApplication.getAppContext(), uri);
                if (degree != 0) {
                    bitmap = ImageInfo.rotateBitmap(bitmap, degree);
                }
                // JPEG quality 90; the stream is flushed and closed before the bitmap is recycled.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, jpgFileOutput);
                jpgFileOutput.flush();
                closeOutputStream(jpgFileOutput);
                bitmap.recycle();
                return ITERATION_START_INDEX;
            } else {
                closeOutputStream(null);
                bitmap.recycle();
                return -9;
            }
        } catch (IOException ex) {
            HwNotePadLog.error(HEIF_TAG, "io error");
            closeOutputStream(jpgFileOutput);
            if (bitmap != null) {
                bitmap.recycle();
            }
            throw ex;
        } catch (Throwable throwable) {
            closeOutputStream(jpgFileOutput);
            if (bitmap != null) {
                bitmap.recycle();
            }
            throw throwable;
        }
    }

    /**
     * Builds a 1 to 0 animator for the property that animType names. ScaleX pivots on the right
     * edge (the measured width, so the view should be measured first) and ScaleY on the top edge.
     * The scale types take interpolator; the alpha types keep the default one. A null view gives
     * null, and a null animType makes the switch throw NullPointerException.
     */
    public static ObjectAnimator createAnimator(View view, AnimType animType, Interpolator interpolator) {
        if (view == null) {
            return null;
        }
        ObjectAnimator animator = null;
        switch (animType) {
            case ScaleXNoteBody:
                view.setPivotX((float) view.getMeasuredWidth());
                animator = ObjectAnimator.ofFloat(view, ANIM_SCALE_X_STR, new float[]{1.0f, 0.0f}).setDuration(350L);
                animator.setInterpolator(interpolator);
                break;
            case ScaleYNoteBody:
                view.setPivotY(0.0f);
                animator = ObjectAnimator.ofFloat(view, ANIM_SCALE_Y_STR, new float[]{1.0f, 0.0f}).setDuration(350L);
                animator.setInterpolator(interpolator);
                break;
            case AlphaNoteBody:
                animator = ObjectAnimator.ofFloat(view, ANIM_ALPHA_STR, new float[]{1.0f, 0.0f}).setDuration(350L);
                break;
            case AlphaBottom:
                animator = ObjectAnimator.ofFloat(view, ANIM_ALPHA_STR, new float[]{1.0f, 0.0f}).setDuration(200L);
                break;
            default:
                HwNotePadLog.error(ANIM_TAG, "illegal animation type");
                break;
        }
        return animator;
    }

    /**
     * Delegates to DateUtilsEx.formatChinaDateTime; a null context gives an empty string instead.
     */
    public static String formatDateTime(Context context, long when, int flags) {
        if (context != null) {
            return DateUtilsEx.formatChinaDateTime(context, when, flags);
        }
        HwNotePadLog.error("NotePadDateUtils", "format dateTime error in NotePadDateUtils");
        return "";
    }

    /**
     * For today, minutes elapsed pick the label: negative (later today) or 60 and more give a
     * formatted time, 0 gives "just now", 1 to 59 the plural minutes text. Integer division
     * truncates, so 59 seconds ago is "just now" and 125 seconds ago is 2 minutes. Other days show
     * the yesterday string or a formatted date.
     */
    public static String getTimeStampText(Context context, long dateMillis) {
        if (context == null) {
            return "";
        }
        boolean isToday = DateUtils.isToday(dateMillis);
        if (isToday) {
            long now = System.currentTimeMillis();
            long interval = ((now - dateMillis) / 1000) / 60;
            if (interval < 0) {
                return formatDateTime(context, dateMillis, 65793);
            }
            if (interval == 0) {
                return context.getString(R.string.text_time_stamp_justnow);
            }
            if (interval < 60) {
                int minutes = (int) interval;
                return String.format(context.getResources().getQuantityString(R.plurals.text_time_stamp_min, minutes), minutes);
            }
            return formatDateTime(context, dateMillis, 65793);
        }
        boolean isYesterday;
        Date date;
        // Non-positive millis are replaced by the current time before the calendar fields are
        // compared.
        if (dateMillis > 0) {
            date = new Date(dateMillis);
        } else {
            date = new Date();
        }
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        Date currentDate = new Date();
        Calendar currentCal = Calendar.getInstance();
        currentCal.setTime(currentDate);
        // Calendar field 1 is YEAR and 6 is DAY_OF_YEAR: yesterday means the same year and a
        // day-of-year one lower.
        if (currentCal.get(1) == cal.get(1) && currentCal.get(6) - cal.get(6) == 1) {
            isYesterday = true;
        } else {
            isYesterday = false;
        }
        if (isYesterday) {
            return context.getString(R.string.text_time_stamp_yesterday);
        }
        return formatDateTime(context, dateMillis, 16);
    }

    /**
     * Returns the "_data" column of the first row, or null when the query yields no cursor or no
     * rows. getColumnIndexOrThrow throws IllegalArgumentException when the provider has no such
     * column. The cursor is closed in finally.
     */
    private static String queryDataColumn(Context context, Uri uri, String selection, String[] args) {
        String dataPath = null;
        Cursor cursor = null;
        String[] column = new String[]{"_data"};
        try {
            cursor = context.getContentResolver().query(uri, column, selection, args, null);
            if (cursor != null && cursor.moveToFirst()) {
                dataPath = cursor.getString(cursor.getColumnIndexOrThrow(column[ITERATION_START_INDEX]));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return dataPath;
    }

    /**
     * Picks the extraction folder for a restored path: image files go to the cache image dir;
     * paths with a directory part longer than one character go to the cache file dir; ".txt" goes
     * to the cache image dir; anything else to the record cache dir. Example: "/notes/a.m4a" has
     * directory "/notes", giving the cache file dir; "/a.txt" has an empty directory part and ends
     * in ".txt". Errors give "".
     */
    private static String getFolderPath(Context context, String filePath) {
        String resultPath = "";
        if (context == null || TextUtils.isEmpty(filePath)) {
            return resultPath;
        }
        try {
            if (AttachmentUtils.isImageFile(filePath)) {
                return FileUtils.getCacheImageFileDir(context).getCanonicalPath();
            }
            int index = filePath.lastIndexOf("/");
            if (index >= 0 && filePath.substring(ITERATION_START_INDEX, index).length() > 1) {
                return FileUtils.getCacheFileDir(context).getCanonicalPath();
            }
            if (!TextUtils.isEmpty(filePath) && filePath.endsWith(".txt")) {
                return FileUtils.getCacheImageFileDir(context).getCanonicalPath();
            }
            return NotesUtils.getRecordCacheDir(context).getCanonicalPath();
        } catch (IOException e) {
            HwNotePadLog.warn(ZIP_TAG, "getFolderPath occur IOException.");
            return resultPath;
        } catch (SecurityException e) {
            HwNotePadLog.warn(ZIP_TAG, "getFolderPath occur SecurityException.");
            return resultPath;
        }
    }

    /**
     * Turns a URI into a filesystem path or returns null. Plain content URIs are queried for
     * "_data", except the authority checked below, whose "/root" prefix is stripped; file URIs
     * return their path. Document URIs are handled by provider: external storage, downloads and
     * media. uri must be non-null.
     */
    @SuppressLint({"NewApi"})
    public static String getPathFromUri(Context context, Uri uri) {
        Uri contentUri = null;
        if (!DocumentsContract.isDocumentUri(context, uri)) {
            if ("content".equalsIgnoreCase(uri.getScheme())) {
                if ("com.huawei".equals(uri.getAuthority())) {
                    String path = uri.getPath();
                    // replaceAll removes every "/root" occurrence, not just the prefix; e.g.
                    // "/root/sdcard/a.jpg" becomes "/sdcard/a.jpg".
                    if (path != null && path.startsWith("/root")) {
                        return path.replaceAll("/root", "");
                    }
                }
                return queryDataColumn(context, uri, null, null);
            } else if ("file".equalsIgnoreCase(uri.getScheme())) {
                return uri.getPath();
            } else {
                return null;
            }
        } else if ("com.android.externalstorage.documents".equals(uri.getAuthority())) {
            // A document ID such as "primary:Download/a.txt" splits into the volume "primary" and
            // a path relative to external storage; other volumes give null.
            String[] split = DocumentsContract.getDocumentId(uri).split(":");
            String type = split[ITERATION_START_INDEX];
            String fullPath = null;
            if ("primary".equalsIgnoreCase(type)) {
                fullPath = Environment.getExternalStorageDirectory() + "/" + split[1];
            }
            if (fullPath == null) {
                return null;
            }
            return fullPath;
        } else if ("com.android.providers.downloads.documents".equals(uri.getAuthority())) {
            String[] split = DocumentsContract.getDocumentId(uri).split(":");
            // Requires at least two parts and returns the second, so an ID of the form
            // "prefix:/some/path" yields "/some/path".
            if (split.length >= ITERATION_END_INDEX) {
                return split[1];
            }
            return null;
        } else if (!"com.android.providers.media.documents".equals(uri.getAuthority())) {
            return null;
        } else {
            // An ID like "image:42" selects the images table and queries the row with _id 42; an
            // unknown type gives null.
            String[] split = DocumentsContract.getDocumentId(uri).split(":");
            String type = split[ITERATION_START_INDEX];
            if ("image".equals(type)) {
                contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            } else if ("video".equals(type)) {
                contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            } else if ("audio".equals(type)) {
                contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            }
            if (contentUri != null) {
                return queryDataColumn(context, contentUri, "_id=?", new String[]{split[1]});
            }
            HwNotePadLog.info(URI_UTIL, "getisMediaDocumentString:contentUri is null ");
            return null;
        }
    }

    /**
     * Returns {days, hours} left in a 30-day window that starts at dateMillis. Example: 50 hours
     * elapsed leaves 670 hours, that is {27, 22}. After 720 hours the values go negative, e.g. 730
     * hours gives {0, -10}, since Java division truncates toward zero. A future date returns {30,
     * 0}.
     */
    public static int[] getRemainingDaysAndHours(long dateMillis) {
        int[] remaingTime = new int[2];
        long currentMillis = System.currentTimeMillis() - dateMillis;
        if (currentMillis >= 0) {
            // 720 hours = 30 days
            long remainingMinutes = 720 - (((currentMillis / 1000) / 60) / 60);
            remaingTime[ITERATION_START_INDEX] = (int) (remainingMinutes / 24);
            remaingTime[1] = (int) (remainingMinutes % 24);
        } else {
            remaingTime[ITERATION_START_INDEX] = ONE_MONTH_AVG_DAYS;
            remaingTime[1] = ITERATION_START_INDEX;
        }
        return remaingTime;
    }

    public static AnimatorSet createShowAnimatorSet(Activity activity, EditorFragment fragment, View editContainer, View menuMask, float defaultBottomY) {
        if (activity == null || !fragment.isAdded()) {
            return new AnimatorSet();
        }
        return new AnimatorSet();
    }

    public static AnimatorSet createHideAnimatorSet(Activity activity, EditorFragment fragment, View editContainer, View menuMask, float defaultBottomY) {
        if (activity == null || !fragment.isAdded()) {
            return new AnimatorSet();
        }
        return new AnimatorSet();
    }

    /**
     * Fades maskFrame in from 0 to 1 over 150 ms; when an existing note is opened (isCreateNote
     * false) the fade starts after 600 ms. Any null argument returns an empty set; maskContent is
     * only null-checked.
     */
    public static AnimatorSet createLockMaskAnimatorSet(Context context, View maskFrame, LockMaskView maskContent, boolean isCreateNote) {
        AnimatorSet animatorSet = new AnimatorSet();
        if (context == null || maskFrame == null || maskContent == null) {
            return animatorSet;
        }
        ObjectAnimator maskAnimator = ObjectAnimator.ofFloat(maskFrame, ANIM_ALPHA_STR, new float[]{0.0f, 1.0f});
        maskAnimator.setDuration(150);
        if (!isCreateNote) {
            maskAnimator.setStartDelay(600);
        }
        animatorSet.play(maskAnimator);
        return animatorSet;
    }

    /**
     * Compares calendar years in the default time zone; a non-positive value is treated as now and
     * so gives false.
     */
    public static boolean isFutureYear(long dateMillis) {
        boolean isFuture;
        Date date;
        if (dateMillis > 0) {
            date = new Date(dateMillis);
        } else {
            date = new Date();
        }
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        Date currentDate = new Date();
        Calendar currentCal = Calendar.getInstance();
        currentCal.setTime(currentDate);
        if (cal.get(1) > currentCal.get(1)) {
            isFuture = true;
        } else {
            isFuture = false;
        }
        if (isFuture) {
            return true;
        }
        return false;
    }

    /**
     * Non-positive millis are treated as now, so they return true.
     */
    public static boolean isSameYear(long dateMillis) {
        Date date;
        if (dateMillis > 0) {
            date = new Date(dateMillis);
        } else {
            date = new Date();
        }
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        Date currentDate = new Date();
        Calendar currentCal = Calendar.getInstance();
        currentCal.setTime(currentDate);
        if (cal.get(1) == currentCal.get(1)) {
            return true;
        }
        return false;
    }

    /**
     * Rejects empty names and names containing "../", e.g. "a/../../x"; callers also run a
     * canonical-path prefix test.
     */
    private static boolean isValidZipEntryName(String filePatchName) {
        if (TextUtils.isEmpty(filePatchName) || filePatchName.contains("../")) {
            HwNotePadLog.error(ZIP_TAG, "fileName is invalid ", filePatchName);
            return false;
        }
        return true;
    }

    /**
     * Same suffix test as convertHeicToJpg, on the upper-cased name.
     */
    public static boolean isHeicFile(String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            return false;
        }
        if (fileName.toUpperCase(Locale.ENGLISH).endsWith(SUFFIX_HEIC) || fileName.toUpperCase(Locale.ENGLISH).endsWith(SUFFIX_HEIF)) {
            return true;
        }
        return false;
    }

    /**
     * A value equal to the current millis gives false.
     */
    public static boolean isFutureTime(long dateMillis) {
        // True only for a time still ahead of now, as the name and its caller expect.
        if (dateMillis - System.currentTimeMillis() > 0) {
            return true;
        }
        return false;
    }

    /**
     * Reads the global "animator_duration_scale" and returns true when it is within
     * COMPARE_FLOAT_DIFF of 0; a null context or a missing setting gives false.
     */
    public static boolean isAnimatorDisabled(Context context) {
        if (context == null) {
            return false;
        }
        try {
            float duration = Settings.Global.getFloat(context.getContentResolver(), "animator_duration_scale");
            if (Math.abs(duration - 0.0f) <= COMPARE_FLOAT_DIFF) {
                return true;
            }
            return false;
        } catch (Settings.SettingNotFoundException e) {
            HwNotePadLog.error(ANIM_TAG, "Provider settings not found exception");
            return false;
        }
    }

    /**
     * Same test as in getTimeStampText: the same calendar year and a day-of-year exactly one below
     * today's. Non-positive millis mean now and give false.
     */
    public static boolean isYesterday(long dateMillis) {
        boolean isYesterday = false;
        Date date;
        if (dateMillis > 0) {
            date = new Date(dateMillis);
        } else {
            date = new Date();
        }
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        Date currentDate = new Date();
        Calendar currentCal = Calendar.getInstance();
        currentCal.setTime(currentDate);
        if (cal.get(1) == currentCal.get(1) && currentCal.get(6) - cal.get(6) == 1) {
            isYesterday = true;
        }
        if (isYesterday) {
            return true;
        }
        return false;
    }

    /**
     * Returns the size of the tag tree that FolderManager builds for isInLock; an empty list gives
     * 0.
     */
    public static int getTagCount(boolean isInLock, Context context) {
        List<TagViewData> all = FolderManager.getInstance(context).getFolderTagTree(isInLock, 5);
        if (all.size() > 0) {
            return all.size();
        }
        return ITERATION_START_INDEX;
    }

    /**
     * Handles only VISIBLE (0) and GONE (8); any other visibility returns without animating.
     * Fading in sets VISIBLE at start so the fade is seen, and fading out sets GONE only at the
     * end. setFillAfter keeps the final alpha applied until another animation replaces it.
     */
    public static void setViewVisibilityWithFade(final View view, final int visibility, long duration) {
        if (view == null) {
            return;
        }
        float fromAlpha = 1.0f;
        float toAlpha = 0.0f;
        if (visibility == 0) {
            fromAlpha = 0.0f;
            toAlpha = 1.0f;
        } else if (visibility != 8) {
            return;
        }
        Animation fadeAnimation = new AlphaAnimation(fromAlpha, toAlpha);
        fadeAnimation.setDuration(duration);
        fadeAnimation.setFillAfter(true);
        fadeAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                if (visibility == View.VISIBLE) {
                    view.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (visibility == View.GONE) {
                    view.setVisibility(View.GONE);
                }
            }
        });
        view.startAnimation(fadeAnimation);
    }

    /**
     * Extracts every acceptable entry under outDir, creating outDir first, and calls
     * FileUtils.refreshFile on each file written. Entries are skipped when their name fails
     * isValidZipEntryName, when they resolve outside outDir, or when the StringChecker reports
     * them. Example: outDir "/cache/x" and entry "a/b.png" give "/cache/x/a/b.png". Errors are
     * logged, never thrown.
     */
    public static void unZipFile(Context context, File zipFile, String outDir, StringChecker stringChecker) {
        OutputStream out = null;
        InputStream in = null;
        ZipFile zipObj = null;
        HwNotePadLog.info(ZIP_TAG, " begin unZipFile ");
        File dir = new File(outDir);
        if (!dir.exists() && !dir.mkdirs()) {
            HwNotePadLog.debug(ZIP_TAG, "mkdir failed (for file doesn't exist)");
        }
        // Stays false for a null archive or an oversized one, and then nothing is extracted.
        boolean isValid = false;
        if (zipFile == null) {
            HwNotePadLog.warn(ZIP_TAG, "zip file is null.");
        } else {
            long totalLength = zipFile.length();
            // Archives larger than 5 GB are rejected
            if (totalLength > 5368709120L) {
                HwNotePadLog.warn(ZIP_TAG, CommonUtils.concatLong("file is too big, totalLength is", totalLength));
            } else {
                isValid = true;
            }
        }
        if (!isValid) {
            HwNotePadLog.error(ZIP_TAG, "File Can not UnZip");
            return;
        }
        long timeStart = System.currentTimeMillis();
        try {
            zipObj = new ZipFile(zipFile);
            Enumeration<? extends ZipEntry> entries = zipObj.entries();
            while (true) {
                if (entries.hasMoreElements()) {
                    ZipEntry entry = entries.nextElement();
                    if (in != null) {
                        in.close();
                    }
                    in = zipObj.getInputStream(entry);
                    String fileName = entry.getName();
                    if (!isValidZipEntryName(fileName)) {
                        continue;
                    } else {
                        // Both sides of the prefix test are canonical, so a symbolic link in
                        // outDir or ".." parts in the entry name are resolved before comparing.
                        String filePath = new File(outDir, fileName).getCanonicalPath();
                        HwNotePadLog.info(ZIP_TAG, "unZipFile FilePath :" + filePath);
                        // Only entries that resolve below the output directory are extracted
                        if (filePath.startsWith(dir.getCanonicalPath())) {
                            if (isFileExisted(context, stringChecker, filePath)) {
                                continue;
                            } else {
                                File fileCurrent = new File(filePath);
                                // Parent folders are created as needed; a false result, possible
                                // only for a path with no parent, skips the entry.
                                boolean isExist = ensureFileExists(fileCurrent);
                                if (isExist) {
                                    if (out != null) {
                                        out.close();
                                    }
                                    out = new FileOutputStream(fileCurrent);
                                    byte[] buffer = new byte[1048576];
                                    while (true) {
                                        int len = in.read(buffer);
                                        if (len == -1) {
                                            break;
                                        }
                                        out.write(buffer, 0, len);
                                    }
                                    HwNotePadLog.info(ZIP_TAG, "Unzip attachments files usage " + (System.currentTimeMillis() - timeStart));
                                    // Each file is refreshed as soon as it is written, so files
                                    // from entries extracted before a failure are refreshed too.
                                    FileUtils.refreshFile(fileCurrent, context);
                                }
                            }
                        }
                    }
                } else {
                    break;
                }
            }
        } catch (FileNotFoundException e) {
            HwNotePadLog.debug(ZIP_TAG, "file not found");
        } catch (IOException e) {
            HwNotePadLog.debug(ZIP_TAG, "io error");
        } finally {
            closeZipStreams(zipObj, out, in);
        }
    }
}
