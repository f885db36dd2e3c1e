/*
 * Copies read-later page content from content URIs into the app's local and server HTML
 * directories and a thumbnail directory, and deletes those copies later. The copy methods split a
 * comma-separated list into a destination name and source URIs. Each destination is checked with
 * isInsideDirectory before copyUriFile streams the bytes and refreshes the written path.
 * deleteReadLaterFiles rebuilds the same directory and cache names from a parameter map and
 * removes them through deleteSafeFile and deleteRecursively. The class holds no mutable state; the
 * two constants are read-only lookup data.
 */
package com.huawei.android.notepad.readlater.util;

import app.common.util.AppUtils;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import app.common.util2.CommonUtils;

import app.log.HwNotePadLog;
import com.huawei.haf.application.BaseApplication;
import com.huawei.haf.common.utils.DeviceUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.Normalizer;
import java.util.Map;
import java.util.Optional;
import java.util.regex.Pattern;
import com.huawei.android.notepad.utils.FileUtils;

public class ReadLaterFileUtil {
    /**
     * Lowercase lookup table used by sha256Hex to turn each 4-bit half of a byte into one
     * character.
     */
    private static final char[] HEX_DIGITS = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
    /**
     * Used with find(), so a match anywhere in the name rejects it; for example "a/../b" matches
     * on its "/.." part.
     */
    private static final Pattern URL_TRAVERSAL_PATTERN = Pattern.compile("(.*([/\\\\]{1}[\\.\\.]{1,2}|[\\.\\.]{1,2}[/\\\\]{1}|\\.\\.)\\.)");

    public static void copyLocalHtmlFile(Context context, String mhtLocalUrlUriListString) {
        if (TextUtils.isEmpty(mhtLocalUrlUriListString) || "null".equals(mhtLocalUrlUriListString)) {
            HwNotePadLog.error("ReadLaterFileUtil", "copyLocalHtmlFile mhtLocalUrlUriListString null uri");
        } else if (mhtLocalUrlUriListString.contains(",")) {
            String[] locarhtml = mhtLocalUrlUriListString.split(",");
            if (locarhtml.length == 3) {
                // The folder name is appended to the base path with no separator added here.
                File desFile = new File(AppUtils.getLocalHtmlPath(context) + locarhtml[0]);
                // Appends ".html" only when missing, so "page" becomes "page.html" and "page.html"
                // stays as it is.
                String desName = locarhtml[0] == null ? locarhtml[0] : !locarhtml[0].endsWith(".html") ? CommonUtils.appendTwoStrings(new StringBuilder(), locarhtml[0], ".html") : locarhtml[0];
                File file = new File(desFile, desName);
                // Canonical containment check; a name that resolves outside the local HTML path
                // aborts the whole copy before any file is written.
                if (!isInsideDirectory(file, AppUtils.getLocalHtmlPath(context))) {
                    HwNotePadLog.error("ReadLaterFileUtil", "copyLocalHtmlFile destination is out of local html path");
                    return;
                }
                copyUriFile(Uri.parse(locarhtml[2]), file.getPath());
                if (DeviceUtils.isAndroid12OrLater()) {
                    FileUtils.refreshFile(file, context);
                } else {
                    FileUtils.refreshFile(file, context);
                }
            } else if (locarhtml.length > 3) {
                // Same page copy as the three-part case, followed by the resource copies below.
                File desFile = new File(AppUtils.getLocalHtmlPath(context) + locarhtml[0]);
                String desName = locarhtml[0] == null ? locarhtml[0] : !locarhtml[0].endsWith(".html") ? CommonUtils.appendTwoStrings(new StringBuilder(), locarhtml[0], ".html") : locarhtml[0];
                File file = new File(desFile, desName);
                if (!isInsideDirectory(file, AppUtils.getLocalHtmlPath(context))) {
                    HwNotePadLog.error("ReadLaterFileUtil", "copyLocalHtmlFile destination is out of local html path");
                    return;
                }
                copyUriFile(Uri.parse(locarhtml[2]), file.getPath());
                if (DeviceUtils.isAndroid12OrLater()) {
                    FileUtils.refreshFile(file, context);
                } else {
                    FileUtils.refreshFile(file, context);
                }
                // Resources go into a sibling "<name>.files" folder inside the page folder, named
                // after the last segment of each source URI.
                File filesDirFile = new File(desFile, CommonUtils.appendTwoStrings(new StringBuilder(), locarhtml[0], ".files"));
                for (int i = 3; i < locarhtml.length; i++) {
                    File picUrlFile = new File(filesDirFile, lastPathSegment(locarhtml[i]));
                    // A single bad resource name is skipped with continue, so the other resources
                    // are still copied.
                    if (!isInsideDirectory(picUrlFile, AppUtils.getLocalHtmlPath(context))) {
                        HwNotePadLog.error("ReadLaterFileUtil", "copyLocalHtmlFile destination is out of local html path");
                        continue;
                    }
                    copyUriFile(Uri.parse(locarhtml[i]), picUrlFile.getPath());
                    if (DeviceUtils.isAndroid12OrLater()) {
                        FileUtils.refreshFile(picUrlFile, context);
                    } else {
                        FileUtils.refreshFile(picUrlFile, context);
                    }
                }
            } else {
                HwNotePadLog.error("ReadLaterFileUtil", "copyLocalHtmlFile mhtLocalUrlUriListString is not correct size");
            }
        } else {
            HwNotePadLog.error("ReadLaterFileUtil", "mhtLocalUrlUriListString not contains :,");
        }
    }

