package com.huawei.phoneservice.feedback.ui;

import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.language.LanguageUtils;
import com.huawei.phoneservice.faq.base.constants.FaqConstants;
import com.huawei.phoneservice.faq.base.util.FaqLogger;
import com.huawei.phoneservice.faq.base.util.VideoCallBack;
import com.huawei.phoneservice.feedback.R;
import com.huawei.phoneservice.feedback.adapter.FeedDetailAdapter;
import com.huawei.phoneservice.feedback.entity.FeedbackEvaluation;
import com.huawei.phoneservice.feedback.photolibrary.internal.entity.SelectionSpec;
import com.huawei.phoneservice.feedback.photolibrary.internal.ui.SelectedPreviewActivity;
import com.huawei.phoneservice.feedback.presenter.FeedbackPresenter;
import com.huawei.phoneservice.feedback.ui.view.FeedbackView;
import com.huawei.phoneservice.feedbackcommon.entity.FeedBackRateRequest;
import com.huawei.phoneservice.feedbackcommon.entity.FeedBackRequest;
import com.huawei.phoneservice.feedbackcommon.entity.FeedBackResponse;
import com.huawei.phoneservice.feedbackcommon.photolibrary.internal.entity.MediaItem;
import com.huawei.phoneservice.feedbackcommon.utils.SdkProblemManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Details of one feedback question: the question and the replies to it, their attachments, and
 * the useful/useless rating of an answer. Opened with the question id in "questionId".
 */
