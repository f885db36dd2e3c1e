/*
 * Works out off the main thread which stage a note's batch speech-recognition task is in, then
 * switches the editor between the wait view, dismissing that view and the audio player.
 * doInBackground first asks the task service for the stored task parameters and falls back to JSON
 * kept in the note's data5 and its data7 field. A redo flag, an existing result file or a recorded
 * stage decides the result, which is then adjusted for a missing network and for the remaining
 * wait time. onPostExecute maps the stage to an editor call on the main thread, and a fragment
 * that is already gone ends the task with no UI change.
 */
package com.huawei.android.notepad.asr;

import android.os.AsyncTask;
import android.text.TextUtils;

import app.log.HwNotePadLog;

import com.example.android.notepad.EditorFragment;
import com.example.android.notepad.data.Noteable;
import com.example.android.notepad.note.NoteManager;
import com.example.android.notepad.quicknote.QuickNoteRecorderController;
import com.huawei.haf.common.utils.network.NetworkUtil;
import com.huawei.notepad.asr.base.batch.AsrTaskStage;
import com.huawei.notepad.asr.base.model.AsrBatchTaskParam;
import com.huawei.notepad.asr.base.model.AsrTaskEntry;
import com.huawei.notepad.asr.base.service.impl.AsrTaskServiceStubImpl;
import com.huawei.notepad.base.data.Data5Entrty;

import java.lang.ref.WeakReference;
import java.util.Optional;
import java.util.function.Function;

/**
 * The asynchronous task of determining asr status by parsing Draft data5
 */
public class AsrStageTask extends AsyncTask<Void, AsrTaskStage, AsrTaskStage> {
    private final WeakReference<EditorFragment> fragmentRef;
    private final String noteUuid;
    /**
     * Wait limit in milliseconds given to the wait view for the UPLOADED stage: 120000 (two
     * minutes) unless the stored parameters leave a positive remaining time.
     */
    private long timeoutMs = 120000L;

    /**
     * asr process stat
     *
     * @param fragment fragment
     * @param uuid     note uuid
     */
    public AsrStageTask(EditorFragment fragment, String uuid) {
        fragmentRef = new WeakReference<>(fragment);
        noteUuid = uuid;
    }

    /**
     * Determine the asr task stage in the background.
     *
     * @return the result of the operation computed by this task
     */
    @Override
    protected AsrTaskStage doInBackground(Void... params) {
        AsrTaskStage taskStage = AsrTaskStage.UNKNOWN;
        WeakReference<EditorFragment> fragmentRef = this.fragmentRef;
        if (fragmentRef == null) {
            return taskStage;
        }
        EditorFragment fragment = fragmentRef.get();
        if (fragment == null) {
            return taskStage;
        }
        // Query the task parameters first
        AsrBatchTaskParam asrTaskParams = AsrTaskServiceStubImpl.getInstance((fragment.getContext()))
                .getAsrBatchTaskParam(fragment.getContext(), noteUuid, false);
        if (asrTaskParams == null) {
            // Retry the lookup with the alternate source
            asrTaskParams = AsrTaskServiceStubImpl.getInstance((fragment.getContext()))
                    .getAsrBatchTaskParam(fragment.getContext(), noteUuid, true);
        }
        if (asrTaskParams != null) {
            if (asrTaskParams.isRedoAsr()) {
                return AsrTaskStage.SUCCESS;
            }
            // Stages taken from the service parameters are kept as recorded, unlike stages read
            // back from the note below, where START and UPLOADED are reset.
            taskStage = AsrTaskStage.fromStage(asrTaskParams.getTaskStage());
        } else {
            // Each map step gives an empty Optional for a null editor, note, data5, data7 or parse
            // result, so a missing link anywhere leads to the defaults below.
            Optional<AsrTaskEntry> asrTaskEntryOptional =
                    Optional.ofNullable(fragment.getNoteEditor())
                            .map(NoteManager::getNote)
                            .map(Noteable::getData5)
                            .map((Function<String, Data5Entrty>) Data5EntryParser.INSTANCE)
                            .map(Data5Entrty::getData7)
                            .map((Function<String, AsrTaskEntry>) AsrTaskEntryParser.INSTANCE);
            boolean isRedoAsr = asrTaskEntryOptional.map(AsrTaskEntry::isAsrRedo).orElse(false);
            if (isRedoAsr) {
                return AsrTaskStage.SUCCESS;
            }
            String asrTaskResultUri = asrTaskEntryOptional.map(AsrTaskEntry::getAsrTaskResultUri).orElse("");
            String asrTaskId = asrTaskEntryOptional.map(AsrTaskEntry::getAsrTaskId).orElse(null);
            // A result file already on disk, together with a known task id, counts as finished
            // whatever stage is recorded.
            if (!TextUtils.isEmpty(asrTaskResultUri) && QuickNoteRecorderController.fileExists(asrTaskResultUri)
                    && asrTaskId != null) {
                HwNotePadLog.info("ShowAudioViewAsyncTask", "processDataFromDb -> resultUri exists!");
                return AsrTaskStage.SUCCESS;
            }
            taskStage = asrTaskEntryOptional.map(AsrTaskEntry::getAsrTaskStage)
                    .map(AsrTaskStage::fromStage)
                    .orElse(taskStage);
            if (taskStage == AsrTaskStage.START || taskStage == AsrTaskStage.UPLOADED) {
                // Asr process incorrectly ended, reset status
                HwNotePadLog.error("ShowAudioViewAsyncTask", "processDataFromDb -> asrTaskStage error!");
                taskStage = AsrTaskStage.UNKNOWN;
            }
        }

        // Check network
        if ((taskStage == AsrTaskStage.START || taskStage == AsrTaskStage.UPLOADED)
                && !NetworkUtil.isConnected(fragment.getContext())) {
            // Only stages from the service parameters can still be START or UPLOADED here, because
            // the fallback path has already reset both to UNKNOWN.
            taskStage = AsrTaskStage.NO_NETWORK;
        }

        // Check for timeout and adjust the maximum waiting time for the wait view
        if (taskStage == AsrTaskStage.UPLOADED && asrTaskParams != null) {
            // Remaining time is the task timeout minus the time since upload: a 120000 ms timeout
            // with an upload 30000 ms ago leaves 90000. An elapsed time past the timeout keeps the
            // current value instead of a zero or negative wait.
            long interval = System.currentTimeMillis() - asrTaskParams.getUploadTime();
            timeoutMs = (asrTaskParams.getTimeOut() - interval) <= 0 ? timeoutMs :
                    (asrTaskParams.getTimeOut() - interval);
        }
        return taskStage;
    }

    @Override
    protected void onPostExecute(AsrTaskStage taskStage) {
        HwNotePadLog.info("ShowAudioViewAsyncTask", "taskStage -> " + taskStage);
        WeakReference<EditorFragment> fragmentRef = this.fragmentRef;
        if (fragmentRef == null) {
            return;
        }
        EditorFragment fragment = fragmentRef.get();
        // If the fragment was collected while the query ran, the task ends without touching the
        // UI.
        if (fragment == null || taskStage == null) {
            return;
        }
        switch (taskStage) {
            case START:
                fragment.showAsrBatchWaitView(false, 0);
                break;
            case UPLOADED:
                fragment.showAsrBatchWaitView(true, timeoutMs);
                break;
            case FAILED:
                fragment.dismissAsrBatchWaitView(false);
                break;
            // SUCCESS, UNKNOWN, NO_NETWORK and any other stage not listed show the audio player
            // instead of a wait view.
            default:
                fragment.showPlayAudioView();
                break;
        }
    }
}