    /**
     * Expects "name,<unused>,uri[,uri...]". Every entry from index 2 on, the first one included,
     * is copied into serverhtml/<name>/ under the digest directory, using the last URI segment as
     * the file name.
     */
    public static void copyServerHtmlFile(Context context, String htmlUrlUriListString) {
        HwNotePadLog.info("ReadLaterFileUtil", "copyServerHtmlFile");
        if (context == null || TextUtils.isEmpty(htmlUrlUriListString) || "null".equals(htmlUrlUriListString)) {
            HwNotePadLog.error("ReadLaterFileUtil", "copyServerHtmlFile param is invalid");
        } else if (htmlUrlUriListString.contains(",")) {
            String[] htmlArray = htmlUrlUriListString.split(",");
            if (htmlArray.length >= 3) {
                String serverHTmlPathDir = AppUtils.getDigestDirectory(context) + File.separator + "serverhtml" + File.separator;
                File webfileDirFile = new File(serverHTmlPathDir + htmlArray[0]);
                for (int j = 2; j < htmlArray.length; j++) {
                    File picUrlFile = new File(webfileDirFile, lastPathSegment(htmlArray[j]));
                    // Each entry is checked on its own; rejected entries are skipped and the loop
                    // goes on.
                    if (!isInsideDirectory(picUrlFile, serverHTmlPathDir)) {
                        HwNotePadLog.error("ReadLaterFileUtil", "copyServerHtmlFile destination is out of server html path");
                        continue;
                    }
                    try {
                        // The canonical path is passed on, so an IOException from getCanonicalPath
                        // skips only this entry.
                        copyUriFile(Uri.parse(htmlArray[j]), picUrlFile.getCanonicalPath());
                        if (DeviceUtils.isAndroid12OrLater()) {
                            FileUtils.refreshFile(picUrlFile, context);
                        } else {
                            FileUtils.refreshFile(picUrlFile, context);
                        }
                    } catch (IOException e) {
                        HwNotePadLog.error("ReadLaterFileUtil", "getCanonicalPath IOException");
                    }
                }
            } else {
                HwNotePadLog.info("ReadLaterFileUtil", "copyServerHtmlFile htmlUrlUriListString is not correct size");
            }
        } else {
            HwNotePadLog.warn("ReadLaterFileUtil", "htmlUrlUriListString not contains :,");
        }
    }

