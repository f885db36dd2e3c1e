package com.huawei.notepad.settings;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.huawei.android.os.SystemPropertiesEx;
import com.huawei.android.os.UserHandleEx;
import com.huawei.haf.application.BaseApplication;

import java.io.File;

import app.log.HwNotePadLog;

/**
 * CalendarIntentHelper class about package support
 */
public class CalendarIntentHelper {
    /**
     * tag for log
     */
    private static final String TAG = "PackageSupport";

    /**
     * Maximum title length: 16 characters or code points.
     */
    private static final int TITLE_AUTO_SAVE_NUMBER = 16;

    /**
     * Width units per ordinary char in the fallback count.
     */
    private static final int SEARCH_NUMBER_2 = 2;

    /**
     * Get the gallery packageName
     *
     * @param context context
     * @return packageName of the installed gallery
     */
    public static String getGalleryPackageName(Context context) {
        // Returns an empty string when the context is null or neither gallery package is enabled.
        if (context == null || !isGalleryInstalled(context)) {
            HwNotePadLog.info(TAG, "Get Gallery PackageName: context is null or no gallery.");
            return "";
        }
        String galleryPackageName = "com.android.gallery3d";
        // The older package wins when enabled. Otherwise the earlier install check means the newer
        // one is enabled.
        if (BaseApplication.isAppEnabled(context, galleryPackageName)) {
            HwNotePadLog.info(TAG, "Get Gallery PackageName is old.");
        } else {
            HwNotePadLog.info(TAG, "Get Gallery PackageName is new.");
            galleryPackageName = "com.huawei.photos";
        }
        return galleryPackageName;
    }

    /**
     * Obtain the title from the content.
     *
     * @param content keyword for save length
     * @return title from content
     */
    public static String getTitleFromContent(String content) {
        // Null and empty content are returned unchanged.
        if (TextUtils.isEmpty(content)) {
            return content;
        }
        // Content Before the first enter
        String title;
        int wrapIndex = content.indexOf('\n');
        // A newline at index 1 to 16 makes the first line the title; for example, "abc\ndef" gives
        // "abc". A newline at index 0 falls through to the length rule.
        if (wrapIndex > 0 && wrapIndex <= TITLE_AUTO_SAVE_NUMBER) {
            title = content.substring(0, wrapIndex);
        } else {
            // Places with a length greater than 16 in the content are taken as the title.
            if (content.length() > TITLE_AUTO_SAVE_NUMBER) {
                // Cutting by code points keeps surrogate pairs whole; for example, 20 emoji (40
                // chars) give 16 emoji (32 chars). offsetByCodePoints throws when there are fewer
                // than 16 code points, for example 10 emoji (20 chars) plus nothing else.
                try {
                    // Cut after the first 16 code points.
                    int offset = content.offsetByCodePoints(0, TITLE_AUTO_SAVE_NUMBER);
                    title = content.substring(0, offset);
                } catch (IndexOutOfBoundsException e) {
                    // Count chars by width and avoid splitting a pair of flagged chars.
                    HwNotePadLog.error("NoteDataUtils", "sub string error.");
                    // Surrogate halves count 1 unit and other chars count 2, so a pair weighs the
                    // same as one ordinary char. The loop stops once the units reach 32 or 33.
                    int curLen = 0;
                    int chineseChar = 0;
                    int length = content.length();
                    int key = -1;
                    for (int i = 0; i < length; i++) {
                        char currentChar = content.charAt(i);
                        if (isInvalidXmlChar(currentChar)) {
                            curLen++;
                            chineseChar++;
                        } else {
                            curLen = curLen + 2;
                        }
                        if (curLen / SEARCH_NUMBER_2 != TITLE_AUTO_SAVE_NUMBER) {
                            continue;
                        }
                        // An odd number of surrogate halves so far includes char i in the cut so a
                        // pair is not split. An even number cuts before it.
                        if (chineseChar % SEARCH_NUMBER_2 != 0) {
                            key = i + 1;
                            break;
                        } else {
                            key = i;
                            break;
                        }
                    }
                    // With no stop point reached or no surrogate seen, the whole content becomes
                    // the title.
                    if (key == -1 || chineseChar == 0) {
                        key = content.length();
                    }
                    title = content.substring(0, key);
                }
                HwNotePadLog.info("NoteDataUtils",
                    "auto save title: content first line >", TITLE_AUTO_SAVE_NUMBER);
            } else {
                title = content;
            }
        }

        // The title is further cut at the first of these marks, full-width or ASCII.
        String autoSaveSearchChar = "，。？！～,.?!~;；"; // Chinese and English punctuation marks
        int searchIndex = 0;
        int flag = -1;
        int length = title.length();
        char[] searchCharArray = autoSaveSearchChar.toCharArray();
        for (int i = searchIndex; i < length; i++) {
            char currentChar = title.charAt(i);
            for (char index : searchCharArray) {
                if (index == currentChar) {
                    flag = i;
                    break;
                }
            }
            if (flag != -1) {
                break;
            }
        }
        // A mark at index 0 gives an empty title; for example, "Hi, there" gives "Hi" and ",abc"
        // gives "".
        if (flag == 0) {
            title = "";
        } else if (flag > 0 && title.length() > flag) {
            title = title.substring(0, flag);
        } else {
            // No mark found: the title is kept as cut above.
            HwNotePadLog.debug("NoteDataUtils", "Split index in other case.");
        }
        return title;
    }

    /**
     * Obtain a one-line title for a quick note's text, as getTitleFromContent does.
     *
     * @param text text of the quick note, not null
     * @return title from the text with its leading blank lines dropped
     */
    public static String preprocessText(String text) {
        return getTitleFromContent(text.trim());
    }

