package com.huawei.android.notepad.utils;

import android.app.Fragment;
import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import androidx.annotation.WorkerThread;

import app.common.util.AppUtils;

import com.example.android.notepad.data.Noteable;
import com.example.android.notepad.util.EventReporter;
import com.example.android.notepad.util.NotesUtils;
import com.huawei.android.notepad.ThreadPoolManager2;
import com.huawei.android.os.UserHandleEx;
import com.huawei.haf.application.BaseApplication;
import com.huawei.notepad.R;

import app.log.HwNotePadLog;
import app.common.util2.CommonUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * File utils
 * 
 */

public class FileUtils {
    private static final String TAG = "FileUtils";

    private static final String DOT_BAK = ".bak";

    private static final int ONE_THOUSAND = 1000;

    private static final long ONE_MILLION = 1000000L;

    private static final int ONE_BILLION = 1000000000;

    private static final String FIRST_VERSION_GRAFFITI_FILE_SEPARATOR = "_";

    private static final String STORE_RT_DIR = "/receive/";

    private static final String UNDERLINE = "_";

    private static final String GRAFFITI_THUMB_SUFFIX = "graffiti.jpg";

    private static final String LIST_THUMB_FILE_PREFIX = "listitem_";

    private static final String ENT_GRAFFITI_SUFFIX = "ent.txt";

    private static final int COORDINATE_11 = 11;

    private static final int UUID_LENGTH = 19;

    private static final String DOT_JPG = ".jpg";

    private static final String DOT_TXT = ".txt";

    private static final long MB_SIZE = 10485760;

    private static final String TEMP_PICTURE = "temp_picture.jpg";

    private static final String FILE_SEPERATOR = "/files/";

    private static final String NOTEPAD_DIR_SEPERATOR = "/NotePad/";

    private static final String IMAGE_DIR_SEPERATOR = "/images/";

    private static final String TEMPORARY_FILE_SHARE = "/share/";

    private static final String TEMP_TO_WPS = "/notePadToWps/";

    private static final String TEMPORARY_COPY = "/copy/";

    private static final String PRESET_ATTACHMENTS = "/preset/";

    private static final int COPY_BUFFER_SIZE = 8192;

    /**
     * Build a new notepad file name that keeps the extension of the given path.
     * 
     * @param filePath
     *            path
     * @return new file name, or empty string if the path has no extension
     */
    public static String getExtensionPath(String filePath) {
        // A null path is not accepted here, because isEmpty() would throw.
        if (filePath.isEmpty()) {
            return "";
        }
        int lastIndexOf = filePath.lastIndexOf(".");
        if (lastIndexOf == -1) {
            return "";
        }
        // Everything from the last dot on is kept. For "a/b.tar.gz" this is ".gz". A dot inside a
        // directory name with no extension after it would be kept as well.
        String dotExtension = filePath.substring(lastIndexOf);
        return NotesUtils.buildShareFileName() + dotExtension;
    }

    /**
     * get cache preset dir
     * 
     * @param context
     *            context
     * @return preset dir.
     */
    public static File getPresetDir(Context context) {
        if (context == null) {
            return null;
        }
        File fileCacheDir = new File(context.getCacheDir(), PRESET_ATTACHMENTS);
        if (!fileCacheDir.exists()) {
            boolean isOK = fileCacheDir.mkdirs();
            if (!isOK) {
                HwNotePadLog.error(TAG, "getPresetDir File cache dir mk failed");
            }
        }
        return fileCacheDir;
    }

    /**
     * get cache receive dir
     * 
     * @param context
     *            context
     * @return receive dir.
     */
    public static File getReceiveDir(Context context) {
        if (context == null) {
            return null;
        }
        File fileCacheDir = new File(context.getCacheDir(), STORE_RT_DIR);
        if (!fileCacheDir.exists()) {
            boolean isOK = fileCacheDir.mkdirs();
            if (!isOK) {
                HwNotePadLog.debug(TAG, "getReceiveDir File cache dir mk failed");
            }
        }
        return fileCacheDir;
    }

    /**
     * get cache share dir
     * 
     * @param context
     *            context
     * @return share dir.
     */
    public static File getShareDir(Context context) {
        if (context == null) {
            return null;
        }
        File fileCacheDir = new File(context.getCacheDir(), TEMPORARY_FILE_SHARE);
        if (!fileCacheDir.exists()) {
            boolean isOK = fileCacheDir.mkdirs();
            if (!isOK) {
                HwNotePadLog.debug(TAG, "getShareDir File cache dir mk failed");
            }
        }
        return fileCacheDir;
    }

    /**
     * Get picture temp dir , prepare to write pictures from camera.
     * 
     * @param fragment
     *            fragment instance.
     * @return temp img dir.
     */
    public static File getTempPictureFile(Fragment fragment) {
        // load current activity Context.
        if (fragment == null) {
            return null;
        }
        Context context = fragment.getContext();
        return getCacheFile(context, TEMP_PICTURE);
    }

    /**
     * Get cache directory in context
     * 
     * @param context
     *            context
     * @param filename
     *            filename
     * @return cache instance
     */
    public static File getCacheFile(Context context, String filename) {
        if (context == null || TextUtils.isEmpty(filename)) {
            return null;
        }
        File cacheFile = new File(context.getCacheDir(), filename);
        if (!cacheFile.exists()) {
            try {
                // A failed create is only logged, and the File is still returned, so callers must
                // check that it exists.
                if (!cacheFile.createNewFile()) {
                    HwNotePadLog.debug(TAG, "create new file failed!");
                }
            } catch (IOException e) {
                HwNotePadLog.warn(TAG, "getTempPictureFile IOException");
            }
            // Both flags are set owner-only. They are applied only when the file did not exist
            // before, so an existing file keeps its permissions.
            cacheFile.setReadable(true, true);
            if (!cacheFile.setWritable(true, true)) {
                HwNotePadLog.info(TAG, "Temp file create failed");
            }
        }
        return cacheFile;

    }

    private static boolean isFileOutOfDate(String fileName, long modifiedTime) {
        // The text after the last "_" is read as the file's modified time. For example,
        // "uuid_x_1700" gives 1700. A name with no "_", or one that is not numeric, counts as not
        // out of date, so it is never deleted.
        String[] fileNameArray = fileName.split(FIRST_VERSION_GRAFFITI_FILE_SEPARATOR);
        if (fileNameArray.length <= 1) {
            HwNotePadLog.error(TAG, "isFileOutOfDate -> file name illegal");
            return false;
        }

        long fileModifiedTime = -1L;
        try {
            fileModifiedTime = Long.parseLong(fileNameArray[fileNameArray.length - 1]);
        } catch (NumberFormatException e) {
            HwNotePadLog.debug(TAG, "isFileOutOfDate -> NumberFormatException");
        }

        // Only strictly older files are stale. A file stamped with the same time as the reference
        // is kept.
        if (fileModifiedTime > 0L && fileModifiedTime < modifiedTime) {
            HwNotePadLog.info(TAG, CommonUtils.concatTwo("isFileOutOfDate -> file is out of date, fileName:",
                    fileName));
            return true;
        } else {
            HwNotePadLog.debug(TAG,
                    CommonUtils.concatLong("isFileOutOfDate -> not out of date, modifiedTime:", fileModifiedTime));
            return false;
        }
    }