    /**
     * Acts only on URLs containing the given content authority and does nothing for any other URL.
     * The copy is named after the URL's last segment with ".jpg" appended.
     */
    public static void copyThumbnailFile(Context context, String thumbnailUrl) {
        HwNotePadLog.info("ReadLaterFileUtil", "copyThumbnailFile");
        if (thumbnailUrl.contains("content://com.huawei.hitouch")) {
            String primaryImagePath = AppUtils.getPrimaryImagePath(context);
            String primaryImagePathName = primaryImagePath + lastPathSegment(thumbnailUrl);
            copyUriFile(Uri.parse(thumbnailUrl), primaryImagePathName + ".jpg");
            if (DeviceUtils.isAndroid12OrLater()) {
                FileUtils.refreshFile(primaryImagePathName, context);
            } else {
                FileUtils.refreshFile(primaryImagePathName, context);
            }
        }
    }

    /**
     * Returns the existing file path without copying when a file with the URL's last segment
     * already sits in the primary image directory. Otherwise it copies, returns the path when
     * copyUriFile reports 0, and returns null on -1.
     */
    public static String copyThumbnailReturnFile(Context context, String thumbnailUrl) {
        HwNotePadLog.info("ReadLaterFileUtil", "copyThumbnailReturnFile");
        String primaryImagePath = AppUtils.getPrimaryImagePath(context);
        String primaryImagePathName = primaryImagePath + lastPathSegment(thumbnailUrl);
        if (CommonUtils.fileExists(primaryImagePathName)) {
            return primaryImagePathName;
        }
        int status = copyUriFile(Uri.parse(thumbnailUrl), primaryImagePathName);
        if (DeviceUtils.isAndroid12OrLater()) {
            FileUtils.refreshFile(primaryImagePathName, context);
        } else {
            FileUtils.refreshFile(primaryImagePathName, context);
        }
        if (status == 0) {
            return primaryImagePathName;
        }
        return null;
    }

