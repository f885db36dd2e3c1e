/*
 * Deletes the notes selected in the notes fragment and reports the related events. It first clears
 * the removed focus item and logs the content type. When the fragment has both a presenter and a
 * selection parameter, it records a batch delete in the log collector, deletes the selected ids
 * and asks for a cloud sync. The multi-delete event is always reported, and the cloud-on event
 * only while the cloud sync switch is on.
 */
package com.example.android.notepad;

import app.common.util2.CommonUtils;
import app.log.HwNotePadLog;

import com.example.android.notepad.cloud.CloudSyncManager;
import com.example.android.notepad.util.EventReporter;
import com.huawei.android.notepad.utils.LogCollectHelper;

/**
 * 删除选中的笔记任务
 *
 */
class DeleteSelectedNotesRunnable implements Runnable {
    final NotePadNewFragment fragment;

    DeleteSelectedNotesRunnable(NotePadNewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.clearRemovedFocusItem();
        HwNotePadLog.info("NotePadNewFragment", CommonUtils.newBuilderFrom(
                "deleteSelectedNotes isRecentDelete mCurrentContentType ")
                .append(fragment.currentContentType).toString());
        // Deletion and sync are requested only with a presenter and a selection; the events below
        // are reported either way.
        if (fragment.presenter != null && fragment.param != null) {
            LogCollectHelper.getInstance(fragment.getContext()).logDeleteNote(
                    LogCollectHelper.DeleteNoteType.ON_BATCH_DELETE, "");
            fragment.presenter.deleteNotes(fragment.param.getSelectedNotesIds());
            // Sync is requested only after deleteNotes has been called, so it follows the removal.
            NotePadNewFragment.requestCloudSync(fragment);
        }
        EventReporter.reportRecentDeletedNotesMulDelete(fragment.getContext());
        // The switch state is read when this runs, not when the notes were selected.
        if (CloudSyncManager
                .getInstance(fragment.getContext())
                .getSwitchState(fragment.getContext())) {
            EventReporter.reportRecentDeletedNotesCloudOn(fragment.getContext());
        }
    }
}
