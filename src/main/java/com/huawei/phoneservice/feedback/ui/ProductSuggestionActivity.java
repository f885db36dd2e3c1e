/*
 * Runs the screen where a user writes a product suggestion, attaches pictures and sends it through
 * an upload presenter that a submit helper wraps. Every confirmation, progress and result prompt
 * is built by showPrompt, so the dialog field always holds the newest one for the listeners to
 * close. The text outlives the screen: onPause stores it under one cache key, initData puts it
 * back behind a prompt, and handleCancel or a successful send remove it and set a flag so that
 * onPause does not store it again. The presenter is started in initData, resumed in onResume,
 * marked pending in onPause and stopped in onDestroy.
 */
package com.huawei.phoneservice.feedback.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.language.LanguageUtils;
import com.huawei.phoneservice.faq.base.util.FaqSdk;
import com.huawei.phoneservice.faq.base.util.NoDoubleClickUtil;
import com.huawei.phoneservice.feedback.R;
import com.huawei.phoneservice.feedback.adapter.ProblemSuggestPhotoAdapter;
import com.huawei.phoneservice.feedback.entity.FeedbackBean;
import com.huawei.phoneservice.feedback.presenter.FeedbackUploadPresenter;
import com.huawei.phoneservice.feedback.ui.view.UploadView;
import com.huawei.phoneservice.feedback.utils.FeedbackDraftCache;
import com.huawei.phoneservice.feedback.utils.ZipCompressResult;
import com.huawei.phoneservice.feedbackcommon.entity.FeedbackInfo;
import com.huawei.phoneservice.feedbackcommon.photolibrary.internal.entity.MediaItem;

import java.util.List;

/**
 * A suggestion about the product: a text and pictures chosen from the device, sent to the
 * feedback server. Started for a result: when it was sent, the result carries the parent problem
 * id ("parentProblemId" extra of the start), the new problem id and the service request code.
 */
public class ProductSuggestionActivity extends FeedbackPhotoActivity implements UploadView {
    /** Key of the text of a suggestion that has not been sent. */
    private static final String KEY_DRAFT = "productLastSubmit";

    /** The prompt of a running or finished submit, or null; also {@link #alertDialog}. */
    AlertDialog dialog;

    /**
     * Draft store under KEY_DRAFT: read once in initData, written in onPause, and cleared by
     * handleCancel and showSuccess.
     */
    FeedbackDraftCache productCache;

    /**
     * The suggestion text. Every check trims it first, so text made only of spaces counts as
     * empty.
     */
    EditText descriptionView;

    /**
     * Shows the bean's pictures; initData fills it first and showPhotos refills it whenever the
     * picked pictures change.
     */
    MediaListAdapter adapter;

    /**
     * Built on the same presenter as the screen. Its getSubmitState decides whether a send may
     * start and whether leaving asks first.
     */
    ProblemSubmitHelper submitHelper;

    private Button submitButton;

    private View progressView;

    /**
     * Created in initData, so the lifecycle callbacks check for null in case they run before it
     * exists.
     */
    private FeedbackUploadPresenter presenter;

    /**
     * Taken from the start intent; it is null when there is no intent or no extra. It is passed to
     * the result listener after a successful send.
     */
    private String parentProblemId;

    /** Whether the activity finishes without keeping its text as a draft. */
    private boolean discardDraft;

    @Override
    protected int getLayoutId() {
        return R.layout.feedback_sdk_activity_product_suggestion;
    }

