/*
 * Receives the notice that an editor's recording has been uploaded and, if the task parameters are
 * still valid, posts a main-thread refresh of that editor.
 */
package com.huawei.android.notepad.asr;

import app.log.HwNotePadLog;

import com.example.android.notepad.EditorFragment;
import com.huawei.android.notepad.scandocument.util.ThreadUtil;
import com.huawei.notepad.asr.base.model.AsrBatchTaskParam;
import com.huawei.notepad.asr.base.service.impl.AsrTaskServiceStubImpl;
import com.huawei.notepad.asr.bridge.AsrService;

import java.lang.ref.WeakReference;

/**
 * get result when editor upload asr file
 */
public class EditorAsrBatchCallback implements AsrService.UploadCallback {
    /**
     * The fragment is held weakly, so the pending upload does not keep a closed editor alive; once
     * it is collected the callback does nothing.
     */
    private final WeakReference<EditorFragment> fragmentRef;

    /**
     * Batch callback
     *
     * @param fragment fragment
     */
    public EditorAsrBatchCallback(EditorFragment fragment) {
        fragmentRef = new WeakReference<>(fragment);
    }

    /**
     * file uploaded
     *
     * @param uploadedTime long uploaded time
     */
    @Override
    public void onFileUploaded(long uploadedTime) {
        HwNotePadLog.info("EditorFragmentAsrBatchCallback", "onFileUploaded");
        EditorFragment fragment = fragmentRef.get();
        if (fragment == null) {
            return;
        }
        AsrBatchTaskParam asrTaskParams = AsrTaskServiceStubImpl.getInstance(fragment.getContext())
                .getAsrBatchTaskParam(fragment.getContext(), fragment.getCallbackKey(), false);
        // Missing parameters for the editor's callback key, or a redo request, stop here without
        // updating the editor.
        if (asrTaskParams == null || asrTaskParams.isRedoAsr()) {
            HwNotePadLog.error("EditorFragmentAsrBatchCallback", "onFileUploaded -> params is not correct");
            return;
        }
        // The view update is handed to the main thread instead of running on the thread that
        // delivered this callback.
        ThreadUtil.runOnMainThread(new AsrResultRunnable(fragment, uploadedTime));
    }
}