public class FeedDetailsActivity extends FeedBaseActivity
        implements FeedbackView, FeedDetailAdapter.FeedDetailListener {
    private static final String TAG = "FeedDetailsActivity";

    /** Rows asked for at once: the question and its replies. */
    private static final int PAGE_SIZE = 50;

    /** Loads the question and sends ratings and downloads; read by the video play listener. */
    FeedbackPresenter presenter;

    private FeedDetailAdapter adapter;

    private RecyclerView listView;

    private ProgressBar progressView;

    private TextView errorView;

    private Button retryButton;

    private String questionId;

    @Override
    protected int getLayoutId() {
        return R.layout.feedback_sdk_activity_feed_details;
    }

    @Override
    protected void initViews() {
        listView = (RecyclerView) findViewById(R.id.feedback_sdk_details_list);
        progressView = (ProgressBar) findViewById(R.id.feedback_sdk_details_progress);
        errorView = (TextView) findViewById(R.id.feedback_sdk_details_error);
        retryButton = (Button) findViewById(R.id.feedback_sdk_details_retry);
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        boolean comeFrom = false;
        if (intent != null) {
            questionId = intent.getStringExtra("questionId");
            comeFrom = intent.getBooleanExtra("COME_FROM", false);
        }
        setTitle(comeFrom ? R.string.feedback_sdk_question : R.string.faq_sdk_feedback);
        presenter = new FeedbackPresenter(this);
        presenter.setContext(this);
        adapter = new FeedDetailAdapter(this, true);
        adapter.setListener(this);
        listView.setLayoutManager(new LinearLayoutManager(this));
        listView.setAdapter(adapter);
        loadDetails();
    }

    @Override
    protected void bindEvents() {
        retryButton.setOnClickListener(view -> loadDetails());
    }

    /**
     * Asks the feedback server for the question and its replies; without a question id there is
     * nothing to show.
     */
    private void loadDetails() {
        if (TextUtils.isEmpty(questionId)) {
            FaqLogger.e(TAG, "no question id");
            setErrorView(FaqConstants.FaqErrorCode.EMPTY_DATA_ERROR);
            return;
        }
        showProgress();
        FeedBackRequest request = new FeedBackRequest();
        request.setProblemId(questionId);
        request.setPageSize(PAGE_SIZE);
        request.setAccessToken(SdkProblemManager.getSdk().getSdk("accessToken"));
        presenter.loadFeedbackList(request);
    }

    private void showProgress() {
        progressView.setVisibility(View.VISIBLE);
        errorView.setVisibility(View.GONE);
        retryButton.setVisibility(View.GONE);
    }

    private void showError(int textRes) {
        progressView.setVisibility(View.GONE);
        listView.setVisibility(View.GONE);
        errorView.setText(textRes);
        errorView.setVisibility(View.VISIBLE);
        retryButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void showFeedbackList(List<FeedBackResponse.ProblemEnity> list) {
        if (list == null || list.isEmpty()) {
            setErrorView(FaqConstants.FaqErrorCode.EMPTY_DATA_ERROR);
            return;
        }
        progressView.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
        adapter.setItems(list);
    }

    @Override
    public void showListError() {
        showError(R.string.feedback_sdk_details_load_failed);
    }

    @Override
    public void showProblemDetail(FeedBackResponse.ProblemEnity problem) {
        showFeedbackList(problem == null ? null : Collections.singletonList(problem));
    }

    /**
     * Shows the stored rating the way a rated row is bound: the chosen icon greyed and disabled,
     * the other one hidden, and the result text.
     */
    @Override
    public void showRateSuccess(boolean isUseful, FeedbackEvaluation evaluation) {
        ImageView chosen = isUseful ? evaluation.getUsefulView() : evaluation.getUselessView();
        ImageView other = isUseful ? evaluation.getUselessView() : evaluation.getUsefulView();
        chosen.setImageResource(isUseful ? R.drawable.feedback_sdk_ic_comment_useful_gray
                : R.drawable.feedback_sdk_ic_comment_useless_gray);
        chosen.setVisibility(View.VISIBLE);
        chosen.setEnabled(false);
        other.setVisibility(View.GONE);
        evaluation.getEvaluationTextView().setText(isUseful ? R.string.feedback_sdk_question_details_evalua_yes
                : R.string.feedback_sdk_question_details_evalua_no);
        evaluation.getEvaluationResultLayout().setVisibility(View.VISIBLE);
    }

    @Override
    public void showRateFailure(FeedbackEvaluation evaluation) {
        Toast.makeText(this, R.string.feedback_sdk_details_rate_failed, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void setThrowableView(Throwable throwable) {
        FaqLogger.e(TAG, "load failed: " + (throwable == null ? "" : throwable.getClass().getSimpleName()));
        setErrorView(FaqConstants.FaqErrorCode.CONNECT_SERVER_ERROR);
    }

    @Override
    public void setErrorView(FaqConstants.FaqErrorCode errorCode) {
        if (errorCode == FaqConstants.FaqErrorCode.EMPTY_DATA_ERROR) {
            showError(R.string.feedback_sdk_nomore_data);
        } else if (errorCode == FaqConstants.FaqErrorCode.INTERNET_ERROR) {
            showError(R.string.feedback_sdk_details_no_network);
        } else {
            showError(R.string.feedback_sdk_details_load_failed);
        }
    }

    @Override
    public void onUseful(FeedbackEvaluation evaluation) {
        postRate(evaluation, true);
    }

    @Override
    public void onUseless(FeedbackEvaluation evaluation) {
        postRate(evaluation, false);
    }

    private void postRate(FeedbackEvaluation evaluation, boolean isUseful) {
        FeedBackRateRequest request = new FeedBackRateRequest(evaluation.getProblemId(), evaluation.getScore());
        request.setAccessToken(SdkProblemManager.getSdk().getSdk("accessToken"));
        presenter.postRate(request, isUseful, evaluation);
    }

    /**
     * Opens the attachments of a row in the picture preview, at the tapped one.
     */
    @Override
    public void onMediaItemClick(List<MediaItem> photos, int position) {
        if (photos == null || photos.isEmpty()) {
            return;
        }
        // The preview finishes unless the selection spec has been made.
        SelectionSpec.createDefault();
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("state_selection", new ArrayList<>(photos));
        Intent intent = new Intent(this, SelectedPreviewActivity.class);
        intent.putExtra("extra_default_bundle", bundle);
        intent.putExtra("position", position);
        startActivity(intent);
    }

    /**
     * Asks before downloading an attachment that is not on the device (the retry of a failed
     * one); cancelling shows the failure icon again. The views are those of the tapped item: its
     * picture, its failure layout, its progress layout and its failure icon; path is the download
     * address and filepath the attachment id the file is saved under.
     */
    @Override
    public void onMediaPreview(String path, String filepath, ImageView playButton,
            RelativeLayout upgradeView, RelativeLayout cancelView, ImageView mediaView, long fileSize) {
        View view = View.inflate(this, R.layout.feedback_sdk_dialog_prompt, null);
        TextView messageView = (TextView) view.findViewById(R.id.feedback_sdk_prompt_message);
        messageView.setText(getString(R.string.feedback_sdk_details_download_confirm,
                Formatter.formatFileSize(this, fileSize)));
        Button cancelButton = (Button) view.findViewById(R.id.feedback_sdk_prompt_negative);
        cancelButton.setOnClickListener(new FeedDetailsDialogDismissListener(this, mediaView));
        Button confirmButton = (Button) view.findViewById(R.id.feedback_sdk_prompt_positive);
        confirmButton.setOnClickListener(new FeedDetailsVideoPlayListener(this, path, playButton, upgradeView,
                cancelView, mediaView, filepath));
        showAlertDialog(view);
    }

    /**
     * The answer of an attachment download for one item: its progress layout shows while it runs;
     * then the downloaded picture is shown in place, or the failure layout and icon come back.
     */
    VideoCallBack createVideoCallBack(ImageView mediaImage, RelativeLayout failedLayout,
            RelativeLayout progressLayout, ImageView failedImage) {
        failedLayout.setVisibility(View.GONE);
        progressLayout.setVisibility(View.VISIBLE);
        return (filePath, error) -> runOnUiThread(() -> {
            progressLayout.setVisibility(View.GONE);
            if (error != null || TextUtils.isEmpty(filePath)) {
                FaqLogger.e(TAG, "attachment download failed");
                failedLayout.setVisibility(View.VISIBLE);
                failedImage.setVisibility(View.VISIBLE);
                return;
            }
            mediaImage.setVisibility(View.VISIBLE);
            mediaImage.setImageURI(Uri.fromFile(new File(filePath)));
        });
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
        LanguageUtils.updateResources(this);
        super.onConfigurationChanged(newConfig);
    }
}
