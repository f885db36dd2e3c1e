/*
 * Shows a toast on the editor fragment's context saying speech recognition keeps running in the
 * background. It does so only while the HwAIAgent singleton is recognizing and is in precise mode.
 */
package com.example.android.notepad;

import com.example.android.notepad.quicknote.asragent.HwAIAgent;
import com.huawei.haf.common.utils.ToastUtil;
import com.huawei.notepad.R;

public final class AsrBackgroundRunnable implements Runnable {
    public final EditorFragment fragment;

    public AsrBackgroundRunnable(EditorFragment editorFragment) {
        this.fragment = editorFragment;
    }

    @Override
    public final void run() {
        EditorFragment editorFragment = this.fragment;
        // Both checks read the same singleton. If either is false, the runnable does nothing.
        if (HwAIAgent.getInstance().isRecognizing() && HwAIAgent.getInstance().isAsrPreciseMode()) {
            ToastUtil.getInstance().showToastWithDuration(editorFragment.getContext(), R.string.asr_task_runing_in_bg, 1);
        }
    }
}