    /* Copies the content behind fromFileUri into toFileString; returns 0 on success, -1 otherwise. */
    public static int copyUriFile(Uri fromFileUri, String toFileString) {
        // Declared without an initializer so each catch block below can assign it before the
        // shared cleanup.
        InputStream inputStream;
        OutputStream outputStream = null;
        int status = 0;
        // The destination is validated before the source; an empty path returns -1 even when the
        // URI is valid.
        if (TextUtils.isEmpty(toFileString)) {
            HwNotePadLog.error("ReadLaterFileUtil", "toFileString is null in copyUriFile");
            return -1;
        }
        File file = new File(toFileString);
        String toFilePath = null;
        try {
            toFilePath = file.getCanonicalPath();
        } catch (IOException e) {
            HwNotePadLog.error("ReadLaterFileUtil", "getCanonicalPath IOException");
            return -1;
        }
        if (fromFileUri == null) {
            HwNotePadLog.error("ReadLaterFileUtil", "fromFileUri is null");
            return -1;
        }
        // Parent directories are created as needed. A failed mkdirs is only logged, and the later
        // FileOutputStream then throws FileNotFoundException, which produces -1.
        String toPathDir = new File(toFilePath).getParent();
        HwNotePadLog.debug("ReadLaterFileUtil", CommonUtils.concatTwo("create dir path is:", toPathDir));
        File directory = toPathDir == null ? null : new File(toPathDir);
        if (!(directory == null || directory.exists())) {
            HwNotePadLog.debug("ReadLaterFileUtil", CommonUtils.concatBoolean("isCreate is: ", directory.mkdirs()));
        }
        // A null parent means the canonical path has no parent directory, so nothing is copied.
        if (directory == null) {
            return -1;
        }
        HwNotePadLog.info("ReadLaterFileUtil", "copyUriFile from file: " + fromFileUri + ", copy to file: " + toFilePath);
        if (TextUtils.isEmpty(toFilePath)) {
            HwNotePadLog.error("ReadLaterFileUtil", "fromFileUri or toFilePath is null in getFlagValue");
            status = -1;
        } else {
            try {
                // Reads through the application-wide content resolver, not the caller's context,
                // so callers only need a Context for choosing paths.
                inputStream = BaseApplication.getAppContext().getContentResolver().openInputStream(fromFileUri);
                try {
                    outputStream = new FileOutputStream(toFilePath);
                    // Copies in 1024-byte chunks until read returns zero or less, then closes both
                    // streams and leaves the loop with status still 0.
                    byte[] buffer = new byte[1024];
                    while (true) {
                        int read = inputStream.read(buffer);
                        if (read > 0) {
                            outputStream.write(buffer, 0, read);
                        } else {
                            HwNotePadLog.info("ReadLaterFileUtil", "copyUriFile success");
                            AppUtils.closeAutoCloseable(inputStream);
                            AppUtils.closeAutoCloseable(outputStream);
                            break;
                        }
                    }
                } catch (FileNotFoundException e) {
                    HwNotePadLog.error("ReadLaterFileUtil", "copyUriFile FileNotFoundException");
                    AppUtils.closeAutoCloseable(inputStream);
                    AppUtils.closeAutoCloseable(outputStream);
                    status = -1;
                    FileUtils.refreshFile(toFilePath, BaseApplication.getAppContext());
                    return status;
                } catch (IOException e) {
                    HwNotePadLog.error("ReadLaterFileUtil", "copyUriFile IOException");
                    AppUtils.closeAutoCloseable(inputStream);
                    AppUtils.closeAutoCloseable(outputStream);
                    status = -1;
                    FileUtils.refreshFile(toFilePath, BaseApplication.getAppContext());
                    return status;
                } catch (SecurityException e) {
                    HwNotePadLog.error("ReadLaterFileUtil", "copyUriFile SecurityException");
                    AppUtils.closeAutoCloseable(inputStream);
                    AppUtils.closeAutoCloseable(outputStream);
                    status = -1;
                    FileUtils.refreshFile(toFilePath, BaseApplication.getAppContext());
                    return status;
                } catch (Throwable throwable) {
                    AppUtils.closeAutoCloseable(inputStream);
                    AppUtils.closeAutoCloseable(outputStream);
                    throw throwable;
                }
            } catch (FileNotFoundException e) {
                // If openInputStream threw, inputStream was never assigned, so it is set to null
                // to satisfy Java's definite-assignment rule before the shared cleanup calls.
                inputStream = null;
                HwNotePadLog.error("ReadLaterFileUtil", "copyUriFile FileNotFoundException");
                AppUtils.closeAutoCloseable(inputStream);
                AppUtils.closeAutoCloseable(outputStream);
                status = -1;
                FileUtils.refreshFile(toFilePath, BaseApplication.getAppContext());
                return status;
            } catch (IOException e) {
                inputStream = null;
                HwNotePadLog.error("ReadLaterFileUtil", "copyUriFile IOException");
                AppUtils.closeAutoCloseable(inputStream);
                AppUtils.closeAutoCloseable(outputStream);
                status = -1;
                FileUtils.refreshFile(toFilePath, BaseApplication.getAppContext());
                return status;
            } catch (SecurityException e) {
                inputStream = null;
                HwNotePadLog.error("ReadLaterFileUtil", "copyUriFile SecurityException");
                AppUtils.closeAutoCloseable(inputStream);
                AppUtils.closeAutoCloseable(outputStream);
                status = -1;
                FileUtils.refreshFile(toFilePath, BaseApplication.getAppContext());
                return status;
            } catch (Throwable throwable) {
                inputStream = null;
                AppUtils.closeAutoCloseable(inputStream);
                AppUtils.closeAutoCloseable(outputStream);
                throw throwable;
            }
        }
        // Only the success path reaches here; the destination is refreshed on success as well as
        // on failure.
        FileUtils.refreshFile(toFilePath, BaseApplication.getAppContext());
        return status;
    }

