/*
 * Displays the result of one page's detection and then runs two background steps on it: text
 * detection and shadow removal. showResult records the result with the ScanHost and picks a page
 * index, which is the last page or the re-photographed index when one was set. Background work
 * starts only when the host's current page is 0: text detection runs on a pool thread, or shadow
 * removal is queued when text detection is unsupported and auto-processing is enabled. Worker
 * threads report back through a ResultHandler that holds the view weakly; its handlers rename the
 * page, show toasts and chain into shadow removal. destroy sets a volatile flag that workers check
 * before posting, and it clears queued messages.
 */
package com.huawei.android.notepad.scandocument.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;

import app.common.util2.CommonUtils;


import com.example.android.notepad.util.NotepadUtils;
import com.huawei.android.notepad.ThreadPoolManager2;
import com.huawei.android.notepad.scandocument.control.ScanHost;
import com.huawei.android.notepad.scandocument.control.DrEngine;
import com.huawei.android.notepad.scandocument.util.DocUtil;
import com.huawei.android.notepad.shadow.ShadowProcessor;
import com.huawei.android.notepad.ocr.TextDetectEngine;
import com.huawei.haf.common.utils.bitmap.BitmapUtil;
import com.huawei.notepad.R;
import com.huawei.notepad.settings.PreferenceUtil;

import java.lang.ref.WeakReference;

import app.log.HwNotePadLog;
/**
 * Picture correction result display, cutout and postprocessing display
 *
 */
public class DrResultView extends RelativeLayout {
    private static final String TAG = DrResultView.class.getSimpleName();

    /**
     * Message codes that route a worker's result to the matching static handler method through
     * ResultHandler.
     */
    private static final int MESSAGE_REMOVE_SHADOW = 101;

    private static final int MESSAGE_NATURE_SUCCESS = 100;

    private ScanHost drController;

    /**
     * Index of the page being re-photographed; -1 means none, so showResult targets the last page.
     * Only setRePhotoImgIndex changes it, so once set it overrides the last-page index for every
     * later result.
     */
    private int rePhotoImgIndex = -1;

    /**
     * Volatile because pool threads read it to decide whether to post results after destroy has
     * run on another thread.
     */
    private volatile boolean destroyed = false;

    /**
     * ResultHandler calls the no-argument Handler constructor, which binds to the constructing
     * thread's looper, so replies are handled on the thread that created this view.
     */
    private final Handler handler = new ResultHandler(this);

    public DrResultView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    /**
     * set context
     *
     * @param drController drController
     */
    public void setContext(ScanHost drController) {
        this.drController = drController;
    }

    /**
     * Set the newly photographed picture index
     *
     * @param index index
     */
    public void setRePhotoImgIndex(int index) {
        this.rePhotoImgIndex = index;
    }

    /**
     * Display the picture correction results
     *
     * @param dr Picture correction results
     */
    public void showResult(DrEngine.DetectResult dr) {
        // With no host nothing can be stored or processed, so a null host or result is ignored.
        if (drController == null || dr == null) {
            return;
        }
        drController.addDrDetectResult(dr);
        // Defaults to the page just added; for example, 3 pages after adding gives index 2.
        int bitmapIndex = drController.getPageCount() - 1;
        if (rePhotoImgIndex != -1) {
            bitmapIndex = rePhotoImgIndex;
        }
        // Both background steps start only when the host reports current page 0.
        if (drController.getCurrentPage() == 0) {
            if (!TextDetectEngine.getInstance().isTextDetectSupported()) {
                if (PreferenceUtil.isAutoProcessEnabled(drController.getContext())) {
                    postRemoveShadow(bitmapIndex, false);
                }
            } else {
                // Copied into an effectively final local so the lambda can capture it.
                final int bitmapIndexFinal = bitmapIndex;
                ThreadPoolManager2.getInstance().execute(() -> {
                    if (drController != null) {
                        // Runs on a pool thread; the text travels to the handler in a Bundle under
                        // "index" and "content".
                        String textDetectResult = TextDetectEngine.getInstance().detectText(drController.getContext(),
                                drController.getPageBitmap(bitmapIndexFinal));
                        // Once destroy has run, no message is posted, so nothing reaches a
                        // torn-down view.
                        if (!destroyed && handler != null) {
                            Message msg = handler.obtainMessage();
                            msg.what = MESSAGE_NATURE_SUCCESS;
                            Bundle data = new Bundle();
                            data.putInt("index", bitmapIndexFinal);
                            data.putString("content", textDetectResult);
                            msg.setData(data);
                            msg.sendToTarget();
                        } else {
                            HwNotePadLog.error(TAG, "detect picture text return because is destroy");
                        }
                    }
                });
            }
        }
        HwNotePadLog.info(TAG, "show result");
    }

