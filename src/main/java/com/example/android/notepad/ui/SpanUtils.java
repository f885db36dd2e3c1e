package com.example.android.notepad.ui;

import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;

import app.log.HwNotePadLog;

import com.huawei.android.pc.HwPCManagerEx;
import com.huawei.haf.application.BaseApplication;
import com.huawei.haf.common.utils.DeviceUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Locale;

/**
 * Helpers for the URL / email / phone spans of note text.
 */
public class SpanUtils {
    public static final Uri BOOKMARKS_URI = Uri.parse("content://browser/bookmarks");

    /**
     * Copy the specified text into the clip board.
     *
     * @param context Context object
     * @param string String
     */
    public static void copyToClipboard(Context context, String string) {
        if (context == null) {
            return;
        }
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // A null string still produces a clip. Only a null context is guarded against.
        ClipData clipData = ClipData.newPlainText(null, string);
        clipboard.setPrimaryClip(clipData);
    }

    /**
     * Find the correct match in the searched text.
     *
     * @param baseText base text
     * @param matchText searched text
     * @param whole text contains matched text
     * @return matched text
     */
    public static String findMatchingText(String baseText, String matchText, String whole) {
        String targetText = null;
        if (TextUtils.isEmpty(matchText) || TextUtils.isEmpty(whole)) {
            return targetText;
        }
        // Compare case-insensitively.
        String wholeTmp = whole.toLowerCase(Locale.ENGLISH);
        String matchTextTmp = matchText.toLowerCase(Locale.ENGLISH);
        if (wholeTmp.contains(matchTextTmp)) {
            int startIndex = wholeTmp.indexOf(matchTextTmp);
            // Take the result from the original text, not the lowercase copy.
            targetText = whole.substring(startIndex, startIndex + matchText.length());
        } else if (!TextUtils.isEmpty(baseText)) {
            // Otherwise return the part of the match that follows the base text.
            targetText = matchText.substring(baseText.length(), matchText.length());
        }
        return targetText;
    }

    /**
     * Build contact intent.
     *
     * @param text url content
     * @param action intent action
     * @return Intent
     */
    private static Intent buildContactIntent(String text, String action) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        Intent intent = new Intent(action);
        if (text.startsWith("tel:")) {
            // 4 is the length of "tel:".
            intent.putExtra("phone", text.substring(4, text.length()));
        } else {
            intent.putExtra("email", text.substring(7, text.length()));
        }
        return intent;
    }

    /**
     * Open the url by content of the recognized link.
     * 
     * @param path url
     * @param context Context
     */
    public static void openUrl(String path, Context context) {
        if (TextUtils.isEmpty(path) || context == null) {
            return;
        }
        Uri uri = Uri.parse(path);
        Intent webIntent = new Intent(Intent.ACTION_VIEW, uri);
        webIntent.putExtra("com.android.browser.application_id", context.getPackageName());
        // Use the built-in browser when no default browser handles the link.
        if (DeviceUtils.isChineseRegion() && !HwPCManagerEx.isInWindowsCastMode()) {
            ResolveInfo defaultAloc = context.getPackageManager()
                    .resolveActivity(webIntent, PackageManager.MATCH_DEFAULT_ONLY);
            // The fixed browser is used when nothing resolves, or when the resolved activity is
            // the system chooser package, but only if that browser is enabled.
            if ((defaultAloc == null || defaultAloc.activityInfo == null
                    || "com.huawei.android.internal.app".equalsIgnoreCase(defaultAloc.activityInfo.packageName))
                    && BaseApplication.isAppEnabled(context, "com.huawei.browser")) {
                webIntent.setPackage("com.huawei.browser");
                HwNotePadLog.info("SpanUtils", "launch to browser in fix browser.");
            }
        }
        // Cast mode skips the one-step start and uses a plain startActivity.
        if (HwPCManagerEx.isInWindowsCastMode()) {
            startActivitySafely(context, webIntent);
        } else {
            try {
                Class<?> actMgrCls = Class.forName("com.huawei.android.app.ActivityManagerEx");
                Method startActOneStep = actMgrCls.getMethod("startActivityOneStep",
                        Context.class, Intent.class, int.class);
                // The method is static, so the receiver is null. 102 is passed through as given.
                startActOneStep.invoke(null, context, webIntent, 102);
            } catch (ClassNotFoundException | NoSuchMethodException | InvocationTargetException
                    | IllegalAccessException e) {
                // Any reflection failure falls back to a plain start, so the link still opens.
                HwNotePadLog.error("SpanUtils", " start activitystep reflect error: ClassNotFoundException ");
                startActivitySafely(context, webIntent);
            }
        }
    }

    /**
     * start activity Safely.
     *
     * @param context Context
     * @param intent Intent
     */
    public static void startActivitySafely(Context context, Intent intent) {
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            HwNotePadLog.error("SpanUtils", "activity not found exception");
        }
    }

    /**
     * Start the edit contact UI.
     *
     * @param text url content
     * @param context Context object
     */
    public static void editContact(String text, Context context) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        Intent intent = buildContactIntent(text, Intent.ACTION_INSERT_OR_EDIT);
        if (intent == null) {
            return;
        }
        // The type marks the intent as a single contact item, which the insert-or-edit picker
        // needs.
        intent.setType(ContactsContract.Contacts.CONTENT_ITEM_TYPE);
        intent.putExtra("handle_create_new_contact", false);
        startActivitySafely(context, intent);
    }

    /**
     * Create a contact or add info to contact.
     *
     * @param text url content
     * @param context Context
     */
    public static void createContact(String text, Context context) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        Intent intent = buildContactIntent(text, Intent.ACTION_INSERT);
        if (intent == null) {
            return;
        }
        // Insert targets the contacts table via data instead of a MIME type.
        intent.setData(ContactsContract.Contacts.CONTENT_URI);
        startActivitySafely(context, intent);
    }
}