    /**
     * Deletes children depth-first before the directory itself. The first failed deletion returns
     * false at once and leaves the remaining entries in place. A path that does not exist also
     * returns false.
     */
    public static boolean deleteRecursively(String filePath) {
        // NFKC folds compatibility characters before the path is built, and a trailing separator
        // is appended when missing.
        String pathUtf = Normalizer.normalize(filePath, Normalizer.Form.NFKC);
        if (!pathUtf.endsWith(File.separator)) {
            pathUtf = CommonUtils.concatTwo(pathUtf, File.separator);
        }
        File file = new File(pathUtf);
        if (!file.exists()) {
            return false;
        }
        if (file.isDirectory()) {
            File[] subFiles = file.listFiles();
            if (subFiles != null) {
                for (File subFile : subFiles) {
                    if (!deleteRecursively(subFile.getPath())) {
                        return false;
                    }
                }
            }
        }
        return file.delete();
    }

    /**
     * A null name, or one that matches the traversal pattern, returns false without touching the
     * file system.
     */
    public static boolean deleteSafeFile(String fileName) {
        boolean isSafePath;
        if (fileName == null) {
            return false;
        }
        if (URL_TRAVERSAL_PATTERN.matcher(fileName).find()) {
            isSafePath = false;
        } else {
            isSafePath = true;
        }
        if (!isSafePath) {
            HwNotePadLog.error("ReadLaterFileUtil", "Invalid path : {}");
        }
        if (!isSafePath) {
            HwNotePadLog.warn("ReadLaterFileUtil", " fileName not safe ");
            return false;
        }
        // Keep only whitelisted characters of the name before deleting
        StringBuffer buffer = new StringBuffer(16);
        // The 94 characters here are matched one by one, which is why the inner loop stops at 94.
        // Any other character is dropped, so a name with a tab or a non-ASCII letter is deleted
        // under its shortened form.
        String allowedChars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz1234567890-=[];\\',./ ~!@#$%^&*()_+\"{}|:<>?";
        int length = fileName.length();
        for (int i = 0; i < length; i++) {
            for (int j = 0; j < 94; j++) {
                if (fileName.charAt(i) == allowedChars.charAt(j)) {
                    buffer.append(allowedChars.charAt(j));
                    break;
                }
            }
        }
        boolean filePathIsSafe = Optional.of(buffer.toString()).isPresent();
        if (!filePathIsSafe) {
            return false;
        }
        // The filtered name is the one deleted, not the original, and only an existing regular
        // file is removed; directories return false.
        File file = new File(buffer.toString());
        if (file.isFile() && file.exists()) {
            return file.delete();
        }
        return false;
    }

    /**
     * Expects the keys KEY_THUMBNAIL, KEY_THUMBNAIL_URL, KEY_LOCAL_URL and KEY_HTML_PATH. Any
     * missing key skips its own part, and the other parts still run.
     */
    public static void deleteReadLaterFiles(Map<String, String> params) {
        String thumbnail = params.get("KEY_THUMBNAIL");
        String thumnailUrl = params.get("KEY_THUMBNAIL_URL");
        boolean delete = deleteSafeFile(thumbnail);
        try {
            String webCacheFile = AppUtils.getWebImageCachePath(BaseApplication.getAppContext());
            String separator = File.separator;
            // Web cache entries are named by the SHA-256 hex of the thumbnail URL or thumbnail
            // path plus ".jpg", so both possible cache names are removed. The catch keeps a cache
            // failure from stopping the HTML cleanup below.
            deleteSafeFile(webCacheFile + separator + sha256Hex(thumnailUrl) + ".jpg");
            deleteSafeFile(AppUtils.getWebImageCachePath(BaseApplication.getAppContext()) + separator + sha256Hex(thumbnail) + ".jpg");
        } catch (Exception e) {
            HwNotePadLog.error("ReadLaterFileUtil", "delete thumbWebCache error");
        }
        HwNotePadLog.info("ReadLaterFileUtil", "del image: " + thumbnail + " " + delete);
        String mhtLocal = params.get("KEY_LOCAL_URL");
        if (!TextUtils.isEmpty(mhtLocal)) {
            // The second-to-last segment is the page folder. For ".../page/page.html" this removes
            // <localHtml>page, matching the layout copyLocalHtmlFile creates.
            String[] localUrlString = mhtLocal.split("/");
            if (localUrlString != null && localUrlString.length >= 2) {
                String dirLocal = AppUtils.getLocalHtmlPath(BaseApplication.getAppContext()) + localUrlString[localUrlString.length - 2];
                if (isInsideDirectory(new File(dirLocal), AppUtils.getLocalHtmlPath(BaseApplication.getAppContext()))) {
                    HwNotePadLog.info("ReadLaterFileUtil", "del local url: " + dirLocal + " " + deleteRecursively(dirLocal));
                } else {
                    HwNotePadLog.error("ReadLaterFileUtil", "del local url is out of local html path");
                }
            }
        }
        String htmlString = params.get("KEY_HTML_PATH");
        if (!TextUtils.isEmpty(htmlString)) {
            // Keeps every segment but the last and removes that parent directory; "/a/b/c.html"
            // deletes "/a/b/". A path with no "/" leaves the buffer empty.
            String[] htmlPathString = htmlString.split("/");
            StringBuffer htmlDir = new StringBuffer(20);
            for (int i = 0; i < htmlPathString.length - 1; i++) {
                htmlDir.append(htmlPathString[i]);
                htmlDir.append("/");
            }
            HwNotePadLog.info("ReadLaterFileUtil", "del html: " + htmlString + " " + deleteRecursively(htmlDir.toString()));
        }
    }