    /**
     * Remove image shadow
     *
     * @param index index
     * @param showTip whether to show remove tip
     */
    public void removeImageShadow(int index, boolean showTip) {
        // Runs on a pool thread when started by postRemoveShadow; both the host and the handler
        // are needed to send the reply.
        if (drController == null || handler == null) {
            return;
        }
        long startTime = System.currentTimeMillis();
        ShadowProcessor processor = ShadowProcessor.getInstance();
        // Works on the page thumbnail. A result code of 1 means success, and any other code is
        // passed unchanged to the handler, which picks a matching tip.
        ShadowProcessor.ProcessResult processResult = processor.removeShadow(drController.getPageThumbnail(index));
        // The message is obtained up front so every exit below, success or failure, sends the same
        // kind of reply with show_tip set.
        Message msg = handler.obtainMessage();
        Bundle bd = new Bundle();
        msg.what = MESSAGE_REMOVE_SHADOW;
        bd.putBoolean("show_tip", showTip);
        if (processResult.getResultCode() != 1) {
            bd.putInt("result_code", processResult.getResultCode());
            msg.setData(bd);
            msg.sendToTarget();
            return;
        }
        byte[] processedImage = processResult.getResultData();
        // A success code with no data is reported as -1, which the handler maps to the generic
        // failure tip.
        if (processedImage == null || processedImage.length == 0) {
            bd.putInt("result_code", -1);
            msg.setData(bd);
            msg.sendToTarget();
            return;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        Bitmap removeShadowBitmap = BitmapUtil.decodeByteArray(processedImage, 0, processedImage.length, options);
        // The full decoded result replaces the page bitmap before trimming; the bytes saved and
        // shown below are the trimmed ones when trimming succeeds.
        drController.replacePageBitmap(index, removeShadowBitmap);

        int[] cornerPoints = drController.getPageBounds(index);
        // Trimming needs four x,y corner pairs (8 ints). Without them, or when trimming returns
        // nothing, the untrimmed bytes are kept.
        if (cornerPoints != null && cornerPoints.length == 8) {
            byte[] trimResult = drController.getEngine().trimImage(processedImage, cornerPoints, 100);
            if (trimResult != null && trimResult.length > 0) {
                processedImage = trimResult.clone();
            }
        }
        drController.setPageFlag(index, true);
        String originalFileName = drController.getPageName(index);
        // The old file is deleted and the processed bytes are saved under the same name, so the
        // page keeps its file name.
        DocUtil.deleteFile(originalFileName);
        DocUtil.saveFileAndGetUri(drController.getContext(), processedImage, originalFileName);

        // Display size is bounded by the shorter preview side, with a height of 4/3 of it; for
        // example, a 1080x1920 preview gives 1080 by 1440.
        int sampleSize = Math.min(drController.getPreviewSize().getWidth(), drController.getPreviewSize().getHeight());
        Bitmap displayBitmap = DocUtil.decodeSampledBitmap(processedImage, sampleSize, sampleSize * 4 / 3);
        if (displayBitmap != null) {
            drController.setPageBitmap(index, displayBitmap);
        }
        // The heavy work above has already run; only the reply is dropped if the view was
        // destroyed meanwhile.
        if (destroyed || handler == null) {
            HwNotePadLog.error(TAG, "remove image shadow return because is destroy");
            return;
        }
        bd.putInt("result_code", 1);
        msg.setData(bd);
        msg.sendToTarget();
        HwNotePadLog.info(TAG, CommonUtils.appendElapsedMillis(startTime,
                CommonUtils.newBuilderFrom("remove shadow and trim total cost : ")));
    }

    /**
     * Post to remove image shadow
     *
     * @param index index
     * @param showTip whether to show remove tip
     */
    public void postRemoveShadow(int index, boolean showTip) {
        // When the processor reports no support, nothing is queued, so no reply or toast follows.
        ShadowProcessor processor = ShadowProcessor.getInstance();
        if (!processor.isSupported()) {
            return;
        }
        ThreadPoolManager2.getInstance().execute(() -> removeImageShadow(index, showTip));
    }

    public void destroy() {
        // Set before clearing messages so that workers finishing later skip posting; work already
        // running is not cancelled.
        destroyed = true;
        if (handler != null) {
            handler.removeMessages(MESSAGE_NATURE_SUCCESS);
            handler.removeMessages(MESSAGE_REMOVE_SHADOW);
        }
    }

    /**
     * Static with a weak reference so pending messages don't keep the view alive; once the view is
     * collected, messages are dropped.
     */
    private static class ResultHandler extends Handler {
        private final WeakReference<DrResultView> viewRef;

        ResultHandler(DrResultView view) {
            super();
            viewRef = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            DrResultView view = viewRef.get();
            if (view == null) {
                return;
            }
            super.handleMessage(msg);
            switch (msg.what) {
                case MESSAGE_NATURE_SUCCESS:
                    handleTextDetectResult(view, msg);
                    break;
                case MESSAGE_REMOVE_SHADOW:
                    handleShadowRemoveDone(view, msg);
                    break;
                default :
                    break;
            }
        }
    }

    /**
     * Renames the page after the detected text and hides the loading indicator only when some text
     * was found. It then starts shadow removal if auto-processing is enabled, so detection and
     * removal run one after the other for the same page.
     */
    static void handleTextDetectResult(DrResultView view, Message msg) {
        if (view.drController == null || msg.getData() == null) {
            HwNotePadLog.warn(TAG, "textDetectResult , mContext or getData is null.");
            return;
        }
        int index = msg.getData().getInt("index");
        String content = msg.getData().getString("content");
        view.drController.renamePage(index, content);
        if (!TextUtils.isEmpty(content)) {
            view.drController.hideLoading();
        }
        if (PreferenceUtil.isAutoProcessEnabled(view.drController.getContext())) {
            view.postRemoveShadow(index, false);
        }
    }

    /**
     * Runs on the handler thread after a removal attempt. Code 1 gives the success tip, 0 the
     * not-a-document tip, and anything else, including -1 for empty data, the failure tip. Tips
     * appear only when requested, and the automatic paths pass false.
     */
    static void handleShadowRemoveDone(DrResultView view, Message msg) {
        if (view.drController == null || msg.getData() == null) {
            HwNotePadLog.warn(TAG, "shadowRemoveDone , mContext or getData is null.");
            return;
        }
        int resultCode = msg.getData().getInt("result_code");
        boolean showTip = msg.getData().getBoolean("show_tip");
        view.drController.deletePage(view.drController.getSelectedCount());
        if (showTip) {
            Context realContext = NotepadUtils.getThemedContext(view.drController.getContext());
            String text;
            if (resultCode == 1) {
                text = realContext.getString(R.string.notepad_shadow_removed_tip);
            } else if (resultCode == 0) {
                text = realContext.getString(R.string.notepad_shadow_removed_not_doc_tip);
            } else {
                text = realContext.getString(R.string.notepad_shadow_removed_failed_tip);
            }
            Toast.makeText(realContext, text, Toast.LENGTH_SHORT).show();
        }
    }

}
