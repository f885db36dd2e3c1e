/*
 * Collects a problem report (description, contact, pictures and a log choice) and submits it
 * through FeedbackUploadPresenter and ProblemSubmitHelper. initData picks the draft key from the
 * service request code, restores any JSON draft, and sets the submit button from the helper's
 * state and the text. handleSubmit validates the text, stops on a leftover pending record, and
 * runs log collection first when logs are wanted. setCallback records the log state and, if a
 * submit was waiting, calls submitFeedback. submitFeedback writes the pending record before the
 * helper sends; showSuccess clears that record and the draft, and showFailure clears only the
 * record. Only one prompt is kept at a time, in dialog.
 */
package com.huawei.phoneservice.feedback.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.language.LanguageUtils;
import com.huawei.phoneservice.faq.base.util.FaqLogger;
import com.huawei.phoneservice.faq.base.util.FaqSdk;
import com.huawei.phoneservice.faq.base.util.NoDoubleClickUtil;
import com.huawei.phoneservice.feedback.R;
import com.huawei.phoneservice.feedback.adapter.ProblemSuggestPhotoAdapter;
import com.huawei.phoneservice.feedback.adapter.ProblemTypeAdapter;
import com.huawei.phoneservice.feedback.entity.FeedbackBean;
import com.huawei.phoneservice.feedback.entity.ProblemTypeItem;
import com.huawei.phoneservice.feedback.presenter.FeedbackUploadPresenter;
import com.huawei.phoneservice.feedback.ui.view.UploadView;
import com.huawei.phoneservice.feedback.utils.FeedbackDraftCache;
import com.huawei.phoneservice.feedback.utils.ZipCompressResult;
import com.huawei.phoneservice.feedbackcommon.entity.FeedbackInfo;
import com.huawei.phoneservice.feedbackcommon.photolibrary.internal.entity.MediaItem;
import com.huawei.phoneservice.feedbackcommon.utils.SdkProblemManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The feedback screen: the user describes a problem, may add pictures of the device and leave a
 * contact, chooses whether the app's logs go with it, and submits it to the feedback server. An unsent text is kept as a
 * draft and offered again on the next visit. Opened with an optional service request code in
 * "srCode".
 */
public class ProblemSuggestActivity extends FeedbackPhotoActivity implements UploadView {
    private static final String TAG = "ProblemSuggestActivity_";

    /** Draft key of a feedback without a service request code. */
    private static final String KEY_DRAFT = "lastSubmit";

    /** Draft key of a feedback about a service request. */
    private static final String KEY_DRAFT_SR = "lastSubmit_srCode";

    /** The feedback of a submit that was started and has not ended. */
    private static final String KEY_PENDING = "feedBackCache";

    /** Log states: not collected, collecting, collected, could not be collected. */
    private static final int LOG_NONE = 0;

    private static final int LOG_COLLECTING = 1;

    private static final int LOG_READY = 2;

    private static final int LOG_FAILED = 3;

    /** The prompt on screen, or null; its buttons dismiss it. */
    AlertDialog dialog;

    FeedbackDraftCache cache;

    /** Whether logs go with a feedback unless the user unticks them. */
    boolean defaultShowLog = true;

    /** Set when a submit waits for the logs: it goes on once they are collected. */
    boolean resumeSubmit;

    /** Whether the text on screen was restored from a draft. */
    boolean fromCache;

    /**
     * Holds one of the LOG_ values; only LOG_READY lets an archive name go into the sent feedback,
     * and setCallback is the only place that leaves LOG_COLLECTING.
     */
    int logState = LOG_NONE;

    /** Replies not read yet, as the history told; shown in no menu while there is no history. */
    int unreadCount;

    View logOptionLayout;

    CheckBox logCheckBox;

    View progressLayout;

    TextView problemTypeText;

    ProblemTypeAdapter problemTypeAdapter;

    /**
     * Its getSubmitState result is passed as isIdle to updateSubmitState and also gates
     * submitFeedback and the back prompt.
     */
    ProblemSubmitHelper submitHelper;