    /**
     * Returns the 64-character lowercase hex form of the SHA-256 of the UTF-8 bytes. Empty input
     * or a missing algorithm returns an empty string.
     */
    public static String sha256Hex(String text) {
        if (TextUtils.isEmpty(text)) {
            HwNotePadLog.warn("ReadLaterFileUtil", "SHA256 origin str is empty");
            return "";
        }
        try {
            byte[] data = text.getBytes(StandardCharsets.UTF_8);
            StringBuffer bufferWord = new StringBuffer(32);
            MessageDigest sha256 = MessageDigest.getInstance("SHA-256");
            sha256.update(data);
            byte[] digest = sha256.digest();
            // The loop bound comes from the digest length of 32 bytes, giving two characters per
            // byte.
            int byteVocab = sha256.digest().length;
            int memU = 0 + byteVocab;
            for (int index = 0; index < memU; index++) {
                byte s = digest[index];
                char[] hexDigits = HEX_DIGITS;
                // Masking after the int promotion drops sign extension: byte 0xff gives (0xff &
                // 240) >> 4 = 15 and 0xff & 15 = 15, so it becomes "ff".
                char c0 = hexDigits[(s & 240) >> 4];
                char c1 = hexDigits[s & 15];
                bufferWord.append(c0);
                bufferWord.append(c1);
            }
            return bufferWord.toString();
        } catch (NoSuchAlgorithmException e) {
            HwNotePadLog.error("ReadLaterFileUtil", "getSha256String, NoSuchAlgorithmException: " + e);
            return "";
        }
    }

    /**
     * Both paths are made canonical, which resolves "..", ".", and symbolic links before
     * comparing. The trailing separator keeps "/base2/x" from counting as inside "/base", and the
     * base directory itself is never inside itself. An IOException counts as outside.
     */
    private static boolean isInsideDirectory(File file, String baseDir) {
        try {
            String basePath = new File(baseDir == null ? "" : baseDir).getCanonicalPath();
            String filePath = file.getCanonicalPath();
            String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
            return filePath.startsWith(prefix);
        } catch (IOException e) {
            HwNotePadLog.error("ReadLaterFileUtil", "getCanonicalPath IOException");
            return false;
        }
    }

    private static String lastPathSegment(String filePathString) {
        if (TextUtils.isEmpty(filePathString)) {
            return "";
        }
        String[] array = filePathString.split("/");
        if (array.length >= 1) {
            return array[array.length - 1];
        }
        return "";
    }

    /**
     * True only for an existing regular file the process can write; a directory returns false even
     * though the parameter is named dir.
     */
    public static boolean isWritableFile(String dir) {
        if (TextUtils.isEmpty(dir)) {
            return false;
        }
        File exit = new File(dir);
        if (!exit.exists() || !exit.isFile() || !exit.canWrite()) {
            return false;
        }
        return true;
    }
}