    private static boolean hasUnlistedUuidFile(String title, String uuid, List<String> uriPaths) {
        Context context = BaseApplication.getAppContext();
        File[] files = null;
        try {
            files = NotesUtils.getAttachmentDir(context, uuid).getCanonicalFile().listFiles();
        } catch (IOException ioe) {
            HwNotePadLog.warn(TAG, "getFilesUuidDir IOException");
        }
        if (files == null) {
            return false;
        }
        for (File file : files) {
            String fileName = FileUtils.stripModifiedTimeSuffix(file.getName());
            // Names on disk are compared after their timestamp is removed, because stored copies
            // carry one and the title being checked does not.
            if (fileName.equals(title) && !uriPaths.contains(file.getPath())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Detect whether available storage is below 10 MB.
     * 
     * @param context
     *            context.
     * @return true if it is full, otherwise return false.
     */
    public static boolean isStorageFull(Context context) {
        // MB_SIZE is 10 * 1024 * 1024 bytes, which is 10 MiB. It fits in an int without loss.
        return isStorageBelow(context, (int) MB_SIZE);
    }

    /**
     * Detect whether available storage is below the given size.
     * 
     * @param context
     *            context.
     * @param minSpace
     *            specified minimal space in bytes.
     * @return true if it is full, otherwise return false.
     */
    public static boolean isStorageBelow(Context context, int minSpace) {
        // Free space is measured on the external storage volume, whatever Context is given.
        File sdcardDir = Environment.getExternalStorageDirectory();
        StatFs sf = null;
        try {
            sf = new StatFs(sdcardDir.getPath());
        } catch (IllegalArgumentException iae) {
            HwNotePadLog.warn(TAG, "isStorageFull : IllegalArgumentException");
            // If the volume cannot be queried, the storage is reported as not full, so callers
            // carry on.
            return false;
        }
        long blockSize = sf.getBlockSizeLong();
        long blockCount = sf.getAvailableBlocksLong();
        HwNotePadLog.debug(TAG, CommonUtils.concatLong("Current data storage available size: ", blockSize
                * blockCount));

        // When space is short, a lack-of-memory event is reported each time, before true is
        // returned.
        if (blockSize * blockCount >= minSpace) {
            return false;
        } else {
            EventReporter.reportLackOfMemory(context);
            return true;
        }
    }

    static void deleteBakFiles(String noteUuid, Context context) {
        HwNotePadLog.info(TAG, "delete bak file.");
        // This first drops any previous backups of the note, then copies each current file to
        // "<name>.bak". Together these refresh the snapshot instead of piling up stale copies. The
        // order matters: copying first would let the delete pass remove the new backups.
        if (context != null && !TextUtils.isEmpty(noteUuid)) {
            deleteMatchingBakFiles(NotesUtils.getRecordDir(context), noteUuid, true);
            deleteMatchingBakFiles(NotesUtils.getThumbsDir(context), noteUuid, true);
            deleteMatchingBakFiles(NotesUtils.getImageDir(context), noteUuid, true);
        }
        HwNotePadLog.info(TAG, "to bak file.");
        if (context != null && !TextUtils.isEmpty(noteUuid)) {
            backupFilesIn(NotesUtils.getRecordDir(context), noteUuid);
            backupFilesIn(NotesUtils.getThumbsDir(context), noteUuid);
            backupFilesIn(NotesUtils.getImageDir(context), noteUuid);
        }
    }

    /**
     * After getting uri transform, if filePath is begin app private path, but
     * not equal with path defined in apk, we should fix it.
     *
     * @param context
     *            Context instance.
     * @param filePath
     *            file path.
     * @return path string.
     */
    public static String revisePath(Context context, String filePath) {
        if (context == null || TextUtils.isEmpty(filePath)) {
            HwNotePadLog.warn(TAG, "reviseFilePath context is null or filePath is empty");
            return filePath;
        }
        try {
            String dataDir = context.getDataDir().getCanonicalPath();
            // Both branches convert between the two aliases of the app data directory, so a path
            // fits whatever form getDataDir() reports for this user. Paths that match neither
            // prefix pair are returned unchanged.
            if (dataDir.startsWith("/data/data") && filePath.startsWith("/data/user/")) {
                // COORDINATE_11 is the length of "/data/user/". For example,
                // "/data/user/0/pkg/files/a" gives "0/pkg/files/a"; cutting at the first slash
                // leaves "/pkg/files/a", which becomes "/data/data/pkg/files/a".
                String fileRelativePath = filePath.substring(COORDINATE_11);
                int firstSlash = fileRelativePath.indexOf("/");
                if (firstSlash >= 0 && firstSlash <= fileRelativePath.length()) {
                    String fileRelativePath2 = fileRelativePath.substring(firstSlash);
                    return "/data/data" + fileRelativePath2;
                }
            }
            if (dataDir.startsWith("/data/user/") && filePath.startsWith("/data/data")) {
                // This replaces every occurrence of "/data/data", not only the prefix.
                return filePath.replace("/data/data", "/data/user/" + UserHandleEx.myUserId());
            }
        } catch (IOException e) {
            HwNotePadLog.error(TAG, "reviseFilePath IOException");
        } catch (SecurityException e) {
            HwNotePadLog.error(TAG, "reviseFilePath SecurityException");
        }

        return filePath;
    }

    /**
     * copy file from old path to new path.
     *
     * @param oldPath
     *            Original filepath.
     * @param newPath
     *            Target directory.
     * @param fileName
     *            Target file name.
     * @return Whether the filecopy succeeded.
     */
    public static boolean copyFile(String oldPath, String newPath, String fileName) {
        if (oldPath.isEmpty() || newPath.isEmpty() || fileName.isEmpty()) {
            HwNotePadLog.error(TAG, "filepath or filename is empty.");
            return false;
        }
        try {
            File temp = new File(oldPath);
            // Both paths are made canonical before use, so "..", links and relative parts resolve
            // to real locations.
            File oldFile = new File(temp.getCanonicalPath());
            if (!oldFile.exists()) {
                HwNotePadLog.error(TAG, "oldFile not exist.");
                return false;
            } else if (!oldFile.isFile()) {
                HwNotePadLog.error(TAG, "oldFile not file.");
                return false;
            } else if (!oldFile.canRead()) {
                HwNotePadLog.error(TAG, "oldFile cannot read.");
                return false;

            } else {
                HwNotePadLog.error(TAG, "oldFile none error.");
            }
            String newPathCanonicalPath = new File(newPath).getCanonicalPath();
            File newPathParent = new File(newPathCanonicalPath);
            // The target directory is created when missing. If that fails, false is returned
            // before any copy.
            if (!newPathParent.exists()) {
                if (!newPathParent.mkdirs()) {
                    return false;
                }
            }
            File outfile = new File(newPathCanonicalPath, fileName);

            if (!FileUtils.copyFile(oldFile, outfile, false)) {
                return false;
            }

        } catch (FileNotFoundException fe) {
            HwNotePadLog.error(TAG, "saveFile, FileNotFoundException");
            return false;
        } catch (IOException ioe) {
            HwNotePadLog.error(TAG, "saveFile, IOException");
            return false;
        }
        return true;
    }

    private static void deleteMatchingBakFiles(File rootFile, String noteUuid, boolean isRemoveBak) {
        if (TextUtils.isEmpty(noteUuid) || rootFile == null) {
            return;
        }
        File[] files = rootFile.listFiles();
        if (files == null || files.length <= 0) {
            return;
        }
        for (File existFile : files) {
            if (!existFile.exists() || !existFile.getName().contains(noteUuid)) {
                continue;
            }
            // In remove mode, only backups of this note are deleted, and live files are never
            // touched.
            if (isRemoveBak && existFile.getName().endsWith(DOT_BAK)) {
                FileUtils.deleteFile(existFile);
                continue;
            }
            // In restore mode, a live file is removed only when some ".bak" file containing its
            // name exists. Files that were added after the backup was taken, and so have no
            // backup, are kept.
            if (!isRemoveBak && !existFile.getName().endsWith(DOT_BAK)) {
                boolean isHasBak = false;
                String removeThumbName = existFile.getName();
                for (File bakFile : files) {
                    String bakFileName = bakFile.getName();
                    if (bakFileName.equals(removeThumbName) || !bakFileName.endsWith(DOT_BAK)) {
                        continue;
                    }
                    if (bakFileName.contains(removeThumbName)) {
                        isHasBak = true;
                        break;
                    }
                }
                if (isHasBak) {
                    FileUtils.deleteFile(existFile);
                }
            }
        }
    }

    /**
     * Start note uuid bak thread.
     *
     * @param context
     *            Context instance.
     * @param noteUuid
     *            Notepad uuid.
     */
    public static void bakFilesByUuid(final Context context, final String noteUuid) {
        HwNotePadLog.info(TAG, "bak file by uuid.");
        if (context == null || TextUtils.isEmpty(noteUuid)) {
            return;
        }
        // The backup refresh touches three directories, so it runs on the thread pool and the
        // caller does not wait for it.
        ThreadPoolManager2.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                deleteBakFiles(noteUuid, context);
            }
        });
    }