    private View problemTypeLayout;

    private EditText descriptionEdit;

    private EditText contactEdit;

    private Button submitButton;

    private FeedbackUploadPresenter presenter;

    private ProblemSuggestPhotoAdapter photoAdapter;

    /** Problem categories offered; none is known without the feedback server. */
    private final List<ProblemTypeItem> problemTypes = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.feedback_sdk_activity_problem_suggest;
    }

    @Override
    protected void initViews() {
        problemTypeLayout = findViewById(R.id.feedback_sdk_problem_type_layout);
        problemTypeText = (TextView) findViewById(R.id.feedback_sdk_problem_type_text);
        descriptionEdit = (EditText) findViewById(R.id.feedback_sdk_problem_desc);
        contactEdit = (EditText) findViewById(R.id.feedback_sdk_problem_contact);
        logOptionLayout = findViewById(R.id.feedback_sdk_problem_log_layout);
        logCheckBox = (CheckBox) findViewById(R.id.feedback_sdk_problem_log_check);
        progressLayout = findViewById(R.id.feedback_sdk_problem_progress);
        submitButton = (Button) findViewById(R.id.feedback_sdk_problem_submit);
        RecyclerView mediaList = (RecyclerView) findViewById(R.id.feedback_sdk_problem_media_list);
        // Shows picture thumbnails in four columns, with this activity as the adapter's listener.
        photoAdapter = new ProblemSuggestPhotoAdapter(this);
        photoAdapter.setListener(this);
        mediaList.setLayoutManager(new GridLayoutManager(this, 4));
        mediaList.setAdapter(photoAdapter);
    }

    @Override
    protected void initData() {
        setTitle(R.string.faq_sdk_feedback);
        cache = new FeedbackDraftCache(this);
        presenter = new FeedbackUploadPresenter(this, this);
        presenter.start();
        submitHelper = new ProblemSubmitHelper(this, presenter);
        Intent intent = getIntent();
        // A blank srCode is treated the same as no code.
        String srCode = intent == null ? null : intent.getStringExtra("srCode");
        if (!TextUtils.isEmpty(srCode)) {
            // draftKey chooses its key from the bean's service request code, so the bean must be
            // replaced before restoreDraft runs.
            feedbackBean = new FeedbackBean(srCode, null, null, null, null);
        }
        // The defaults are applied first, so restoreDraft can override them from the draft.
        feedbackBean.setShowLog(defaultShowLog);
        logCheckBox.setChecked(defaultShowLog);
        problemTypeLayout.setVisibility(problemTypes.isEmpty() ? View.GONE : View.VISIBLE);
        restoreDraft();
        // Thumbnails start from the bean's media, and showPhotos replaces them later.
        photoAdapter.setPhotos(feedbackBean.getMedias());
        updateSubmitState(submitHelper.getSubmitState());
    }

    @Override
    void showPhotos(List<MediaItem> medias) {
        photoAdapter.setPhotos(medias);
    }

    @Override
    protected void bindEvents() {
        submitButton.setOnClickListener(view -> {
            if (!NoDoubleClickUtil.isDoubleClick(view)) {
                handleSubmit(this);
            }
        });
        // The check box writes straight to the bean, so saveDraft and getFeedbackInfo see the
        // user's choice.
        logCheckBox.setOnCheckedChangeListener((button, isChecked) -> feedbackBean.setShowLog(isChecked));
        problemTypeLayout.setOnClickListener(view -> showProblemTypes());
        descriptionEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence text, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable text) {
                // Each edit re-evaluates the button, so clearing the text disables it at once.
                updateSubmitState(submitHelper.getSubmitState());
            }
        });
    }

    private String draftKey() {
        // Drafts with and without a service request code live under separate keys, so one does not
        // overwrite the other.
        return TextUtils.isEmpty(feedbackBean.getSrCode()) ? KEY_DRAFT : KEY_DRAFT_SR;
    }

    /**
     * Puts a saved draft back on screen and asks whether to send it now or to start over.
     */
    private void restoreDraft() {
        String draft = cache.get(draftKey());
        if (TextUtils.isEmpty(draft)) {
            return;
        }
        try {
            JSONObject object = new JSONObject(draft);
            // Missing fields read as empty strings, and a missing showLog falls back to
            // defaultShowLog.
            descriptionEdit.setText(object.optString("desc"));
            contactEdit.setText(object.optString("contact"));
            feedbackBean.setShowLog(object.optBoolean("showLog", defaultShowLog));
            logCheckBox.setChecked(feedbackBean.getShowLog());
        } catch (JSONException e) {
            FaqLogger.e(TAG, "draft unreadable");
            // The unreadable draft is deleted so the error does not repeat on every visit, and no
            // prompt is shown.
            cache.remove(draftKey());
            return;
        }
        fromCache = true;
        showPrompt(R.string.feedback_sdk_problem_draft_found,
                R.string.feedback_sdk_problem_start_over, new ProblemSuggestResetClickListener(this),
                R.string.feedback_sdk_problem_send, new ProblemSuggestBreakSubmitListener(this));
    }

    /**
     * Keeps the text on screen as the draft of the next visit.
     */
    static void saveDraft(ProblemSuggestActivity activity) {
        JSONObject object = new JSONObject();
        try {
            // The raw text is stored, not trimmed, so spaces survive a restore.
            object.put("desc", activity.descriptionEdit.getText().toString());
            object.put("contact", activity.contactEdit.getText().toString());
            object.put("showLog", activity.feedbackBean.getShowLog());
        } catch (JSONException e) {
            FaqLogger.e(TAG, "draft not saved");
            return;
        }
        // The key follows the current bean, so a feedback with a service request code saves under
        // KEY_DRAFT_SR.
        activity.cache.put(activity.draftKey(), object.toString());
    }

    /**
     * The submit button: a feedback needs a description; an earlier submit that never ended is
     * offered first; logs are collected before the feedback goes when they are wanted.
     */
    static void handleSubmit(ProblemSuggestActivity activity) {
        if (TextUtils.isEmpty(activity.descriptionEdit.getText().toString().trim())) {
            Toast.makeText(activity, R.string.feedback_sdk_problem_desc_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        // A non-empty KEY_PENDING means an earlier submit wrote its record and neither showSuccess
        // nor showFailure removed it; the user must choose to leave or send before anything new
        // goes.
        if (!TextUtils.isEmpty(activity.cache.get(KEY_PENDING))) {
            activity.showPrompt(R.string.feedback_sdk_problem_pending,
                    R.string.feedback_sdk_problem_exit, new ProblemSuggestExitListener(activity),
                    R.string.feedback_sdk_problem_send, new ProblemSuggestClearCacheListener(activity));
            return;
        }
        // With logs ticked and logState at LOG_NONE, resumeSubmit is set, progress shows and
        // collection starts, and setCallback sends afterwards. With logs unticked, or already
        // LOG_READY, the feedback goes at once.
        if (activity.feedbackBean.getShowLog() && activity.logState != LOG_READY) {
            activity.resumeSubmit = true;
            activity.progressLayout.setVisibility(View.VISIBLE);
            activity.startLogCollection();
        } else {
            activity.submitFeedback();
        }
    }

    /**
     * Packs the app's logs into the archive that goes with the feedback; the result comes back
     * through {@link #setCallback(ZipCompressResult)}.
     */
    void startLogCollection() {
        // A call during collection returns, so only one archive is packed per run; after LOG_READY
        // or LOG_FAILED, a new call packs again.
        if (logState == LOG_COLLECTING) {
            return;
        }
        logState = LOG_COLLECTING;
        SdkProblemManager.getManager().zipCompress(this, presenter);
    }

    @Override
    public void setCallback(ZipCompressResult callback) {
        // Any result other than ZIP_COMPRESS_SUCCESS counts as a failure.
        logState = callback == ZipCompressResult.ZIP_COMPRESS_SUCCESS ? LOG_READY : LOG_FAILED;
        FaqLogger.d(TAG, "logs " + logState);
        progressLayout.setVisibility(View.GONE);
        // On failure the log option is turned off in both the bean and the check box, so the
        // feedback goes without logs and a later submit does not wait again.
        if (logState == LOG_FAILED) {
            feedbackBean.setShowLog(false);
            logCheckBox.setChecked(false);
        }
        // Only a submit that waited for logs carries on; otherwise the state is just recorded.
        if (resumeSubmit) {
            submitFeedback();
        }
    }

    /**
     * Sends the feedback on screen; while it goes, the user may cancel it or leave.
     */
    void submitFeedback() {
        // The flag is cleared first so a later log result does not send a second time.
        resumeSubmit = false;
        if (!submitHelper.getSubmitState()) {
            return;
        }
        feedbackBean.setProblemDesc(descriptionEdit.getText().toString().trim());
        feedbackBean.setContact(contactEdit.getText().toString().trim());
        // The pending record is written before the send starts, so handleSubmit detects an
        // interrupted submit on the next try.
        cache.put(KEY_PENDING, feedbackBean.getProblemDesc());
        // Reports the submit click to the SDK, together with the bean.
        FaqSdk.getISdk().onClick(getClass().getName(), "Submit", feedbackBean);
        submitHelper.submit();
        // Refreshes the button from the helper's state right after the submit starts.
        updateSubmitState(submitHelper.getSubmitState());
        showPrompt(R.string.feedback_sdk_problem_submitting,
                R.string.feedback_sdk_problem_quit, new ProblemSuggestQuitClickListener(this),
                R.string.feedback_sdk_problem_cancel, new ProblemSuggestCancelClickListener(this));
    }

    /**
     * The submit button works when no submit runs and there is a description.
     */
    void updateSubmitState(boolean isIdle) {
        // A null descriptionEdit counts as no text; "  a " counts as text, while "   " does not.
        boolean hasText = descriptionEdit != null && descriptionEdit.getText().toString().trim().length() > 0;
        submitButton.setEnabled(isIdle && hasText);
    }

    /**
     * Offers the problem categories, when some are known.
     */
    private void showProblemTypes() {
        if (problemTypes.isEmpty()) {
            return;
        }
        // Names keep the order of problemTypes, so a clicked index maps back to its item.
        String[] names = new String[problemTypes.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = problemTypes.get(i).name;
        }
        // Any prompt on screen is closed first, so only one dialog is referenced at a time.
        dismissPrompt();
        dialog = new AlertDialog.Builder(this)
                .setItems(names, new ProblemTypeDialogClickListener(this, problemTypes))
                .create();
        dialog.show();
    }

    /**
     * Offers the sub-categories of the chosen category; picking one sets the problem type.
     */
    void showSubProblemTypes(ProblemTypeItem problemType) {
        List<ProblemTypeItem> subTypes = problemType.subTypes;
        ListView listView = new ListView(this);
        problemTypeAdapter = new ProblemTypeAdapter(subTypes, new ProblemTypeSelectListener(this, subTypes));
        listView.setAdapter(problemTypeAdapter);
        dismissPrompt();
        dialog = new AlertDialog.Builder(this).setTitle(problemType.name).setView(listView)
                .setPositiveButton(android.R.string.ok, null).create();
        dialog.show();
    }

    /**
     * Shows a prompt with a message and two buttons; each listener dismisses it.
     */
    void showPrompt(int messageRes, int negativeRes, View.OnClickListener negative,
            int positiveRes, View.OnClickListener positive) {
        // Nothing is shown once the activity is finishing or destroyed.
        if (isFinishing() || isDestroyed()) {
            return;
        }
        View view = View.inflate(this, R.layout.feedback_sdk_dialog_prompt, null);
        TextView messageView = (TextView) view.findViewById(R.id.feedback_sdk_prompt_message);
        messageView.setText(messageRes);
        Button negativeButton = (Button) view.findViewById(R.id.feedback_sdk_prompt_negative);
        negativeButton.setText(negativeRes);
        negativeButton.setOnClickListener(negative);
        Button positiveButton = (Button) view.findViewById(R.id.feedback_sdk_prompt_positive);
        positiveButton.setText(positiveRes);
        positiveButton.setOnClickListener(positive);
        dismissPrompt();
        // Not cancelable, so back presses and outside taps cannot close it.
        dialog = new AlertDialog.Builder(this).setView(view).setCancelable(false).create();
        dialog.show();
    }

    private void dismissPrompt() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }

    /**
     * Leaving with text on screen asks whether to keep it as a draft.
     */
    @Override
    public void onBackPressed() {
        // The keep-draft prompt appears only when there is non-blank text and no submit is
        // running; otherwise back leaves at once.
        if (descriptionEdit != null && descriptionEdit.getText().toString().trim().length() > 0
                && submitHelper.getSubmitState()) {
            showPrompt(R.string.feedback_sdk_problem_keep_draft,
                    R.string.feedback_sdk_problem_stay, new ProblemSuggestDismissListener(this),
                    R.string.feedback_sdk_problem_leave, new ProblemSuggestLeaveListener(this));
            return;
        }
        super.onBackPressed();
    }

    @Override
    public FeedbackBean getUploadData() {
        return feedbackBean;
    }

    /**
     * What is sent: problem id, type, description, contact, log archive (when logs go) and
     * service request code.
     */
    @Override
    public FeedbackInfo getFeedbackInfo() {
        // The archive name goes only when logs are wanted and were collected; after a failed
        // collection the slot is null.
        String zipName = feedbackBean.getShowLog() && logState == LOG_READY ? feedbackBean.getZipFileName() : null;
        return new FeedbackInfo(new String[] {feedbackBean.getProblemId(), feedbackBean.getProblemType(),
            feedbackBean.getProblemDesc(), feedbackBean.getContact(), zipName, feedbackBean.getSrCode(), null}, 0L);
    }

    @Override
    public void prepareUpload() {
        progressLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void showProgress() {
        progressLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void reset() {
        // Returns to idle; submit is enabled again only if the description still has text.
        progressLayout.setVisibility(View.GONE);
        dismissPrompt();
        updateSubmitState(true);
    }

    /**
     * Sent: the draft and the pending record go, and the result screen shows the feedback id.
     */
    @Override
    public void showSuccess(String message) {
        // Both records are removed before the next screen opens, so a later visit starts empty.
        cache.remove(KEY_PENDING);
        cache.remove(draftKey());
        Intent intent = new Intent(this, FeedbackSubmitSuccessActivity.class);
        intent.putExtra("problemId", message);
        startActivity(intent);
        finish();
    }

    /**
     * Not sent: the text stays on screen and the pending record goes, so the next submit starts
     * afresh; the prompt offers to send it again.
     */
    @Override
    public void showFailure(String message) {
        cache.remove(KEY_PENDING);
        showError(message);
        showPrompt(R.string.feedback_sdk_upload_failed,
                R.string.feedback_sdk_problem_cancel, new ProblemSuggestDialogDismissListener(this),
                R.string.feedback_sdk_upload_retry, new ProblemSuggestActionClickListener(this));
    }

    @Override
    public void showError(String error) {
        progressLayout.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(error)) {
            Toast.makeText(this, error, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (presenter != null) {
            presenter.resume();
        }
    }

    @Override
    protected void onPause() {
        if (presenter != null) {
            presenter.markPending();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Closes any prompt before the presenter stops.
        dismissPrompt();
        if (presenter != null) {
            presenter.stop();
        }
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Reapplies the app language before the framework handles the change.
        LanguageUtils.updateResources(this);
        super.onConfigurationChanged(newConfig);
    }
}
