/*
 * Shows a prompt asking whether to give feedback now, with the service request code this link
 * carries. The "srCode" extra is preferred, and the link's query parameter is used only when that
 * extra is empty. The code is passed to the feedback screen only when it is non-empty.
 */
package com.huawei.phoneservice.feedback.ui;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.huawei.phoneservice.faq.base.util.FaqLogger;
import com.huawei.phoneservice.feedback.R;

/**
 * Entry of a feedback link: it asks whether to give feedback now and, if so, opens the feedback
 * screen with the service request code the link carries ("srCode" extra or query parameter).
 */
public class ProblemSuggestForDeepLinkActivity extends FeedBaseActivity {
    private static final String TAG = "ProblemSuggestForDeepLinkActivity";

    /**
     * Null when there is no intent or neither source carries a code. In that case the feedback
     * screen opens without one.
     */
    private String srCode;

    @Override
    protected int getLayoutId() {
        return R.layout.feedback_sdk_activity_deep_link;
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void initData() {
        setTitle(R.string.faq_sdk_feedback);
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        srCode = intent.getStringExtra("srCode");
        Uri data = intent.getData();
        // The isHierarchical check is needed because getQueryParameter throws
        // UnsupportedOperationException on opaque URIs such as "mailto:x".
        if (TextUtils.isEmpty(srCode) && data != null && data.isHierarchical()) {
            srCode = data.getQueryParameter("srCode");
        }
    }

    @Override
    protected void bindEvents() {
        View view = View.inflate(this, R.layout.feedback_sdk_dialog_prompt, null);
        TextView messageView = (TextView) view.findViewById(R.id.feedback_sdk_prompt_message);
        messageView.setText(R.string.feedback_sdk_deep_link_prompt);
        Button negativeButton = (Button) view.findViewById(R.id.feedback_sdk_prompt_negative);
        negativeButton.setText(R.string.feedback_sdk_problem_cancel);
        negativeButton.setOnClickListener(new DeepLinkPrimaryClickListener(this));
        Button positiveButton = (Button) view.findViewById(R.id.feedback_sdk_prompt_positive);
        positiveButton.setText(R.string.faq_sdk_feedback);
        positiveButton.setOnClickListener(new DeepLinkSubmitClickListener(this));
        showAlertDialog(view);
        // Making the prompt non-cancellable stops the back key and outside taps from closing it,
        // so the user must pick one of the two buttons.
        if (alertDialog != null) {
            alertDialog.setCancelable(false);
        }
    }

    /**
     * Closes the prompt, and with it this screen, which shows nothing else.
     */
    void closePrompt() {
        dismissDialogs();
        finish();
    }

    void openFeedback() {
        Intent intent = new Intent(this, ProblemSuggestActivity.class);
        if (!TextUtils.isEmpty(srCode)) {
            intent.putExtra("srCode", srCode);
        }
        // Without this catch, a missing feedback activity would end the app with an exception.
        // This method does not finish the screen, so the screen stays open.
        try {
            startActivity(intent);
        } catch (android.content.ActivityNotFoundException e) {
            FaqLogger.e(TAG, "feedback screen not available");
        }
    }
}