    private static void restoreBakFilesIn(File rootFile, String noteUuid) {
        HwNotePadLog.info(TAG, "restore bak file.");
        if (rootFile == null || TextUtils.isEmpty(noteUuid)) {
            return;
        }
        File[] files = rootFile.listFiles();
        if (files == null || files.length <= 0) {
            return;
        }
        for (File existFile : files) {
            if (!existFile.exists() || !existFile.getName().contains(noteUuid)) {
                continue;
            }
            if (existFile.getName().endsWith(DOT_BAK)) {
                File dest = new File(rootFile, existFile.getName());
                // replace() strips every ".bak" in the name, not just the trailing one. A failed
                // rename is only logged, so the backup stays in place.
                boolean bakFileResult = existFile.renameTo(new File(rootFile, dest.getName().replace(".bak", "")));
                if (!bakFileResult) {
                    HwNotePadLog.warn(TAG, "bak file rename fail.");
                }
            }
        }

    }

    public static void restoreBakFiles(String noteUuid, Context context) {
        HwNotePadLog.info(TAG, "bak file restore.");
        if (context == null || TextUtils.isEmpty(noteUuid)) {
            return;
        }
        HwNotePadLog.info(TAG, "delete no bak file.");
        // Restoring happens in two passes. First, each live file that has a matching backup is
        // deleted. Then every backup is renamed back to its original name. Renaming before
        // deleting would fail, because the destination would still exist.
        if (!TextUtils.isEmpty(noteUuid)) {
            deleteMatchingBakFiles(NotesUtils.getRecordDir(context), noteUuid, false);
            deleteMatchingBakFiles(NotesUtils.getThumbsDir(context), noteUuid, false);
            deleteMatchingBakFiles(NotesUtils.getImageDir(context), noteUuid, false);
        }
        HwNotePadLog.info(TAG, "restore bak file.");
        if (!TextUtils.isEmpty(noteUuid)) {
            restoreBakFilesIn(NotesUtils.getRecordDir(context), noteUuid);
            restoreBakFilesIn(NotesUtils.getThumbsDir(context), noteUuid);
            restoreBakFilesIn(NotesUtils.getImageDir(context), noteUuid);
        }
    }

    private static void deleteOutdatedThumbOrImage(File targetFile, String uuid, long modifiedTime) {
        if (targetFile == null || !targetFile.exists() || TextUtils.isEmpty(targetFile.getName())) {
            HwNotePadLog.error(TAG, "checkIfDeleteThumbsAndImages -> file illegal");
            return;
        }
        // The permission is adjusted before the name checks, so this also applies to files that
        // are not deleted afterwards.
        FileUtils.setFilePermission(targetFile, BaseApplication.getAppContext());
        String fileRealName = targetFile.getName();
        // Only graffiti thumbnails containing the uuid are considered. Their name, once the suffix
        // is removed, must end in a time older than modifiedTime before delete() runs.
        if (fileRealName.contains(uuid) && fileRealName.endsWith(GRAFFITI_THUMB_SUFFIX)) {
            boolean deleteSuccess = isFileOutOfDate(fileRealName.replace(GRAFFITI_THUMB_SUFFIX, ""), modifiedTime)
                    && targetFile.delete();
            HwNotePadLog.info(TAG,
                    CommonUtils.concatBoolean("checkIfDeleteThumbsAndImages -> deleteResult:", deleteSuccess));
        } else {
            HwNotePadLog.debug(TAG, "checkIfDeleteThumbsAndImages -> not target file");
        }
    }

    private static void removeAllBakFiles(File rootFile) {
        if (rootFile == null) {
            return;
        }
        File[] files = rootFile.listFiles();
        if (files == null || files.length <= 0) {
            return;
        }
        for (File existFile : files) {
            if (!existFile.exists() || !existFile.getName().endsWith(DOT_BAK)) {
                continue;
            }
            FileUtils.deleteFile(existFile);
        }
    }

    /**
     * Get original graffiti path by oldFile.
     *
     * @param oldFilePath
     *            original picture path
     * @return the original path.
     */
    public static String getOriginalPath(String oldFilePath) {
        if (TextUtils.isEmpty(oldFilePath)) {
            return oldFilePath;
        }
        // Every ".jpg" in the path is replaced, not only the final extension.
        return oldFilePath.replace(DOT_JPG, "_original.jpg");
    }

