/*
 * Declares the contract that notepad code uses to reach speech-to-text features: setup with an
 * application and an AsrConfig, note-scoped batch transcription tasks, login and remaining-time
 * queries, and the screens, dialogs, list adapters and view holders those features show. Login,
 * order creation and remaining-time results arrive asynchronously through ResultCallback rather
 * than as return values, while login state is exposed as LiveData for observers. Upload progress
 * for a note goes to UploadCallback instances registered and removed by note id.
 */
package com.huawei.notepad.asr.bridge;

import android.app.Activity;
import android.app.Application;
import android.app.Fragment;
import android.content.Context;
import android.util.Pair;
import android.view.ViewGroup;

import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.notepad.asr.base.data.AsrViewHolder;
import com.huawei.notepad.asr.base.model.AsrBatchTaskParam;
import com.huawei.notepad.asr.config.AsrConfig;
import com.huawei.notepad.asr.privacy.PrivacyAgreementDialog;
import com.huawei.notepad.base.ui.NoteEntry;

import java.util.List;

public interface AsrService {

    boolean isSpeechToTextV2Enable();

    boolean isNoteRunningAsrBatchTask(Context context, String noteId);

    void init(Application application, AsrConfig asrConfig);

    RecyclerView.Adapter<RecyclerView.ViewHolder> getVoiceChooseListAdapter(
            Context context, List<NoteEntry> entries, NoteEntry.Callback2 callback2);

    RecyclerView.Adapter<RecyclerView.ViewHolder> getAsrTypeListAdapter(
            Context context, List<NoteEntry> entries, NoteEntry.Callback2 callback2);

    void showRecordDetailActivity(Fragment fragment, String noteId, String recordId);

    void showAsrSettingActivity(Fragment fragment, long recordUseLength);

    void createConsumedOrder(Context context, ResultCallback<String> resultCallback);

    AsrViewHolder getAsrTipsViewHolder(Context context, ViewGroup parent);

    /**
     * Callbacks are keyed by note id; removal takes both the note id and the callback instance, so
     * pass the same pair that was registered.
     */
    void registerUpdateViewCallback(String noteId, UploadCallback uploadCallback);

    void removeUpdateViewCallback(String noteId, UploadCallback uploadCallback);

    interface UploadCallback {
        void onFileUploaded(long time);
    }

    PrivacyAgreementDialog createPrivacyAndAgreementDialog(Activity activity);

    void login(Context context, boolean forced, ResultCallback<Pair<String, String>> resultCallback);

    void getAsrRemainTotalTime(Context context, ResultCallback<Long> resultCallback);

    /**
     * The returned AsrBatchTaskParam is the type startBatchAsrTask takes, so the two calls can be
     * chained to queue audio for a note.
     */
    AsrBatchTaskParam getAsrBatchTaskParam(Context context, String audioPath, boolean isDeleteMedia);

    void deleteTaskByNoteUuid(Context context, String noteId);

    void startBatchAsrTask(Context context, AsrBatchTaskParam param);
    int getTaskQueueSize(Context context);

    LiveData<Boolean> isLogin();

    void bindAsrViewHolder(Context context, AsrViewHolder viewHolder,
                           boolean isForView, AsrViewCallback asrViewCallback);

    void showAccountActivity(Activity activity);

    void showAccountActivity(Fragment fragment);

    /**
     * Declares no methods, so it only carries the type parameter of the result it is used with.
     */
    interface ResultCallback<Param> {

    }

    /**
     * Declares no methods; it serves only as the parameter type of bindAsrViewHolder.
     */
    interface AsrViewCallback {

    }
}
