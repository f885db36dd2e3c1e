/*
 * Renders a note to an A4 PDF on a background task. Depending on the hilinkPrint flag, it then
 * sends the file to a fixed print-service package through an ACTION_SEND intent, or reports the
 * file URI to PrintCallbackRegistry. printDocument checks that the service accepts PDFs, builds
 * the attributes and output path, and starts a PdfPrintTask. The task draws through
 * DisplayPolicy.printSelf, writes the file and exposes it through a FileProvider URI. The caller's
 * Handler gets message 1500 before the work, then 1501 on success or 1502 on failure.
 */
package com.example.android.notepad.print;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.pdf.PrintedPdfDocument;

import androidx.core.content.FileProvider;

import app.log.HwNotePadLog;

import com.example.android.notepad.ui.DisplayPolicy;
import com.example.android.notepad.util.NotepadUtils;
import com.huawei.android.notepad.print.PrintCallbackRegistry;
import com.huawei.android.notepad.utils.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.List;

public class ImageCacheManager {
    /**
     * volatile makes the double-checked locking in getInstance hand other threads a fully built
     * instance.
     */
    private static volatile ImageCacheManager instance;
    private static final Object LOCK = new Object();
    /**
     * The task reads this only in onPostExecute, so the value set by the latest printDocument call
     * decides how a finishing task reports.
     */
    private boolean hilinkPrint = false;
    /**
     * Only the most recent task is kept, and it is the one cancelPrint stops.
     */
    private PdfPrintTask printTask;

    private ImageCacheManager() {
    }

    /**
     * 单例模式 instance
     *
     * @return instance
     */
    public static ImageCacheManager getInstance() {
        if (instance == null) {
            synchronized (LOCK) {
                if (instance == null) {
                    instance = new ImageCacheManager();
                }
            }
        }
        return instance;
    }

    /**
     * 判断打印功能是否支持
     */
    private boolean isPrintServiceAvailable(Context context) {
        // Asks the package manager whether any activity in the print-service package accepts an
        // ACTION_SEND of application/pdf; zero matches means printing is unavailable.
        Intent printIntent = new Intent(Intent.ACTION_SEND);
        printIntent.setType("application/pdf");
        printIntent.setPackage("com.huawei.printservice");
        List<ResolveInfo> resolveInfos = context.getApplicationContext().getPackageManager()
                .queryIntentActivities(printIntent, 0);
        int supportCount = 0;
        if (resolveInfos.size() != supportCount) {
            return true;
        } else {
            HwNotePadLog.error("NotesPrintHelper", "print via intent not supported");
            return false;
        }
    }

    private static class PdfPrintTask extends AsyncTask<Void, String, Boolean> {
        /**
         * Weak references let the context and policy be collected while the task runs;
         * doInBackground and onPostExecute stop early once either is gone.
         */
        private final WeakReference<Context> contextRef;
        private PrintAttributes attributes;
        private String filePath;
        private Uri uri;
        private final WeakReference<DisplayPolicy> policyRef;
        private Handler handler;

        PdfPrintTask(Context context, PrintAttributes attributes, String filePath,
                     DisplayPolicy displayPolicy, Handler handler) {
            this.contextRef = new WeakReference<>(context);
            this.attributes = attributes;
            this.filePath = filePath;
            this.policyRef = new WeakReference<>(displayPolicy);
            this.handler = handler;
        }

        @Override
        protected Boolean doInBackground(Void... unused) {
            boolean isSuccess = false;
            Context context = contextRef.get();
            DisplayPolicy displayPolicy = policyRef.get();
            if (displayPolicy != null && context != null) {
                PrintedPdfDocument pdfDoc = null;
                FileOutputStream outputStream = null;
                try {
                    pdfDoc = new PrintedPdfDocument(context, this.attributes);
                    // Every page is drawn into the PDF document before the file system is touched.
                    displayPolicy.printSelf(pdfDoc, new PageRange[]{PageRange.ALL_PAGES}, this.attributes);
                    HwNotePadLog.info("NotesPrintHelper", "draw note to PrintedPdfDocument finished");
                    // Cancellation is checked after drawing and again after writing, so a
                    // cancelled task skips the file or the URI and returns false.
                    if (isCancelled()) {
                        return false;
                    }
                    File file = new File(this.filePath);
                    // An existing file is deleted and then created again; either failure becomes
                    // an IOException, which the catch below logs, and the task then returns false.
                    if (file.exists() && !file.delete()) {
                        throw new IOException("delete file " + this.filePath + "failed");
                    }
                    if (!file.createNewFile()) {
                        throw new IOException("create file " + this.filePath + "failed");
                    }
                    outputStream = new FileOutputStream(file);
                    pdfDoc.writeTo(outputStream);
                    HwNotePadLog.info("NotesPrintHelper", "write PrintedPdfDocument to file finished");
                    if (isCancelled()) {
                        return false;
                    }
                    // The file must lie under a path that the FileProvider for this authority
                    // shares, otherwise getUriForFile throws IllegalArgumentException.
                    this.uri = FileProvider.getUriForFile(context, "com.huawei.notepad", file);
                    isSuccess = true;
                } catch (IOException isPrintFailed) {
                    HwNotePadLog.error("NotesPrintHelper", "general document occur error");
                } finally {
                    // Failures while closing are logged and do not change the returned result.
                    try {
                        if (pdfDoc != null) {
                            pdfDoc.close();
                        }
                        if (outputStream != null) {
                            outputStream.close();
                        }
                    } catch (IOException ioException) {
                        HwNotePadLog.error("NotesPrintHelper", "close document has occur error");
                    }
                }
            } else {
                HwNotePadLog.warn("NotesPrintHelper", "doInBackground displayPolicy or context is null!");
            }
            return isSuccess;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            HwNotePadLog.info("NotesPrintHelper", "onCancelled");
        }

