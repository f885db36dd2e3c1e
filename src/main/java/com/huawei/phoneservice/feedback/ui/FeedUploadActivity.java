/*
 * Sends a short description and a packed log archive to the feedback server through
 * FeedbackUploadPresenter, for the problem id from the start intent. initData builds and starts
 * the presenter, then restores unsent text from FeedbackDraftCache and offers to send it or start
 * over. Submitting validates the text and shows a send prompt. confirmSubmit stores the text and
 * asks the presenter to pack the logs; setCallback then starts the upload. The presenter reports
 * through showSuccess, showFailure, showError and reset; only showSuccess removes the stored text,
 * and the presenter follows onResume, onPause and onDestroy.
 */
package com.huawei.phoneservice.feedback.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import app.language.LanguageUtils;
import com.huawei.phoneservice.faq.base.util.FaqLogger;
import com.huawei.phoneservice.faq.base.util.NoDoubleClickUtil;
import com.huawei.phoneservice.feedback.R;
import com.huawei.phoneservice.feedback.entity.FeedbackBean;
import com.huawei.phoneservice.feedback.presenter.FeedbackUploadPresenter;
import com.huawei.phoneservice.feedback.ui.view.UploadView;
import com.huawei.phoneservice.feedback.utils.FeedbackDraftCache;
import com.huawei.phoneservice.feedback.utils.ZipCompressResult;
import com.huawei.phoneservice.feedbackcommon.entity.FeedbackInfo;

/**
 * Sends the app's logs with a short description to the feedback server, for the feedback named
 * by the "problemId" extra (or as a new one). The text is kept until it has been sent.
 */
public class FeedUploadActivity extends FeedBaseActivity implements UploadView {
    private static final String TAG = "FeedUploadActivity";

    /** Key of the text of an upload that has not been sent. */
    private static final String KEY_DRAFT = "lastSubmitzip";

    /** The prompt on screen, or null; the same prompt as {@link #alertDialog}. */
    AlertDialog dialog;

    /**
     * Holds the unsent text under KEY_DRAFT. initData reads it back on every start, and only
     * showSuccess removes it.
     */
    FeedbackDraftCache cache;

    /**
     * Carries the problem id, description and log flag to the presenter through getUploadData and
     * getFeedbackInfo.
     */
    FeedbackBean feedbackBean = new FeedbackBean();

    EditText descriptionEdit;

    /** Whether the text on screen was restored from an unsent upload. */
    boolean fromCache;

    /** Runs the upload; {@link #uploadPresenter} is the same presenter. */
    FeedbackUploadPresenter uploader;

    FeedbackUploadPresenter uploadPresenter;

    /** The feedback this upload belongs to, reported with the user's choices. */
    String feedbackKey;

    private View progressView;

    private Button submitButton;

    /** Whether the logs went into the archive for the running upload. */
    private boolean hasLogs;

    @Override
    protected int getLayoutId() {
        return R.layout.feedback_sdk_activity_feed_upload;
    }

    @Override
    protected void initViews() {
        descriptionEdit = (EditText) findViewById(R.id.feedback_sdk_upload_desc);
        progressView = findViewById(R.id.feedback_sdk_upload_progress);
        submitButton = (Button) findViewById(R.id.feedback_sdk_upload_submit);
    }

    @Override
    protected void initData() {
        setTitle(R.string.faq_sdk_feedback);
        cache = new FeedbackDraftCache(this);
        uploadPresenter = new FeedbackUploadPresenter(this, this);
        uploader = uploadPresenter;
        uploadPresenter.start();
        Intent intent = getIntent();
        // A missing extra leaves the problem id null, and the bean takes it as it is.
        feedbackKey = intent == null ? null : intent.getStringExtra("problemId");
        feedbackBean.setProblemId(feedbackKey);
        // Logs are always wanted here; whether the archive name is sent is decided later by
        // hasLogs.
        feedbackBean.setShowLog(true);
        String draft = cache.get(KEY_DRAFT);
        // Saved text goes back on screen with the cursor at its end.
        if (!TextUtils.isEmpty(draft)) {
            fromCache = true;
            descriptionEdit.setText(draft);
            descriptionEdit.setSelection(draft.length());
            showPrompt(R.string.feedback_sdk_problem_draft_found,
                    R.string.feedback_sdk_problem_start_over, new FeedUploadResetClickListener(this),
                    R.string.feedback_sdk_problem_send, new FeedUploadConfirmClickListener(this));
        }
    }

    @Override
    protected void bindEvents() {
        submitButton.setOnClickListener(view -> {
            // Taps inside NoDoubleClickUtil's window are dropped, so only one prompt opens.
            if (NoDoubleClickUtil.isDoubleClick(view)) {
                return;
            }
            // Whitespace-only text counts as empty: "   " shows the toast and no prompt.
            if (TextUtils.isEmpty(descriptionEdit.getText().toString().trim())) {
                Toast.makeText(this, R.string.feedback_sdk_problem_desc_empty, Toast.LENGTH_SHORT).show();
                return;
            }
            showPrompt(R.string.feedback_sdk_upload_confirm,
                    R.string.feedback_sdk_problem_cancel, new FeedUploadDismissListener(this),
                    R.string.feedback_sdk_problem_send, new FeedUploadConfirmClickListener(this));
        });
    }