    /**
     * Checking that the system has calendar installed
     *
     * @param context Activity's context
     * @return Returns "false" if the calendar is not pre-installed, and "true" otherwise
     */
    public static boolean isCalendarInstalled(Context context) {
        if (context == null) {
            return false;
        }
        // True if either package is enabled; a null context gives false.
        return BaseApplication.isAppEnabled(context, "com.android.calendar")
            || BaseApplication.isAppEnabled(context, "com.huawei.calendar");
    }

    /**
     * Checking that the system has contacts installed
     *
     * @param context Activity's context
     * @return Returns "false" if the contacts is not pre-installed, and "true" otherwise
     */
    public static boolean isContactsInstalled(Context context) {
        if (context == null) {
            return false;
        }
        // True if either package is enabled; a null context gives false.
        return BaseApplication.isAppEnabled(context, "com.android.contacts")
            || BaseApplication.isAppEnabled(context, "com.huawei.contacts");
    }

    /**
     * True if either email package is enabled; a null context gives false.
     */
    public static boolean isEmailInstalled(Context context) {
        if (context == null) {
            return false;
        }
        return BaseApplication.isAppEnabled(context, "com.android.email")
                || BaseApplication.isAppEnabled(context, "com.huawei.email");
    }

    /**
     * Checks whether Gallery is installed
     *
     * @param context context
     * @return boolean
     */
    public static boolean isGalleryInstalled(Context context) {
        if (context == null) {
            return false;
        }
        // True if either package is enabled; a null context gives false.
        return BaseApplication.isAppEnabled(context, "com.android.gallery3d")
            || BaseApplication.isAppEnabled(context, "com.huawei.photos");
    }

    /**
     * Determine whether email packages exit
     *
     * @param packageName package name
     * @return result
     */
    public static boolean isEmailPackage(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        // Substring match, so any name containing either package name also counts.
        return packageName.contains("com.huawei.email") || packageName.contains("com.android.email");
    }

    /**
     * Rewrites both data/data/<pkg> and data/user/<id>/<pkg> forms, using the current user's id.
     * Null or empty paths are returned unchanged.
     */
    private static String replaceDataPath(String attachmentPath, String oldPackageName, String newPackageName) {
        if (!TextUtils.isEmpty(attachmentPath) && attachmentPath.contains("data/data/" + oldPackageName)) {
            attachmentPath = attachmentPath.replace(
                "data/data/" + oldPackageName, "data/data/" + newPackageName);
        }
        int userId = UserHandleEx.myUserId();
        // Example with user 0: "/data/user/0/com.example.android.notepad/files/a.jpg" becomes
        // "/data/user/0/com.huawei.notepad/files/a.jpg".
        String path = "data/user/" + userId + File.separator + oldPackageName;
        String newPath = "data/user/" + userId + File.separator + newPackageName;
        if (!TextUtils.isEmpty(attachmentPath) && attachmentPath.contains(path)) {
            attachmentPath = attachmentPath.replace(path, newPath);
        }
        return attachmentPath;
    }

    /**
     * Replace the package names of the example and other versions with the default package name
     *
     * @param path path
     * @return returnPath
     */
    public static String toDefaultNotepadPath(String path) {
        // Both other package names are mapped onto the default one, one after the other.
        String returnPath = replaceDataPath(path, "com.example.android.notepad", "com.huawei.notepad");
        returnPath = replaceDataPath(returnPath, "com.hihonor.notepad", "com.huawei.notepad");
        return returnPath;
    }

    /**
     * Replace the package names of the default and other versions with package names of the example version
     *
     * @param path path
     * @return returnPath
     */
    public static String toExampleNotepadPath(String path) {
        // Both other package names are mapped onto the example one, one after the other.
        String returnPath = replaceDataPath(path, "com.huawei.notepad", "com.example.android.notepad");
        returnPath = replaceDataPath(returnPath, "com.hihonor.notepad", "com.example.android.notepad");
        return returnPath;
    }

    /**
     * Set the package name of the calendar
     *
     * @param context context
     * @param intent intent
     */
    public static void setCalendarPackage(Context context, Intent intent) {
        // A null context leaves the intent unchanged.
        if (context == null) {
            return;
        }
        // Preference order is the Google calendar (only when the system property asks for it),
        // then com.huawei.calendar, then com.android.calendar. With none enabled the intent keeps
        // no package.
        if (SystemPropertiesEx.getBoolean("ro.default_GoogleCalendar", false)
            && BaseApplication.isAppEnabled(context, "com.google.android.calendar")) {
            intent.setPackage("com.google.android.calendar");
        } else if (BaseApplication.isAppEnabled(context, "com.huawei.calendar")) {
            intent.setPackage("com.huawei.calendar");
        } else if (BaseApplication.isAppEnabled(context, "com.android.calendar")) {
            intent.setPackage("com.android.calendar");
        } else {
            HwNotePadLog.warn(TAG, "no calendar app found");
        }
    }

    /**
     * Checks whether a char lies outside the XML character ranges (NUL is treated as inside),
     * for example a surrogate half.
     *
     * @param c char to check
     * @return true if the char is outside the ranges
     */
    public static boolean isInvalidXmlChar(char c) {
        // A char never exceeds 0xFFFF, so this returns true exactly for surrogate halves 0xD800 to
        // 0xDFFF, for 0xFFFE and 0xFFFF, and for control chars other than NUL, tab, LF and CR.
        return !(c == 0x0
                || c == 0x9
                || c == 0xA
                || c == 0xD
                || (c >= 0x20 && c <= 0xD7FF)
                || (c >= 0xE000 && c <= 0xFFFD)
                || (c >= 0x10000 && c <= 0x10FFFF));
    }
}