    private static void backupFilesIn(File rootFile, String noteUuid) {
        if (TextUtils.isEmpty(noteUuid) || rootFile == null) {
            return;
        }
        File[] files = rootFile.listFiles();
        if (files == null || files.length <= 0) {
            return;
        }
        for (File existFile : files) {
            if (!existFile.exists() || !existFile.getName().contains(noteUuid)) {
                continue;
            }
            // Every file whose name contains the uuid is copied beside itself with ".bak"
            // appended, and its permission is reset. The uuid match is by substring, so other
            // notes whose names contain this uuid are copied too.
            File destDir = new File(rootFile, existFile.getName() + DOT_BAK);
            FileUtils.copyFile(existFile, destDir);
            FileUtils.setFilePermission(destDir, BaseApplication.getAppContext());
        }
    }

    private static void copyFilesToNewUuid(File rootFile, String oldUuid, String newUuid) {
        HwNotePadLog.info(TAG, "copyFileToNewUuid");
        if (rootFile == null || TextUtils.isEmpty(oldUuid) || TextUtils.isEmpty(newUuid)) {
            return;
        }
        File[] files = rootFile.listFiles();
        if (files == null || files.length <= 0) {
            return;
        }
        for (File existFile : files) {
            if (!existFile.exists() || !existFile.getName().contains(oldUuid)) {
                continue;
            }
            // The copy sits in the same directory with every occurrence of the old uuid swapped
            // for the new one. The source files are kept.
            File destDir = new File(rootFile, existFile.getName().replace(oldUuid, newUuid));
            FileUtils.copyFile(existFile, destDir);
        }
    }

    /**
     * restore bak file with newUuid.
     *
     * @param oldUuid
     *            Notepad uuid which prepare to update.
     * @param newUuid
     *            Notepad uuid replace old.
     * @param context
     *            Context instance.
     */
    public static void restoreBakFilesWithNewUuid(String oldUuid, String newUuid, Context context) {
        HwNotePadLog.info(TAG, "restoreBakFileWithNewUuid");
        // Copy all related files to the new uuid.
        if (context == null || TextUtils.isEmpty(oldUuid) || TextUtils.isEmpty(newUuid)) {
            return;
        }
        copyFilesToNewUuid(NotesUtils.getRecordDir(context), oldUuid, newUuid);
        copyFilesToNewUuid(NotesUtils.getThumbsDir(context), oldUuid, newUuid);
        copyFilesToNewUuid(NotesUtils.getImageDir(context), oldUuid, newUuid);
    }

    /**
     * remove a trailing timestamp in the form "_yyyyMMddHHmm_ssSSS" from the
     * file name, keeping the extension.
     *
     * @param fileRealNamePath
     *            string add new timestamp file path
     * @return return new string without timestamp
     */
    public static String stripModifiedTimeSuffix(String fileRealNamePath) {
        if (TextUtils.isEmpty(fileRealNamePath)) {
            return fileRealNamePath;
        }
        String titleFileTwo = "";

        // extract file suffix (.jpg, .jpeg, .PNG.txt, etc),Get the part before
        // the suffix as a part that
        // may contain a timestamp
        int lastIndex = fileRealNamePath.lastIndexOf(".");
        // A dot at index 0, as in a hidden file name like ".bak", is treated as part of the name
        // and not as an extension.
        if (lastIndex > 0) {
            titleFileTwo = fileRealNamePath.substring(lastIndex);
        } else {
            lastIndex = fileRealNamePath.length();
        }
        String filePathOne = fileRealNamePath.substring(0, lastIndex);
        int lengthOne = filePathOne.length();
        // A base name of 19 characters or fewer cannot hold the "_yyyyMMddHHmm_ssSSS" suffix plus
        // a real name, so it is returned untouched. A name made only of the timestamp is also left
        // as it is.
        if (lengthOne <= UUID_LENGTH) {
            // no timestamp
            return fileRealNamePath;
        }
        int indexOfRealName = lengthOne - UUID_LENGTH;
        // The pattern is exactly 19 characters long, the same as UUID_LENGTH, so a find() inside
        // the 19-character tail can only succeed when the whole tail is the timestamp. For
        // example, "photo_123456789012_34567.jpg" becomes "photo.jpg", while "photo_12345.jpg" is
        // returned unchanged.
        Pattern pattern = Pattern.compile("_\\d{12}_\\d{5}");
        String lastChars = filePathOne.substring(indexOfRealName);
        Matcher matcher = pattern.matcher(lastChars);
        if (matcher.find()) {
            String filePathTwo = fileRealNamePath.substring(0, indexOfRealName);
            return filePathTwo + titleFileTwo;
        }
        return fileRealNamePath;
    }

    /**
     * Delete Txt file added with new timestamp.
     * 
     * @param context
     *            context
     * @param noteable
     *            Noteable item
     */
    @WorkerThread
    public static void deleteOutOfDateGraffitiFiles(Context context, Noteable noteable) {
        if (noteable == null) {
            HwNotePadLog.debug(TAG, "deleteOutOfDateGraffitiFile -> get null noteable");
            return;
        }
        deleteOutOfDateGraffitiFile(context, noteable.getData1());
        deleteOutOfDateGraffitiFile(context, noteable.getData9());
    }

    /**
     * Delete Txt file added with new timestamp.
     * 
     * @param context
     *            Context
     * @param itemPicPath
     *            string add new timestamp pic file path
     */
    @WorkerThread
    public static void deleteOutOfDateGraffitiFile(Context context, String itemPicPath) {
        String itemTxtPath = getLastPathSegment(itemPicPath);
        if (itemTxtPath == null || !itemTxtPath.endsWith(DOT_TXT)) {
            HwNotePadLog.debug(TAG, "deleteOutOfDateGraffitiFile -> not graffiti item");
            return;
        }
        String itemTxtName;
        boolean isEnt = false;
        if (itemTxtPath.endsWith(ENT_GRAFFITI_SUFFIX)) {
            isEnt = true;
            itemTxtName = itemTxtPath.replace(ENT_GRAFFITI_SUFFIX, "");
        } else {
            itemTxtName = itemTxtPath.replace(DOT_TXT, "");
        }
        // The graffiti name has the form "<uuid>_..._<time>.txt", or ends in "ent.txt" for the ent
        // variant. The first segment is the uuid and the last is the reference time. If either is
        // missing or not valid, nothing is deleted.
        String[] itemNames = itemTxtName.split(UNDERLINE);
        if (itemNames.length <= 1) {
            HwNotePadLog.error(TAG, "deleteOutOfDateGraffitiFile -> file name illegal");
            return;
        }
        String uuid = itemNames[0];
        long modifiedTime = -1L;
        try {
            modifiedTime = Long.parseLong(itemNames[itemNames.length - 1]);
        } catch (NumberFormatException e) {
            HwNotePadLog.debug(TAG, "deleteOutOfDateGraffitiFile -> modifiedTime illegal");
        }
        if (TextUtils.isEmpty(uuid) || modifiedTime <= 0) {
            return;
        }
        HwNotePadLog.info(TAG, "deleteOutOfDateGraffitiFile -> start delete out of date file for uuid:"
                + uuid + ", before modifiedTime:" + modifiedTime);
        File imageDir = NotesUtils.getImageDir(context);
        File[] files = imageDir.listFiles();
        if (files == null) {
            return;
        }
        for (File targetFile : files) {
            if (targetFile == null || !targetFile.exists() || TextUtils.isEmpty(targetFile.getName())) {
                HwNotePadLog.error(TAG, "checkIfDeleteGraffitiFile -> file illegal");
                continue;
            }
            String fileRealName = targetFile.getName();
            if (!fileRealName.contains(uuid)) {
                HwNotePadLog.debug(TAG, "checkIfDeleteGraffitiFile -> not target file");
                continue;
            }
            // Ent and plain graffiti files are cleaned separately. An ent reference removes only
            // stale "ent.txt" files, and a plain reference removes only stale plain ".txt" files
            // with the same uuid.
            if (!isEnt || fileRealName.endsWith(ENT_GRAFFITI_SUFFIX)) {
                if (!isEnt && (fileRealName.endsWith(ENT_GRAFFITI_SUFFIX) || !fileRealName.endsWith(DOT_TXT))) {
                    HwNotePadLog.debug(TAG, "checkIfDeleteGraffitiFile -> not text file");
                    continue;
                }
                boolean deleteSuccess = isFileOutOfDate(
                        fileRealName.replace(ENT_GRAFFITI_SUFFIX, "").replace(DOT_TXT, ""), modifiedTime)
                        && targetFile.delete();
                HwNotePadLog.info(TAG,
                        CommonUtils.concatBoolean("checkIfDeleteGraffitiFile -> deleteResult:", deleteSuccess));
            } else {
                HwNotePadLog.debug(TAG, "checkIfDeleteGraffitiFile -> not ent text file");
                continue;
            }
        }
    }

