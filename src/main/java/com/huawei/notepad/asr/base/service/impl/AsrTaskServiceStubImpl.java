/*
 * Resolves which AsrService implementation the app uses and supplies an inert fallback for it.
 * getInstance reads a class name from the asr_service_class string resource and passes it to
 * AppUtils.getOverriddenObject. Only a result whose class is not this stub is stored in the static
 * field; every other outcome hands back a stub that is not stored, so later calls try the lookup
 * again. As the fallback, each method does nothing and returns false, -1, null or an empty
 * LiveData, except createPrivacyAndAgreementDialog, which returns a dialog that only logs.
 */
package com.huawei.notepad.asr.base.service.impl;

import app.common.util.AppUtils;

import android.app.Activity;
import android.app.Application;
import android.app.Fragment;
import android.content.Context;
import android.util.Pair;
import android.view.ViewGroup;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.RecyclerView;



import com.huawei.haf.common.utils.Marker;
import com.huawei.notepad.asr.base.data.AsrViewHolder;
import com.huawei.notepad.asr.base.model.AsrBatchTaskParam;
import com.huawei.notepad.base.ui.NoteEntry;
import com.huawei.notepad.resource.ResourceIds;
import com.huawei.notepad.asr.bridge.AsrService;
import com.huawei.notepad.asr.config.AsrConfig;
import com.huawei.notepad.asr.privacy.PrivacyAgreementDialog;

import java.util.List;

import app.log.HwNotePadLog;
/**
 * AsrService stub
 *
 */
public class AsrTaskServiceStubImpl implements AsrService, Marker {
    private static final String TAG = "AsrServiceStubImpl";

    /**
     * Holds only a real, non-stub implementation; it is volatile and written inside the
     * synchronized getInstance, so once set every thread takes the early return.
     */
    private static volatile AsrService sInstance;

    /**
     * get asr service implement instance
     *
     * @return AsrService implement
     */
    public static synchronized AsrService getInstance(Context context) {
        if (sInstance != null) {
            return sInstance;
        }

        // Without a Context the class-name resource cannot be read, so a fresh stub is returned
        // and nothing is cached; a later call that has a Context can still find the real
        // implementation.
        if (context == null) {
            return new AsrTaskServiceStubImpl();
        }
        // The implementation class is chosen by this string resource, so it can be swapped without
        // changing this code.
        String asrTaskClass = context.getString(ResourceIds.asr_service_class);
        AsrService impl = AppUtils.getOverriddenObject(
            AsrTaskServiceStubImpl.class,
            asrTaskClass);
        // getOverriddenObject falls back to a new stub, which is returned but not kept.
        if (impl == null || impl.getClass() == AsrTaskServiceStubImpl.class) {
            return impl == null ? new AsrTaskServiceStubImpl() : impl;
        }
        // Reached only for a non-null result of a class other than this one, so the cache never
        // holds the stub.
        sInstance = impl;
        HwNotePadLog.error(TAG, "sInstance: ", sInstance);
        return sInstance;
    }

    @Override
    public void init(Application application, AsrConfig asrConfig) {
    }

    @Override
    public void login(Context context, boolean isForceLogin, ResultCallback<Pair<String, String>> callback) {
        // nothing to do
    }

    @Override
    public LiveData<Boolean> isLogin() {
        // A LiveData that nothing ever sets, so observers receive no login value from the stub.
        return new MutableLiveData<>();
    }

    @Override
    public boolean isSpeechToTextV2Enable() {
        return false;
    }

    @Override
    public boolean isNoteRunningAsrBatchTask(Context context, String noteUuid) {
        return false;
    }

    @Override
    public void deleteTaskByNoteUuid(Context context, String noteUuid) {
    }

    @Override
    public void getAsrRemainTotalTime(Context context, ResultCallback<Long> callback) {
        // nothing to do
    }

    @Override
    public void showAccountActivity(Activity activity) {
        // nothing to do
    }

    @Override
    public void showAccountActivity(Fragment fragment) {
        // nothing to do
    }

    @Override
    public void showRecordDetailActivity(Fragment fragment, String rootPath, String entityId) {
        // nothing to do
    }

    @Override
    public void showAsrSettingActivity(Fragment fragment, long id) {
        // nothing to do
    }

    @Override
    public void startBatchAsrTask(Context context, AsrBatchTaskParam param) {
        // nothing to do
    }

    @Override
    public int getTaskQueueSize(Context context) {
        // -1 lies outside the range of real queue sizes, so callers can tell the stub's answer
        // apart from an empty queue (0).
        return -1;
    }

    @Override
    public AsrViewHolder getAsrTipsViewHolder(Context context, ViewGroup parent) {
        // Returns null, so callers that bind or attach the holder must handle it being absent.
        return null;
    }

    public void updateBatchArsResultInDb(Context context, String recordUuid, String asrResult) {
        // nothing to do
    }

    @Override
    public void bindAsrViewHolder(Context context, AsrViewHolder asrViewHolder,
        boolean isShowAddVoiceToTextTip, AsrViewCallback callback) {
        // nothing to do
    }

    @Override
    public PrivacyAgreementDialog createPrivacyAndAgreementDialog(Activity activity) {
        // Never null, so callers can show or dismiss the dialog without a null check.
        return new PrivacyDialog();
    }

    @Override
    public void createConsumedOrder(Context context,
            ResultCallback<String> callback) {
    }

    @Override
    public RecyclerView.Adapter<RecyclerView.ViewHolder> getAsrTypeListAdapter(Context context,
        List<NoteEntry> list, NoteEntry.Callback2 callback) {
        // Both adapter getters return null, so a RecyclerView given one of these results shows no
        // list.
        return null;
    }

    @Override
    public RecyclerView.Adapter<RecyclerView.ViewHolder> getVoiceChooseListAdapter(Context context,
        List<NoteEntry> list, NoteEntry.Callback2 callback) {
        return null;
    }

    @Override
    public void registerUpdateViewCallback(String taskId, UploadCallback callback) {
        // nothing to do
    }

    @Override
    public void removeUpdateViewCallback(String taskId, UploadCallback callback) {
        // nothing to do
    }

    @Override
    public AsrBatchTaskParam getAsrBatchTaskParam(Context context, String noteId, boolean isNeedProcess) {
        // Returns null for every note, whatever isNeedProcess is set to.
        return null;
    }

    /**
     * A dialog with no UI: showDialog and dismissDialog only write a log line, so callers can
     * follow their normal flow without anything appearing on screen.
     */
    private static class PrivacyDialog extends PrivacyAgreementDialog {
        @Override
        public void dismissDialog() {
            HwNotePadLog.error(TAG, "createPrivacyAndAgreementDialog -> dismissDialog");
        }

        @Override
        public void showDialog() {
            HwNotePadLog.error(TAG, "createPrivacyAndAgreementDialog -> showDialog");
        }
    }
}