    @Override
    protected void initViews() {
        descriptionView = (EditText) findViewById(R.id.feedback_sdk_product_desc);
        submitButton = (Button) findViewById(R.id.feedback_sdk_product_submit);
        progressView = findViewById(R.id.feedback_sdk_product_progress);
        RecyclerView mediaList = (RecyclerView) findViewById(R.id.feedback_sdk_product_media_list);
        adapter = new MediaListAdapter(this);
        adapter.setListener(this);
        // Four thumbnails per row.
        mediaList.setLayoutManager(new GridLayoutManager(this, 4));
        mediaList.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        setTitle(R.string.faq_sdk_feedback);
        productCache = new FeedbackDraftCache(this);
        presenter = new FeedbackUploadPresenter(this, this);
        // Started before the submit helper is built around it.
        presenter.start();
        submitHelper = new ProblemSubmitHelper(this, presenter);
        Intent intent = getIntent();
        parentProblemId = intent == null ? null : intent.getStringExtra("parentProblemId");
        // The draft is only read here; it is removed later by handleCancel or showSuccess.
        String draft = productCache.get(KEY_DRAFT);
        // An empty or missing draft opens a blank screen with no prompt.
        if (!TextUtils.isEmpty(draft)) {
            descriptionView.setText(draft);
            // The draft is already back in the field when the prompt asks whether to start over or
            // stay. The stay button gets the same listener type as the cancel button of the send
            // confirmation.
            showPrompt(R.string.feedback_sdk_problem_draft_found,
                    R.string.feedback_sdk_problem_start_over, new ProductSuggestionResetListener(this),
                    R.string.feedback_sdk_problem_stay, new ProductSuggestionSubmitListener(this));
        }
        // Shows the pictures the bean already holds, so media the screen starts with appear at
        // once.
        adapter.setMedias(feedbackBean.getMedias());
    }

    @Override
    protected void bindEvents() {
        submitButton.setOnClickListener(view -> {
            // A second tap that comes too quickly is dropped, so one tap opens only one
            // confirmation.
            if (NoDoubleClickUtil.isDoubleClick(view)) {
                return;
            }
            // Blank or spaces-only text stops here with a toast; only real text reaches the
            // confirmation prompt.
            if (TextUtils.isEmpty(descriptionView.getText().toString().trim())) {
                Toast.makeText(this, R.string.feedback_sdk_problem_desc_empty, Toast.LENGTH_SHORT).show();
                return;
            }
            showPrompt(R.string.feedback_sdk_product_confirm,
                    R.string.feedback_sdk_problem_cancel, new ProductSuggestionSubmitListener(this),
                    R.string.feedback_sdk_problem_send, new ProductSuggestionSubmitClickListener(this));
        });
    }

    /**
     * Sends the suggestion; while it goes, the user may cancel it or leave.
     */
    void submitFeedback() {
        // Does nothing unless the helper's submit state is true. onBackPressed checks the same
        // state.
        if (!submitHelper.getSubmitState()) {
            return;
        }
        // The trimmed text goes into the bean before the upload starts, because getUploadData and
        // getFeedbackInfo both read it from there.
        feedbackBean.setProblemDesc(descriptionView.getText().toString().trim());
        FaqSdk.getISdk().onClick(getClass().getName(), "Submit", feedbackBean);
        // Stays disabled until reset() enables it again, so a second send cannot start while one
        // is running.
        submitButton.setEnabled(false);
        submitHelper.submit();
        // Replaces the confirmation with a prompt that stays up during the upload; showSuccess or
        // reset later replace it or close it.
        showPrompt(R.string.feedback_sdk_problem_submitting,
                R.string.feedback_sdk_problem_quit, new ProductSuggestionQuitClickListener(this),
                R.string.feedback_sdk_problem_cancel, new ProductSuggestionCancelClickListener(this));
    }

    /**
     * Leaves without keeping the text.
     */
    void handleCancel() {
        // The key is removed and the flag set before finish, because onPause runs while the
        // activity finishes and would otherwise write the text back.
        productCache.remove(KEY_DRAFT);
        discardDraft = true;
        finish();
    }

    /**
     * Leaving with text on screen asks whether to drop it; otherwise it is kept as a draft.
     */
    @Override
    public void onBackPressed() {
        // Asks only when there is text and the helper's state is true. For example, "  " trims to
        // length 0 and goes straight to super, and onPause then stores nothing.
        if (descriptionView.getText().toString().trim().length() > 0 && submitHelper.getSubmitState()) {
            showPrompt(R.string.feedback_sdk_product_discard,
                    R.string.feedback_sdk_problem_exit, new ProductSuggestionCancelListener(this),
                    R.string.feedback_sdk_problem_stay, new ProductSuggestionSubmitListener(this));
            return;
        }
        super.onBackPressed();
    }