    /**
     * Delete Thumb file added with new timestamp.
     * 
     * @param context
     *            Context
     * @param filePath
     *            string add new timestamp file path
     */
    @WorkerThread
    public static void deleteOutOfDateThumbsAndImages(Context context, String filePath) {
        String itemPicPath = getLastPathSegment(filePath);
        if (itemPicPath == null || !itemPicPath.endsWith(GRAFFITI_THUMB_SUFFIX)) {
            HwNotePadLog.debug(TAG, "deleteOutOfDateThumbsAndImages -> not graffiti item");
            return;
        }
        // This strips the thumb suffix and the optional list-item prefix, so the remaining name
        // splits into a uuid and a trailing time, just as with graffiti text files.
        String thumbName = itemPicPath.replace(GRAFFITI_THUMB_SUFFIX, "");
        if (thumbName.startsWith(LIST_THUMB_FILE_PREFIX)) {
            thumbName = thumbName.replaceFirst(LIST_THUMB_FILE_PREFIX, "");
        }
        String[] thumbNames = thumbName.split(UNDERLINE);
        if (thumbNames.length <= 1) {
            HwNotePadLog.error(TAG, "deleteOutOfDateThumbsAndImages -> file name illegal");
            return;
        }
        String uuid = thumbNames[0];
        long modifiedTime = -1L;
        try {
            modifiedTime = Long.parseLong(thumbNames[thumbNames.length - 1]);
        } catch (NumberFormatException e) {
            HwNotePadLog.error(TAG, "deleteOutOfDateThumbsAndImages -> modifiedTime illegal");
        }
        if (TextUtils.isEmpty(uuid) || modifiedTime <= 0) {
            return;
        }
        HwNotePadLog.info(TAG,
                "deleteOutOfDateThumbsAndImages -> start delete out of date file for uuid:"
                + uuid + ", before modifiedTime:" + modifiedTime);
        File thumbsDir = NotesUtils.getThumbsDir(context);
        File[] thumbsFiles = thumbsDir.listFiles();
        if (thumbsFiles != null) {
            for (File targetFile : thumbsFiles) {
                deleteOutdatedThumbOrImage(targetFile, uuid, modifiedTime);
            }
        }
        File imageDir = NotesUtils.getImageDir(context);
        File[] imagesFiles = imageDir.listFiles();
        if (imagesFiles != null) {
            for (File targetFile : imagesFiles) {
                deleteOutdatedThumbOrImage(targetFile, uuid, modifiedTime);
            }
        }
    }

    /**
     * Ensure the file name is legal.
     * 
     * @param fileName
     *            file name to display.
     * @return String file name only including legal characters.
     */
    public static String sanitizeFileName(String fileName) {
        String regEx = "[\\\\/:*?\"<>|]";
        Pattern pattern = Pattern.compile(regEx);
        Matcher matcher = pattern.matcher(fileName);
        String newFileName = matcher.replaceAll("");
        // Characters that file systems reject are removed. If nothing is left, "notepad" is used
        // so the name is never empty.
        if (TextUtils.isEmpty(newFileName)) {
            return "notepad";
        }

        return newFileName;
    }

    /**
     * format file size with B/KB/MB/GB format.
     *
     * @param size
     *            File length.
     * @return Formatted string such as 123.45KB.
     */
    public static String formatFileSize(long size) {
        Context context = BaseApplication.getAppContext();

        String fileSize = String.format(Locale.ROOT, context.getString(R.string.attachment_b), "0");

        DecimalFormat df = new DecimalFormat("#.00");

        if (size == 0) {
            return fileSize;
        }

        try {
            // The thresholds are decimal powers of 1000, not 1024. For example, 123450 bytes is
            // shown as "123.45" KB. With "#.00", 5 bytes shows as "5.00", and 500 bytes shown as
            // KB would be ".50".
            if (size < ONE_THOUSAND) {
                fileSize = String.format(Locale.ROOT, context.getString(R.string.attachment_b),
                        df.format((double) size));
            } else if (size < ONE_MILLION) {
                fileSize = String.format(Locale.ROOT, context.getString(R.string.attachment_kb),
                        df.format(size / (double) ONE_THOUSAND));
            } else if (size < ONE_BILLION) {
                fileSize = String.format(Locale.ROOT, context.getString(R.string.attachment_mb),
                        df.format(size / (double) ONE_MILLION));
            } else {
                // Sizes of one billion bytes or more skip the localized resource and use a fixed "
                // GB" label.
                fileSize = df.format(size / (double) ONE_BILLION) + " GB";
            }
        } catch (ArithmeticException arithE) {
            HwNotePadLog.warn(TAG, "formatFileSize ArithmeticException");
        }
        return fileSize;
    }

