/*
 * Activity shown after a feedback submission succeeds. It reads a problem ID and a COME_FROM flag
 * from the starting intent, shows the ID, and picks the title from the flag. Its button, shown
 * only when feedback history is enabled in the module config, opens FeedDetailsActivity for that
 * ID. initViews must run before bindEvents, because bindEvents writes to the views that initViews
 * looks up. initData makes this activity the button's click listener.
 */
package com.huawei.phoneservice.feedback.ui;

import android.content.Intent;
import android.content.res.Configuration;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import app.language.LanguageUtils;
import com.huawei.phoneservice.faq.base.util.ModuleConfigUtils;
import com.huawei.phoneservice.faq.base.util.NoDoubleClickUtil;
import com.huawei.phoneservice.feedback.R;

/**
 * This activity is used to show some information of the submission.
 */
public class FeedbackSubmitSuccessActivity extends FeedBaseActivity implements View.OnClickListener {

    private TextView srNumberView;

    private Button submitButton;

    /**
     * Kept so that onClick can pass the same ID on as questionId; it stays null if the activity
     * was started without an intent.
     */
    private String problemId;

    /**
     * Forwarded unchanged to the details screen; true selects the question title, while false or a
     * missing extra selects the feedback title.
     */
    private boolean comeFrom = false;

    @Override
    protected int getLayoutId() {
        return R.layout.feedback_sdk_activity_submit_success;
    }

    @Override
    protected int[] getMarginExcludeIds() {
        return new int[]{R.id.rl_submit};
    }

    @Override
    protected void bindEvents() {
        Intent mIntent = getIntent();

        if (mIntent != null) {
            comeFrom = mIntent.getBooleanExtra("COME_FROM", false);
            setTitle(comeFrom ? R.string.feedback_sdk_question
                    : R.string.faq_sdk_feedback);
            String problemId = mIntent.getStringExtra("problemId");
            this.problemId = problemId;
            srNumberView.setText(problemId);
        }
        submitButton.setVisibility(ModuleConfigUtils.feedbackHistoryEnabled() ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void initData() {
        submitButton.setOnClickListener(this);
    }

    @Override
    protected void initViews() {
        submitButton = (Button) findViewById(R.id.btn_submit);
        srNumberView = (TextView) findViewById(R.id.tv_sr_number);

    }

    @Override
    public void onClick(View v) {
        if (NoDoubleClickUtil.isDoubleClick(v)) {
            return;
        }
        if (R.id.btn_submit == v.getId()) {

            Intent intent = new Intent(this, FeedDetailsActivity.class);
            intent.putExtra("questionId", problemId);
            intent.putExtra("COME_FROM", comeFrom);
            startActivity(intent);
        }

    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Resources are refreshed for the app language before the base class handles the change.
        LanguageUtils.updateResources(this);
        super.onConfigurationChanged(newConfig);
    }
}
