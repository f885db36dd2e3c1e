/*
 * Holds markup templates for building a note document as WordprocessingML-style paragraphs, and
 * starts an external editor activity on a document URI while listening for its result broadcast.
 * Templates are joined by callers: a paragraph start, the text, then a closing constant. Tokens
 * such as colorvalue, fontsize, number and letter are literal text in these strings and are not
 * filled in here. startConvertActivity registers the one static receiver before it launches the
 * activity. unregisterWpsBroadcastReceiver clears that receiver so that the next launch registers
 * it again.
 */
package com.huawei.android.notepad.wps;

import app.common.util2.CommonUtils;


import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import app.log.HwNotePadLog;
public class WpsDomUtils {
    /**
     * Ends inside an open w:t element, so it must be followed by the text and then paragraphEnd to
     * close w:t, w:r and w:p.
     */
    public static final String colorParagraphStart = CommonUtils.concatFiveStrings("<w:p>\n", "<w:pPr>\n", "<w:pStyle w:val=\"NOTENormal\"/>\n", "</w:pPr>\n", "<w:r>\n<w:rPr>\n<w:color w:val=\"colorvalue\"/>\n</w:rPr>\n<w:t>");

    public static final String fontSizeParagraphStart = CommonUtils.concatFiveStrings("<w:p>\n", "<w:pPr>\n", "<w:pStyle w:val=\"NOTENormal\"/>\n", "</w:pPr>\n", "<w:r>\n<w:rPr>\n<w:sz w:val=\"fontsize\"/>\n</w:rPr>\n<w:t>");

    public static final String normalParagraphStart = CommonUtils.concatFiveStrings("<w:p>\n", "<w:pPr>\n", "<w:pStyle w:val=\"NOTENormal\"/>\n", "</w:pPr>\n", "<w:r>\n<w:t>");

    public static final String rightParagraphStart = CommonUtils.concatFiveStrings("<w:p>\n", "<w:pPr>\n", "<w:pStyle w:val=\"NOTERight\"/>\n", "</w:pPr>\n", "<w:r>\n<w:t>");

    public static final String centeredParagraphStart = CommonUtils.concatFiveStrings("<w:p>\n", "<w:pPr>\n", "<w:pStyle w:val=\"NOTECentered\"/>\n", "</w:pPr>\n", "<w:r>\n<w:t>");

    public static final String checklistParagraphStart = CommonUtils.concatFiveStrings("<w:p>\n", "<w:pPr>\n", "<w:pStyle w:val=\"NOTEChecklist\"/>", "</w:pPr>\n", "<w:r>\n<w:t>");

    public static final String checklistFinishedParagraphStart = CommonUtils.concatFiveStrings("<w:p>\n", "<w:pPr>\n", "<w:pStyle w:val=\"NOTEChecklistFinished\"/>", "</w:pPr>\n", "<w:r>\n<w:t>");

    /**
     * Ends right after w:url= with no quote, so the caller appends the attribute value with its
     * quotes and closes the media element and the paragraph itself.
     */
    public static final String pictureMediaStart = CommonUtils.concatFiveStrings("<w:p>\n", "<w:pPr>\n", "<w:pStyle w:val=\"NOTEPicture\"/>", "</w:pPr>\n", "<w:r>\n")
            + "<w:media w:type=\"picture\" w:url=";

    public static final String audioMediaStart = CommonUtils.concatFiveStrings("<w:p>\n", "<w:pPr>\n", "<w:pStyle w:val=\"NOTEAudio\"/>", "</w:pPr>\n", "<w:r>\n")
            + "<w:media w:type=\"audio\" w:url=";

    public static final String videoMediaStart = CommonUtils.concatFiveStrings("<w:p>\n", "<w:pPr>\n", "<w:pStyle w:val=\"NOTEVideo\"/>", "</w:pPr>\n", "<w:r>\n")
            + "<w:media w:type=\"video\" w:url=";

    public static final String fileMediaStart = CommonUtils.concatFiveStrings("<w:p>\n", "<w:pPr>\n", "<w:pStyle w:val=\"NOTEFile\"/>", "</w:pPr>\n", "<w:r>\n")
            + "<w:media w:type=\"file\" w:url=";

    public static final String boldParagraphStart = CommonUtils.concatFiveStrings("<w:p>\n", "<w:pPr>\n", "<w:pStyle w:val=\"NOTENormal\"/>\n", "</w:pPr>\n", "<w:r>\n<w:rPr>\n<w:b/>\n</w:rPr>\n<w:t>");

    public static final String italicParagraphStart = CommonUtils.concatFiveStrings("<w:p>\n", "<w:pPr>\n", "<w:pStyle w:val=\"NOTENormal\"/>\n", "</w:pPr>\n", "<w:r>\n<w:rPr>\n<w:i/>\n</w:rPr>\n<w:t>");

    public static final String underlineParagraphStart = CommonUtils.concatFiveStrings("<w:p>\n", "<w:pPr>\n", "<w:pStyle w:val=\"NOTENormal\"/>\n", "</w:pPr>\n", "<w:r>\n<w:rPr>\n<w:u w:val=\"single\"/>\n</w:rPr>\n<w:t>");

    /**
     * Closes w:t, w:r and w:p in that order, matching every start above that ends with an open
     * w:t.
     */
    public static final String paragraphEnd = "</w:t>\n</w:r>\n</w:p>\n";

