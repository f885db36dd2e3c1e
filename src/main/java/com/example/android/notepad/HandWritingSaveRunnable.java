/*
 * Saves the note once the handwriting view has loaded. If the owning listener's fragment has a
 * note manager, it logs a content-share insert-or-update with the fragment's text count and then
 * saves through that manager.
 */
package com.example.android.notepad;

import app.common.util2.CommonUtils;


import com.huawei.android.notepad.utils.LogCollectHelper;

import app.log.HwNotePadLog;
public final class HandWritingSaveRunnable implements Runnable {
    public final HandWritingListener owner;

    @Override
    public final void run() {
        HandWritingListener handWritingListener = owner;
        // Without a note manager, nothing is logged or saved.
        if (handWritingListener.fragment.noteManager != null) {
            HwNotePadLog.info("EditorFragment", " HandWritingView Loaded --> doSaveOperation");
            LogCollectHelper.getInstance(handWritingListener.fragment.getContext())
                    .logInsertOrUpdate(LogCollectHelper.InsertOrUpdateNoteType.FROM_CONTENT_SHARE,
                    CommonUtils.newBuilderFrom("textCount:")
                    .append(handWritingListener.fragment.textCount)
                    .append(", isHandWritingView:true").toString());
            // All three save flags are passed as false on this path.
            handWritingListener.fragment.noteManager.saveNote(false, false, false);
        }
    }

    public HandWritingSaveRunnable(HandWritingListener handWritingListener) {
        this.owner = handWritingListener;
    }
}