    /**
     * Shows a prompt with a message and one or two buttons (no negative listener: one); it is
     * both {@link #dialog} and {@link #alertDialog}, so every listener can close it.
     */
    private void showPrompt(int messageRes, int negativeRes, View.OnClickListener negative,
            int positiveRes, View.OnClickListener positive) {
        // Inflated without a parent and handed whole to showAlertDialog.
        View view = View.inflate(this, R.layout.feedback_sdk_dialog_prompt, null);
        TextView messageView = (TextView) view.findViewById(R.id.feedback_sdk_prompt_message);
        messageView.setText(messageRes);
        Button negativeButton = (Button) view.findViewById(R.id.feedback_sdk_prompt_negative);
        // When negative is null, negativeRes is never read, so callers may pass 0 there, as
        // showSuccess does.
        if (negative == null) {
            negativeButton.setVisibility(View.GONE);
        } else {
            negativeButton.setText(negativeRes);
            negativeButton.setOnClickListener(negative);
        }
        Button positiveButton = (Button) view.findViewById(R.id.feedback_sdk_prompt_positive);
        positiveButton.setText(positiveRes);
        positiveButton.setOnClickListener(positive);
        showAlertDialog(view);
        // Copied right after showAlertDialog, so the listeners can reach the prompt just shown
        // through dialog.
        dialog = alertDialog;
    }

    @Override
    void showPhotos(List<MediaItem> medias) {
        adapter.setMedias(medias);
    }

    @Override
    public FeedbackBean getUploadData() {
        return feedbackBean;
    }

    @Override
    public FeedbackInfo getFeedbackInfo() {
        // Seven slots in a fixed order, built from the bean at each call. The fifth and seventh
        // slots stay null and the trailing number is 0.
        return new FeedbackInfo(new String[] {feedbackBean.getProblemId(), feedbackBean.getProblemType(),
            feedbackBean.getProblemDesc(), feedbackBean.getContact(), null, feedbackBean.getSrCode(), null}, 0L);
    }

    /**
     * A suggestion carries no logs, so nothing waits for an archive.
     */
    @Override
    public void setCallback(ZipCompressResult callback) {
    }

    @Override
    public void prepareUpload() {
        // Both prepareUpload and showProgress only show the spinner; reset and showError hide it.
        progressView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showProgress() {
        progressView.setVisibility(View.VISIBLE);
    }

    @Override
    public void reset() {
        // Closes the prompts and forgets the dialog, then enables the send button that
        // submitFeedback disabled, so the user can try again.
        dismissDialogs();
        dialog = null;
        progressView.setVisibility(View.GONE);
        submitButton.setEnabled(true);
    }

    /**
     * Sent: the draft goes, and the prompt offers to return the new problem id to the caller.
     */
    @Override
    public void showSuccess(String message) {
        // The draft is removed and the flag set so that onPause, which runs when the screen
        // leaves, does not store the sent text again.
        productCache.remove(KEY_DRAFT);
        discardDraft = true;
        // The success message is stored in the bean as the new problem id.
        feedbackBean.setProblemId(message);
        // A one-button prompt: the null negative listener hides the second button, so 0 is never
        // used as a string.
        showPrompt(R.string.feedback_sdk_product_sent, 0, null,
                android.R.string.ok, new ProductSuggestionResultClickListener(this, parentProblemId));
    }

    @Override
    public void showFailure(String message) {
        // A failure is handled exactly like an error.
        showError(message);
    }

    @Override
    public void showError(String error) {
        progressView.setVisibility(View.GONE);
        // An empty or null message still hides the progress but shows no toast.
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

    /**
     * The text on screen is kept as a draft unless it was sent or dropped.
     */
    @Override
    protected void onPause() {
        if (presenter != null) {
            presenter.markPending();
        }
        // Falls back to empty text when the field was never found, so nothing is stored.
        String text = descriptionView == null ? "" : descriptionView.getText().toString().trim();
        // Empty text never overwrites or clears an earlier draft; only handleCancel and
        // showSuccess remove it.
        if (!discardDraft && productCache != null && !text.isEmpty()) {
            productCache.put(KEY_DRAFT, text);
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (presenter != null) {
            presenter.stop();
        }
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Reloads resources for the app's language before the framework applies the new
        // configuration.
        LanguageUtils.updateResources(this);
        super.onConfigurationChanged(newConfig);
    }

    /**
     * The picture list of the suggestion, with an add slot until the maximum is reached.
     */
    static class MediaListAdapter extends ProblemSuggestPhotoAdapter {
        MediaListAdapter(Context context) {
            super(context);
        }

        /**
         * Passes the list straight to the base adapter's setPhotos.
         */
        void setMedias(List<MediaItem> medias) {
            setPhotos(medias);
        }
    }
}