    /**
     * Get an available name of title.
     * 
     * @param uri
     *            Uri of file.
     * @param uriPath
     *            Path corresponding to uri.
     * @param uuid
     *            File storage path name.
     * @param uriPaths
     *            Non-cooperative file path strings.
     * @return String File title.
     */
    public static String getCopyTitle(Uri uri, String uriPath, String uuid, List<String> uriPaths) {
        if (uriPath == null || uuid == null || uriPaths == null) {
            HwNotePadLog.warn(TAG, "getTitleCopy -> input param is error");
            return "";
        }
        String fileSuffix = "";

        int indexOfSlash = uriPath.lastIndexOf(File.separator);
        if (indexOfSlash < 0) {
            return "";
        }
        int lastIndex = uriPath.lastIndexOf(".");
        // A dot is taken as the extension only when it comes after the last separator, so dots in
        // directory names are ignored.
        if (lastIndex > 0 && lastIndex > indexOfSlash) {
            fileSuffix = uriPath.substring(lastIndex);
        } else {
            lastIndex = uriPath.length();
        }
        String uriFileNameNoSuffix = uriPath.substring(indexOfSlash + 1, lastIndex);
        // Files from this app's own authority already carry a timestamp, which is removed so that
        // stamps do not pile up on each copy.
        if ("com.huawei.notepad".equals(uri.getAuthority())) {
            uriFileNameNoSuffix = FileUtils.stripModifiedTimeSuffix(uriFileNameNoSuffix);
        }

        // add (1) suffix.
        String fileSuffixTwo = uriFileNameNoSuffix;
        // Names already tracked in uriPaths do not count as conflicts. For example, "a.txt"
        // becomes "a(1).txt" and then "a(2).txt" until no other file in the uuid directory has
        // that name once its timestamp is stripped.
        if (hasUnlistedUuidFile(CommonUtils.concatTwo(fileSuffixTwo, fileSuffix), uuid, uriPaths)) {
            fileSuffixTwo += "(1)";
        }
        // Increase the number in parentheses until no conflicting file exists.
        int uuidIndex = 1;
        while (hasUnlistedUuidFile(CommonUtils.concatTwo(fileSuffixTwo, fileSuffix), uuid, uriPaths)) {
            uuidIndex++;
            // This cuts after the last "(", so only the counter added here is replaced, even when
            // the original name has its own parentheses.
            String fileSuffixThree2 = fileSuffixTwo.substring(0, fileSuffixTwo.lastIndexOf("(") + 1);
            fileSuffixTwo = fileSuffixThree2 + uuidIndex + ")";
        }
        String fileTitle = CommonUtils.concatTwo(fileSuffixTwo, fileSuffix);
        if (!(TextUtils.isEmpty(fileTitle))) {
            int dotIndex1 = fileTitle.lastIndexOf(".");
            String fileSuffixFour = "";
            if (dotIndex1 > 0) {
                fileSuffixFour = fileTitle.substring(dotIndex1);
            } else {
                dotIndex1 = fileTitle.length();
            }
            // The unique title still gets a "_yyyyMMddHHmm_ssSSS" stamp before its extension.
            // stripModifiedTimeSuffix removes exactly this form when names are compared later.
            SimpleDateFormat simpleTime = new SimpleDateFormat("yyyyMMddHHmm_ssSSS");
            String timeInfo = simpleTime.format(new Date());
            fileTitle = fileTitle.substring(0, dotIndex1) + "_" + timeInfo + fileSuffixFour;
        }
        return fileTitle;
    }

    /**
     * get cache files dir
     * 
     * @param context
     *            context
     * @return cache files dir.
     */
    public static File getCacheFileDir(Context context) {
        if (context == null) {
            return null;
        }
        File cacheFileDir = new File(context.getCacheDir(), FILE_SEPERATOR);
        if (!cacheFileDir.exists()) {
            boolean isOK = cacheFileDir.mkdirs();
            if (!isOK) {
                HwNotePadLog.warn(TAG, "getCacheFileDir dir mk failed");
            }
        }
        return cacheFileDir;
    }

    /**
     * Get cache directory of Image
     * 
     * @param context
     *            context
     * @return express cache dir
     */
    public static File getCacheImageFileDir(Context context) {
        if (context == null) {
            return null;
        }
        File cacheFileDir = new File(context.getCacheDir(), IMAGE_DIR_SEPERATOR);
        if (!cacheFileDir.exists()) {
            boolean isOK = cacheFileDir.mkdirs();
            if (!isOK) {
                HwNotePadLog.debug(TAG, "getCacheImageFileDir File cache dir mk failed");
            }
        }
        return cacheFileDir;
    }

