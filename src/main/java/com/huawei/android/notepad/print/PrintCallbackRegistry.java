/*
 * Keeps a static, shared list of print callbacks, a readiness flag and a file Uri for a print job.
 * addCallback keeps one callback per runtime class. startHilinkPrint hands the start to a
 * lifecycle callback and clears readiness, so further starts are answered with result -3 until
 * breakPrint, a new lifecycle registration or a result other than -3 marks it ready again.
 * reportPrintResult passes each result code to every Hilink callback.
 */
package com.huawei.android.notepad.print;

import android.content.Context;
import android.net.Uri;

import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

import app.common.util2.CommonUtils;
import app.log.HwNotePadLog;

public class PrintCallbackRegistry {
    public static final int DEFAULT_RESULT = 0;

    private static Uri fileUri;

    /**
     * Copy-on-write iteration works on a snapshot, so callbacks may add or remove entries while a
     * loop runs without ConcurrentModificationException.
     */
    private static CopyOnWriteArrayList<PrintCallback> callbacks = new CopyOnWriteArrayList<>();

    /**
     * True while a new print may start; startHilinkPrint clears it.
     */
    private static boolean printReady = true;

    public interface HilinkPrintCallback extends PrintCallback {
        void onResult(int i);
    }

    public interface PrintCallback {
    }

    public interface PrintLifecycleCallback extends PrintCallback {
        void onBreak();

        void onStartPrint();
    }

    public static void addCallback(PrintCallback printCallback) {
        CopyOnWriteArrayList<PrintCallback> list = callbacks;
        if (list != null) {
            // Removing same-class entries first means re-registering a class replaces the old
            // instance instead of adding a second.
            list.removeIf(new CallbackClassPredicate(printCallback));
            callbacks.add(printCallback);
            if (printCallback instanceof PrintLifecycleCallback) {
                printReady = true;
            }
        }
    }

    public static void breakPrint() {
        CopyOnWriteArrayList<PrintCallback> list = callbacks;
        if (list != null) {
            Iterator<PrintCallback> it = list.iterator();
            int printCallbackCount = 0;
            while (it.hasNext()) {
                PrintCallback next = it.next();
                if (next instanceof PrintLifecycleCallback) {
                    printCallbackCount++;
                    printReady = true;
                    ((PrintLifecycleCallback) next).onBreak();
                }
            }
            HwNotePadLog.info("PrintUtil", CommonUtils.concatStringInt("doBreakPrint: printCallbackCount = ", printCallbackCount));
            if (printCallbackCount == 0) {
                HwNotePadLog.info("PrintUtil", "doBreakPrint printCallbackCount not regist");
            }
        }
    }

    public static void startHilinkPrint() {
        CopyOnWriteArrayList<PrintCallback> list = callbacks;
        if (list != null) {
            Iterator<PrintCallback> it = list.iterator();
            int printCallbackCount = 0;
            while (it.hasNext()) {
                PrintCallback next = it.next();
                if (next instanceof PrintLifecycleCallback) {
                    printCallbackCount++;
                    // Only the first lifecycle callback seen while ready starts printing; with two
                    // registered, the first gets onStartPrint and the second triggers a -3 result.
                    if (printReady) {
                        printReady = false;
                        ((PrintLifecycleCallback) next).onStartPrint();
                    } else {
                        reportPrintResult(null, -3);
                    }
                }
            }
            HwNotePadLog.info("PrintUtil", CommonUtils.concatStringInt("doPrintForHilink: printCallbackCount = ", printCallbackCount));
            if (printCallbackCount == 0) {
                // -1 reports that no lifecycle callback is registered.
                reportPrintResult(null, -1);
            }
        }
    }

    public static Uri getFileUri() {
        return fileUri;
    }

    public static void reportPrintResult(Context context, int i) {
        CopyOnWriteArrayList<PrintCallback> list = callbacks;
        if (list != null) {
            Iterator<PrintCallback> it = list.iterator();
            while (it.hasNext()) {
                PrintCallback next = it.next();
                if (next instanceof HilinkPrintCallback) {
                    // With a null context, as from startHilinkPrint, no message is shown but
                    // onResult still runs.
                    if (context != null) {
                        CommonUtils.showMessageFromText("{RESULT:", i, "}", context, 583);
                    } else {
                        HwNotePadLog.warn("NotePadReporter", "reportHilinkPrint error");
                    }

                    ((HilinkPrintCallback) next).onResult(i);
                }

                // -3 leaves readiness cleared so the running print keeps blocking starts; any
                // other code sets it true, but only if at least one callback of any type is
                // registered.
                if (i == -3) {
                    continue;
                }

                printReady = true;
            }
        }
    }

    public static void removeCallback(PrintCallback printCallback) {
        CopyOnWriteArrayList<PrintCallback> list = callbacks;
        if (list == null) {
            return;
        }
        // Removes by equals and leaves readiness unchanged.
        list.remove(printCallback);
    }

    public static void setFileUri(Uri uri) {
        fileUri = uri;
    }
}