    /**
     * Puts the screen back in its idle state, ready for a new upload.
     */
    void refresh() {
        progressView.setVisibility(View.GONE);
        // The enabled state follows the presenter rather than being forced on.
        submitButton.setEnabled(uploadPresenter.canSubmit());
    }

    /**
     * Keeps the text until it is sent, packs the logs, and then uploads; while it runs the user
     * may cancel it or leave.
     */
    void confirmSubmit() {
        // Does nothing when the presenter reports that it cannot submit.
        if (!uploadPresenter.canSubmit()) {
            return;
        }
        feedbackBean.setProblemDesc(descriptionEdit.getText().toString().trim());
        // The trimmed text is cached before any work starts, so a failed or abandoned upload
        // leaves it for the next visit.
        cache.put(KEY_DRAFT, feedbackBean.getProblemDesc());
        progressView.setVisibility(View.VISIBLE);
        submitButton.setEnabled(false);
        // Packing runs first; the upload itself starts only in setCallback, whether or not packing
        // worked.
        uploadPresenter.compressZip();
        showPrompt(R.string.feedback_sdk_problem_submitting,
                R.string.feedback_sdk_problem_quit, new FeedUploadQuitListener(this),
                R.string.feedback_sdk_problem_cancel, new FeedUploadCancelClickListener(this));
    }

    /**
     * The logs are packed (or could not be): the upload goes, with the archive when there is one.
     */
    @Override
    public void setCallback(ZipCompressResult callback) {
        // Any result other than success means the upload goes without an archive name.
        hasLogs = callback == ZipCompressResult.ZIP_COMPRESS_SUCCESS;
        FaqLogger.d(TAG, "logs packed: " + hasLogs);
        // hasLogs is set before this call because getFeedbackInfo reads it.
        uploadPresenter.startUpload(this, false);
    }

    /**
     * Shows a prompt with a message and two buttons; it is both {@link #dialog} and
     * {@link #alertDialog}, so either listener can close it.
     */
    private void showPrompt(int messageRes, int negativeRes, View.OnClickListener negative,
            int positiveRes, View.OnClickListener positive) {
        View view = View.inflate(this, R.layout.feedback_sdk_dialog_prompt, null);
        TextView messageView = (TextView) view.findViewById(R.id.feedback_sdk_prompt_message);
        messageView.setText(messageRes);
        Button negativeButton = (Button) view.findViewById(R.id.feedback_sdk_prompt_negative);
        negativeButton.setText(negativeRes);
        negativeButton.setOnClickListener(negative);
        Button positiveButton = (Button) view.findViewById(R.id.feedback_sdk_prompt_positive);
        positiveButton.setText(positiveRes);
        positiveButton.setOnClickListener(positive);
        showAlertDialog(view);
        dialog = alertDialog;
    }

    @Override
    public FeedbackBean getUploadData() {
        return feedbackBean;
    }

    @Override
    public FeedbackInfo getFeedbackInfo() {
        // If packing failed, hasLogs is false and this slot is null, even when the bean names a
        // file.
        String zipName = hasLogs ? feedbackBean.getZipFileName() : null;
        // Slots in order: problem id, type, description, contact, archive name, service request
        // code, then null; the long argument is 0.
        return new FeedbackInfo(new String[] {feedbackBean.getProblemId(), feedbackBean.getProblemType(),
            feedbackBean.getProblemDesc(), feedbackBean.getContact(), zipName, feedbackBean.getSrCode(), null}, 0L);
    }

    @Override
    public void prepareUpload() {
        progressView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showProgress() {
        progressView.setVisibility(View.VISIBLE);
    }

    @Override
    public void reset() {
        // Closes the dialogs and clears the reference before refresh returns the screen to idle.
        dismissDialogs();
        dialog = null;
        refresh();
    }

    @Override
    public void showSuccess(String message) {
        // Only a successful send removes the stored text; the message is passed on as the problem
        // id for the result screen.
        cache.remove(KEY_DRAFT);
        Intent intent = new Intent(this, FeedbackSubmitSuccessActivity.class);
        intent.putExtra("problemId", message);
        startActivity(intent);
        finish();
    }

    /**
     * Not sent: the text stays (also for a later visit), and the user may try again or close.
     */
    @Override
    public void showFailure(String message) {
        // The toast shows only for a non-empty message; the retry prompt follows either way.
        showError(message);
        showPrompt(R.string.feedback_sdk_upload_failed,
                R.string.feedback_sdk_problem_leave, new FeedUploadCloseListener(this),
                R.string.feedback_sdk_upload_retry, new FeedUploadRefreshClickListener(this));
    }

    @Override
    public void showError(String error) {
        progressView.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(error)) {
            Toast.makeText(this, error, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The null check guards against a presenter that has not been created.
        if (uploadPresenter != null) {
            uploadPresenter.resume();
        }
    }

    @Override
    protected void onPause() {
        if (uploadPresenter != null) {
            // Each pause marks the presenter pending, and onResume calls resume, so the two pair
            // up across backgrounding.
            uploadPresenter.markPending();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (uploadPresenter != null) {
            // Stops the presenter before the activity is torn down.
            uploadPresenter.stop();
        }
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        LanguageUtils.updateResources(this);
        super.onConfigurationChanged(newConfig);
    }
}