    /**
     * Leaves w:pPr open, so the caller must close it and open a run before adding any text.
     */
    public static final String normalParagraphOpen = "<w:p>\n<w:pPr>\n<w:pStyle w:val=\"NOTENormal\"/>\n";

    public static final String numberedDotLabel = "number.";

    /**
     * Same as numberedDotLabel but uses U+3001, the ideographic comma, after the token.
     */
    public static final String numberedChineseLabel = "number\u3001";

    public static final String letterDotLabel = "letter.";

    /**
     * Ends the current text and run, adds a second run holding the literal token number, then
     * closes the paragraph.
     */
    public static final String numberListItemSeparator = "</w:t>\n</w:r>\n<w:r>\n<w:t>number</w:t>\n</w:r>\n</w:p>\n";

    public static final String letterListItemSeparator = "</w:t>\n</w:r>\n<w:r>\n<w:t>letter</w:t>\n</w:r>\n</w:p>\n";

    /**
     * Like the bullet starts below, this leaves w:pPr open right after the style element.
     */
    public static final String listParagraphStart = "<w:p>\n<w:pPr>\n<w:pStyle w:val=\"NOTEList\"/>";

    public static final String normalListItemEnd = "</w:t>\n</w:r>\n</w:p>\n";

    public static final String bulletsLevel1ParagraphStart = "<w:p>\n<w:pPr>\n<w:pStyle w:val=\"NOTEBullets1\"/>";

    public static final String bulletsLevel2ParagraphStart = "<w:p>\n<w:pPr>\n<w:pStyle w:val=\"NOTEBullets2\"/>";

    public static final String listParagraphEnd = "</w:t>\n</w:r>\n</w:p>\n";

    public static final String fontSizeRunProps = "<w:rPr>\n<w:sz w:val=\"fontsize\"/>\n</w:rPr>\n";

    public static final String fontSizeRunStart = "<w:r>\n<w:rPr>\n<w:sz w:val=\"fontsize\"/>\n</w:rPr>\n<w:t>";

    /**
     * Shared by every caller. It is null until the first launch and is set back to null on
     * unregister.
     */
    private static BroadcastReceiver wpsResultReceiver = null;

    private static final String TAG = "WpsDomUtils";

    /**
     * Returns quietly after logging when the context is not an Activity, the URI is null or empty,
     * or type is neither 1 nor 2. Type 1 opens the document as is, and type 2 also asks for PDF
     * format.
     */
    public static void startConvertActivity(Context context, Uri uri, int type) {
        if (!(context instanceof Activity)) {
            HwNotePadLog.error(TAG, "start convert activity context is not activity");
        } else if (uri == null || TextUtils.isEmpty(uri.toString())) {
            HwNotePadLog.error(TAG, "start convert activity filePath is null or empty");
        } else if (type != 1 && type != 2) {
            HwNotePadLog.error(TAG, "start convert activity doucument type is error");
        } else {
            // Registered before startActivity so that a result broadcast sent with the same action
            // is not missed. This also resets the received flag for the new request.
            registerWpsBroadcastReceiver(context);
            try {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                // An explicit component is set, so if that package is not installed the catch
                // below only logs the error. The receiver stays registered in that case.
                intent.setClassName("cn.wps.moffice_eng", "cn.wps.moffice.documentmanager.PreStartActivity2");
                bundle.putString("OpenMode", "EditMode");
                if (type == 2) {
                    bundle.putString("fileFormat", "PDF");
                }
                bundle.putString("ThirdPackage", context.getPackageName());
                intent.putExtras(bundle);
                intent.setData(uri);
                // Lets the target activity read the content URI without holding its own
                // permission.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // Uses the same action string the receiver filters on in
                // registerWpsBroadcastReceiver.
                intent.setAction("com.huawei.notepad.action.convertwps");
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                HwNotePadLog.error(TAG, "start convert activity not found exception");
            }
        }
    }

    private static void registerWpsBroadcastReceiver(Context context) {
        if (context == null) {
            HwNotePadLog.error(TAG, "register wps broadcast receiver but context is null");
            return;
        }
        // Registers only once. Repeated launches reuse the existing receiver until it is
        // unregistered.
        if (wpsResultReceiver == null) {
            HwNotePadLog.info(TAG, "register wps broadcast receiver");
            wpsResultReceiver = new WpsResultReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.huawei.notepad.action.convertwps");
            context.registerReceiver(wpsResultReceiver, intentFilter);
        }
        // Runs even when the receiver already existed, so each launch begins with the flag
        // cleared.
        WpsResultReceiver.setReceived(false);
    }

    public static void unregisterWpsBroadcastReceiver(Context context) {
        if (context == null) {
            HwNotePadLog.error(TAG, "unregister wps broadcast receiver but context is null");
        } else if (wpsResultReceiver != null) {
            HwNotePadLog.info(TAG, "unregister wps broadcast receiver");
            // An IllegalArgumentException here means this context did not register the receiver.
            // The field is still cleared afterward, so later launches register again.
            try {
                context.unregisterReceiver(wpsResultReceiver);
            } catch (IllegalArgumentException e) {
                HwNotePadLog.error(TAG, "Receiver not registered");
            }
            wpsResultReceiver = null;
        }
    }
}