        @Override
        protected void onPostExecute(Boolean isPrintSuccess) {
            super.onPostExecute(isPrintSuccess);
            Context context = contextRef.get();
            // Nothing is reported once the context is gone or no singleton exists.
            if (context == null || ImageCacheManager.instance == null) {
                return;
            }
            // In hilinkPrint mode a failure reports -1 to PrintCallbackRegistry with 1502; success
            // stores the URI, reports 0 and sends 1501.
            if (ImageCacheManager.instance.hilinkPrint) {
                if (!isPrintSuccess || this.uri == null) {
                    HwNotePadLog.warn("NotesPrintHelper", "do Hilink Print Failed!");
                    handler.sendEmptyMessage(1502);
                    PrintCallbackRegistry.reportPrintResult(context, -1);
                    return;
                }
                handler.sendEmptyMessage(1501);
                PrintCallbackRegistry.setFileUri(this.uri);
                PrintCallbackRegistry.reportPrintResult(context, 0);
            } else {
                // In the other mode a written file is handed to the print-service activity after
                // 1501 is sent, and any failure sends only 1502.
                if (isPrintSuccess && this.uri != null) {
                    handler.sendEmptyMessage(1501);
                    ImageCacheManager.instance.doPrintByHuaweiPrint(context, uri);
                    return;
                }
                HwNotePadLog.warn("NotesPrintHelper", "do Huawei Print Failed!");
                handler.sendEmptyMessage(1502);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // This runs on the main thread before doInBackground, so the handler receives 1500
            // first.
            handler.sendEmptyMessage(1500);
        }
    }

    /**
     * 调用打印服务打印PDF
     * doPrintByHuaweiPrint
     * @param context 上下文
     * @param pdfFileUri 文件路径
     */
    private void doPrintByHuaweiPrint(Context context, Uri pdfFileUri) {
        if (pdfFileUri == null) {
            HwNotePadLog.error("NotesPrintHelper", "doPrintByHuaweiPrint: context is null!");
            return;
        }
        // The read-URI grant lets the receiving print activity open the FileProvider file.
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("application/pdf");
        sendIntent.setPackage("com.huawei.printservice");
        sendIntent.putExtra(Intent.EXTRA_STREAM, pdfFileUri);
        sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        NotepadUtils.startActivitySafely(context, sendIntent);
    }

    /**
     * 打印便签
     * printDocument
     *
     * @param context 上下文
     * @param fileName 文件名称
     * @param displayPolicy 显示
     * @param handler handler
     * @param isHilinkPrint mode
     */
    public void printDocument(Context context, String fileName,
                              DisplayPolicy displayPolicy, Handler handler, boolean isHilinkPrint) {
        // Without a context or a policy nothing is rendered, but in hilinkPrint mode -1 is still
        // reported.
        if (context == null || displayPolicy == null) {
            HwNotePadLog.error("NotesPrintHelper", "printDocument mContext is null or DisplayPolicy is null");
            if (isHilinkPrint) {
                PrintCallbackRegistry.reportPrintResult(context, -1);
            }
        } else {
            // The flag is set before the checks below, so it is updated even when the method then
            // returns early.
            this.hilinkPrint = isHilinkPrint;
            String filePath;
            try {
                // When the service is unavailable the method returns without messaging the handler
                // or reporting to PrintCallbackRegistry.
                if (!isPrintServiceAvailable(context)) {
                    HwNotePadLog.error("NotesPrintHelper", "printDocumentByDisplay \uff1anot support print!");
                    return;
                }
                // The PDF is in colour, with no margins, 300 by 300 dpi resolution and ISO A4
                // paper.
                PrintAttributes attributes = new PrintAttributes.Builder()
                        .setColorMode(PrintAttributes.COLOR_MODE_COLOR)
                        .setMinMargins(PrintAttributes.Margins.NO_MARGINS)
                        .setResolution(new PrintAttributes.Resolution("id", "print", 300, 300))
                        .setMediaSize(PrintAttributes.MediaSize.ISO_A4).build();
                File currentFileDir = FileUtils.getDocumentNotePadDir();
                if (currentFileDir == null) {
                    HwNotePadLog.error("NotesPrintHelper", "printDocumentByDisplay fileDir is null");
                    return;
                }
                // A directory /x/Documents and fileName "memo" give /x/Documents/memo.pdf;
                // fileName is used exactly as passed.
                filePath = currentFileDir.getCanonicalPath() + "/" + fileName + ".pdf";
                printTask = new PdfPrintTask(context, attributes, filePath, displayPolicy, handler);
                printTask.execute();
            } catch (RuntimeException | IOException generalException) {
                HwNotePadLog.error("NotesPrintHelper", "document type has occur error");
                if (isHilinkPrint) {
                    PrintCallbackRegistry.reportPrintResult(context, -1);
                }
            }
        }
    }

    public void cancelPrint() {
        if (printTask != null) {
            // cancel(true) may interrupt the background thread; the isCancelled checks then make
            // doInBackground return false, and onCancelled runs instead of onPostExecute.
            printTask.cancel(true);
        }
    }
}