    /**
     * Delete files items in bak.
     * 
     * @param context
     *            Context instance.
     */
    public static void removeBakFile(Context context) {
        HwNotePadLog.info(TAG, "remove bak file.");
        if (context == null) {
            return;
        }
        // This deletes every ".bak" in the three attachment directories, for all notes, on a pool
        // thread.
        ThreadPoolManager2.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                removeAllBakFiles(NotesUtils.getRecordDir(context));
                removeAllBakFiles(NotesUtils.getThumbsDir(context));
                removeAllBakFiles(NotesUtils.getImageDir(context));
            }
        });
    }

    /**
     * Remove the temp share file.
     * 
     * @param context
     *            Context
     */
    public static void removeTempExShareTemp(Context context) {
        if (context == null) {
            return;
        }
        File externalCacheDir = context.getCacheDir();
        if ((externalCacheDir == null) || !externalCacheDir.exists() || !externalCacheDir.isDirectory()) {
            return;
        }
        File[] allFiles = externalCacheDir.listFiles();

        if ((allFiles == null) || (allFiles.length <= 0)) {
            HwNotePadLog.debug(TAG, "no temp file");
        } else {
            for (File allFile : allFiles) {
                // Everything at the top level of the internal cache is deleted except this one
                // file. Directories that are not empty stay, because File.delete() fails on them.
                if (allFile.getName().equalsIgnoreCase("DADKKWPOGJKA.png")) {
                    continue;
                }
                boolean deleteResult = allFile.delete();
                HwNotePadLog.debug(TAG, CommonUtils.concatBoolean("delete share file result: ", deleteResult));
            }
        }
    }

    /**
     * remove temp take picture file.
     * 
     * @param context
     *            Activity context.
     */
    public static void removeTempPictureFile(Context context) {
        if (context == null) {
            return;
        }
        File tempImgFile = new File(context.getCacheDir(), TEMP_PICTURE);
        if (!tempImgFile.exists()) {
            return;
        }
        if (!tempImgFile.delete()) {
            HwNotePadLog.debug(TAG, "Delete temp File failed, will try next time.");
        }
    }

    /**
     * get temp dir to wps, create if necessary
     * 
     * @param context
     *            Context
     * @return temp dir to wps
     */
    public static File getCacheToWpsFileDir(Context context) {
        if (context == null) {
            return null;
        }
        File toWpsFileDir = new File(context.getCacheDir(), TEMP_TO_WPS);
        if (!toWpsFileDir.exists()) {
            boolean isOk = toWpsFileDir.mkdirs();
            if (!isOk) {
                HwNotePadLog.error(TAG, "getCacheToWpsFileDir File cache dir mk failed");
            }
        }
        return toWpsFileDir;
    }

    /**
     * get temporary copy of cache dir, create if necessary
     * 
     * @param context
     *            Context
     * @return cache copy dir
     */
    public static File getCacheCopyDir(Context context) {
        if (context == null) {
            return null;
        }
        File cacheFileDir = new File(context.getCacheDir(), TEMPORARY_COPY);
        if (!cacheFileDir.exists()) {
            boolean isOK = cacheFileDir.mkdirs();
            if (!isOK) {
                HwNotePadLog.error(TAG, "File cache dir mk failed");
            }
        }
        return cacheFileDir;
    }

    /**
     * Get an available file name from path.
     * 
     * @param dir
     *            Directory.
     * @param fileName
     *            file name.
     * @return String
     */
    public static String getUniqueFileName(File dir, String fileName) {
        int idx = 0;
        if (dir.exists()) {
            ArrayList<String> arrayList = new ArrayList<String>();
            File[] file = dir.listFiles();
            // If the directory is empty or cannot be listed, the name is returned as it is.
            if (file == null || file.length == 0) {
                return fileName;
            }
            for (File f : file) {
                if (f.isFile()) {
                    final String name = f.getName();
                    arrayList.add(name);
                }
            }
            String fileNameSuffix = fileName;
            while (true) {
                if (idx != 0) {
                    StringBuilder name = new StringBuilder(fileName);
                    // The counter goes in before the last dot. For example, "a.txt" becomes
                    // "a(1).txt", then "a(2).txt". Only regular files count as taken, so a
                    // directory with the same name does not force a new index.
                    int dotIndex = name.lastIndexOf(".");
                    name.insert(dotIndex < 0 ? name.length() : dotIndex, "(" + idx + ")");
                    fileNameSuffix = name.toString();
                }
                if (arrayList.contains(fileNameSuffix)) {
                    idx++;
                } else {
                    break;
                }
            }
            return fileNameSuffix;
        }
        return fileName;
    }

    /**
     * get document sub dir, create if necessary
     * 
     * @return sub dir
     */
    public static File getDocumentNotePadDir() {
        String docDir;
        try {
            docDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS)
                    .getCanonicalPath();
            File docSubDir = new File(docDir, NOTEPAD_DIR_SEPERATOR);
            if (!docSubDir.exists()) {
                if (!docSubDir.mkdirs()) {
                    HwNotePadLog.error(TAG, "document sub file dir mk failed.");
                    return null;
                }
            }
            // The canonical form is returned, so callers get a resolved path. On any I/O failure
            // the result is null.
            return docSubDir.getCanonicalFile();
        } catch (IOException e) {
            HwNotePadLog.error(TAG, "get sub canonical file failed.");
            return null;
        }
    }

    /**
     * get cache share dir, create if necessary
     * 
     * @param context
     *            context
     * @return share dir
     */
    public static File getExternalShareDir(Context context) {
        if (context == null) {
            return null;
        }
        // This is built under the external cache directory, unlike the other share directory,
        // which lives in the internal cache.
        File fileCacheDir = new File(context.getExternalCacheDir(), TEMPORARY_FILE_SHARE);
        if (!fileCacheDir.exists()) {
            boolean isOK = fileCacheDir.mkdirs();
            if (!isOK) {
                HwNotePadLog.debug(TAG, "getExDir File cache dir mk failed");
            }
        }
        return fileCacheDir;
    }

    /**
     * Returns the trailing element from a file URI path
     * 
     * @param path
     *            String file path
     * @return Last path segment.
     */
    public static String getLastPathSegment(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        // split() drops trailing empty strings, so "a/b/" gives "b". A path made only of slashes
        // gives an empty array, which returns null.
        String[] pathSplit = path.split("/");
        if (pathSplit.length > 0) {
            return pathSplit[pathSplit.length - 1];
        }
        return null;
    }

    /**
     * Get file size by uri length
     * 
     * @param context
     *            Context
     * @param uri
     *            Uri of file
     * @return file size
     */
    public static long getUriFileSize(Context context, Uri uri) {
        if (context == null) {
            return 0L;
        }
        if (uri == null) {
            return 0L;
        }
        InputStream is = null;
        long fileSize = 0L;
        try {
            is = context.getContentResolver().openInputStream(uri);
            if (is != null) {
                // The size is counted by reading the whole stream. Failures give 0.
                byte[] buffer = new byte[COPY_BUFFER_SIZE];
                int read;
                while ((read = is.read(buffer)) != -1) {
                    fileSize += read;
                }
            }
        } catch (IOException ioE) {
            HwNotePadLog.warn(TAG, "getFileSize IOException");
            fileSize = 0L;
        } finally {
            AppUtils.closeQuietly(is);
        }
        return fileSize;
    }

    /**
     * Get file size
     * 
     * @param targetFile
     *            File
     * @return file size
     */
    public static long getFileSize(File targetFile) {
        if (targetFile.exists()) {
            long fileSize = 0L;
            try (FileInputStream fileInputStream = new FileInputStream(targetFile);) {
                // The size comes from available() on the open stream. If it cannot be read, 0 is
                // returned, the same as for a missing file.
                fileSize = fileInputStream.available();
            } catch (FileNotFoundException fileNotFound) {
                HwNotePadLog.warn(TAG, "getFileSize FileNotFoundException");
            } catch (IOException ioE) {
                HwNotePadLog.warn(TAG, "getFileSize IOException");
            }
            return fileSize;
        }
        return 0L;
    }

    /**
     * Tell the media scanner that a file was written, moved or deleted.
     *
     * @param file the file
     * @param context context
     */
    public static void refreshFile(File file, Context context) {
        if (file == null) {
            return;
        }
        refreshFile(file.getPath(), context);
    }

    /**
     * Tell the media scanner that the file at a path was written, moved or deleted.
     *
     * @param path the file path
     * @param context context
     */
    public static void refreshFile(String path, Context context) {
        if (TextUtils.isEmpty(path) || context == null) {
            return;
        }
        MediaScannerConnection.scanFile(context, new String[] {path}, null, null);
    }

    /**
     * Limit a file (or folder) to the app: readable and writable by its owner only.
     *
     * @param file the file
     * @param context context
     */
    public static void setFilePermission(File file, Context context) {
        if (file == null || !file.exists()) {
            return;
        }
        boolean isSet = file.setReadable(false, false) & file.setReadable(true, true)
                & file.setWritable(false, false) & file.setWritable(true, true);
        if (file.isDirectory()) {
            isSet &= file.setExecutable(false, false) & file.setExecutable(true, true);
        }
        if (!isSet) {
            HwNotePadLog.warn(TAG, "setFilePermission failed");
        }
    }

    /**
     * Limit the file at a path to the app.
     *
     * @param path the file path
     * @param context context
     */
    public static void setFilePermission(String path, Context context) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        setFilePermission(new File(path), context);
    }

    /**
     * Delete a file, or a folder with all it holds.
     *
     * @param file file or folder
     * @return true when nothing is left at that path
     */
    public static boolean deleteFile(File file) {
        if (file == null || !file.exists()) {
            return true;
        }
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteFile(child);
                }
            }
        }
        boolean isDeleted = file.delete();
        if (!isDeleted) {
            HwNotePadLog.warn(TAG, "deleteFile failed");
        }
        return isDeleted;
    }

    /**
     * Delete a file and tell the media scanner.
     *
     * @param file the file
     * @param context context
     * @return true when the file is gone
     */
    public static boolean deleteFile(File file, Context context) {
        boolean isDeleted = deleteFile(file);
        refreshFile(file, context);
        return isDeleted;
    }

    /**
     * Delete everything inside a folder and keep the folder.
     *
     * @param dir the folder
     * @return true when every child was deleted
     */
    public static boolean clearDirectory(File dir) {
        if (dir == null || !dir.isDirectory()) {
            return false;
        }
        boolean isCleared = true;
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                isCleared &= deleteFile(child);
            }
        }
        return isCleared;
    }

    /**
     * Copy a file, replacing the target.
     *
     * @param src source file
     * @param dest target file
     * @return true on success
     */
    public static boolean copyFile(File src, File dest) {
        return copyFile(src, dest, false);
    }

    /**
     * Copy a file.
     *
     * @param src source file
     * @param dest target file
     * @param isAppend true to append to the target instead of replacing it
     * @return true on success
     */
    public static boolean copyFile(File src, File dest, boolean isAppend) {
        if (src == null || dest == null || !src.isFile()) {
            HwNotePadLog.warn(TAG, "copyFile -> no source file");
            return false;
        }
        File parent = dest.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            HwNotePadLog.warn(TAG, "copyFile -> mkdirs failed");
            return false;
        }
        try (InputStream in = new FileInputStream(src);
             OutputStream out = new FileOutputStream(dest, isAppend)) {
            copyStream(in, out);
            return true;
        } catch (IOException e) {
            HwNotePadLog.error(TAG, "copyFile IOException");
            return false;
        }
    }

    /**
     * Copy the content behind a uri into a file.
     *
     * @param context context
     * @param uri source uri
     * @param dest target file
     * @return true on success
     */
    public static boolean copyFromUri(Context context, Uri uri, File dest) {
        if (context == null || uri == null || dest == null) {
            return false;
        }
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(dest)) {
            if (in == null) {
                return false;
            }
            copyStream(in, out);
            return true;
        } catch (IOException | SecurityException e) {
            HwNotePadLog.error(TAG, "copyFromUri failed");
            return false;
        }
    }

    private static void copyStream(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[COPY_BUFFER_SIZE];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
        out.flush();
    }

    /**
     * Move (rename) a file, copying it when a rename is not possible.
     *
     * @param src source file
     * @param dest target file
     * @return true on success
     */
    public static boolean moveFile(File src, File dest) {
        try {
            moveFile(src, dest, true);
            return true;
        } catch (IOException e) {
            HwNotePadLog.error(TAG, "moveFile IOException");
            return false;
        }
    }

    /**
     * Move (rename) a file, copying it when a rename is not possible.
     *
     * @param src source file
     * @param dest target file
     * @param isOverwrite true to replace an existing target
     * @throws IOException when the file cannot be moved
     */
    public static void moveFile(File src, File dest, boolean isOverwrite) throws IOException {
        if (src == null || dest == null || !src.exists()) {
            throw new IOException("moveFile: no source file");
        }
        if (dest.exists()) {
            if (!isOverwrite) {
                throw new IOException("moveFile: target exists");
            }
            deleteFile(dest);
        }
        File parent = dest.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            throw new IOException("moveFile: mkdirs failed");
        }
        if (src.renameTo(dest)) {
            return;
        }
        if (!copyFile(src, dest) || !src.delete()) {
            throw new IOException("moveFile: copy failed");
        }
    }

    /**
     * Whether a file exists.
     *
     * @param file the file
     * @return true when it exists
     */
    public static boolean fileExists(File file) {
        return file != null && file.exists();
    }

    /**
     * Whether a file is a plain, readable file.
     *
     * @param file the file
     * @return true when it can be read
     */
    public static boolean isFileLegal(File file) {
        return file != null && file.isFile() && file.canRead();
    }

    /**
     * Create an empty file, with its parent folders.
     *
     * @param file the file
     * @param isOverwrite true to replace an existing file
     * @return true when the file exists afterwards
     * @throws IOException when it cannot be created
     */
    public static boolean createFile(File file, boolean isOverwrite) throws IOException {
        if (file == null) {
            return false;
        }
        if (file.exists()) {
            if (!isOverwrite) {
                return true;
            }
            deleteFile(file);
        }
        File parent = file.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            throw new IOException("createFile: mkdirs failed");
        }
        return file.createNewFile() || file.exists();
    }

    /**
     * Read a text file (UTF-8).
     *
     * @param path the file path
     * @return the text, or an empty string when it cannot be read
     */
    public static String readFileToString(String path) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        File file = new File(path);
        if (!file.isFile()) {
            HwNotePadLog.warn(TAG, "readFileToString -> no file");
            return "";
        }
        try (InputStream in = new FileInputStream(file);
             ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            copyStream(in, out);
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            HwNotePadLog.error(TAG, "readFileToString IOException");
            return "";
        }
    }

    /**
     * Write a text (UTF-8) to a file, replacing it.
     *
     * @param content the text
     * @param path the file path
     * @return the file written
     * @throws IOException when it cannot be written
     */
    public static File writeStringToFile(String content, String path) throws IOException {
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            throw new IOException("writeStringToFile: mkdirs failed");
        }
        try (OutputStream out = new FileOutputStream(file)) {
            out.write((content == null ? "" : content).getBytes(StandardCharsets.UTF_8));
            out.flush();
        }
        return file;
    }

    /**
     * Hex digest (SHA-256) of a file's bytes, the hash stored with an attachment.
     *
     * @param file the file
     * @return the hex digest, or null when the file cannot be read
     */
    public static String getFileHash(File file) {
        if (file == null || !file.isFile()) {
            return null;
        }
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            byte[] buffer = new byte[COPY_BUFFER_SIZE];
            int read;
            while ((read = in.read(buffer)) != -1) {
                digest.update(buffer, 0, read);
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) {
                hex.append(String.format(Locale.ROOT, "%02x", b));
            }
            return hex.toString();
        } catch (IOException | NoSuchAlgorithmException e) {
            HwNotePadLog.error(TAG, "getFileHash failed");
            return null;
        }
    }

    /**
     * Check that a zip opens and that no entry name leaves the folder it is unpacked in.
     *
     * @param zipFile the zip
     * @param context context
     * @throws IOException when the zip cannot be read or holds a bad entry name
     */
    public static void checkZipFile(File zipFile, Context context) throws IOException {
        if (zipFile == null || !zipFile.isFile()) {
            throw new IOException("checkZipFile: no zip file");
        }
        try (ZipFile zip = new ZipFile(zipFile)) {
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                String name = entries.nextElement().getName();
                if (name.contains("..") || name.startsWith("/") || name.startsWith("\\")) {
                    throw new IOException("checkZipFile: bad entry name");
                }
            }
        }
    }
}
